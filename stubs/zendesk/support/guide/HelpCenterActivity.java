// Stand-in for the Zendesk Support SDK (zendesk.support.guide.HelpCenterActivity): the help centre screen, shown by the stand-in screen activity.
package zendesk.support.guide;

import zendesk.support.SupportScreenActivity;

public class HelpCenterActivity {
    public static SupportScreenActivity.Builder builder() {
        return new SupportScreenActivity.Builder("Help Center");
    }
}
