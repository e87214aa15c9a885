// Stand-in for the Zendesk Support SDK (zendesk.support.request.RequestActivity): a new ticket, or an existing one by id, shown by the stand-in screen activity.
package zendesk.support.request;

import zendesk.support.SupportScreenActivity;

public class RequestActivity {
    public static SupportScreenActivity.Builder builder() {
        return new SupportScreenActivity.Builder("Request");
    }
}
