// Stand-in for the Zendesk Support SDK (zendesk.support.requestlist.RequestListActivity): the user's ticket list, shown by the stand-in screen activity.
package zendesk.support.requestlist;

import zendesk.support.SupportScreenActivity;

public class RequestListActivity {
    public static SupportScreenActivity.Builder builder() {
        return new SupportScreenActivity.Builder("Request List");
    }
}
