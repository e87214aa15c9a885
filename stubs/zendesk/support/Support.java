// Stand-in for the Zendesk Support SDK (zendesk.support.Support): set up on top of the core SDK, printing the call.
package zendesk.support;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    public void init(Zendesk zendesk) {
        System.out.println("Support init");
    }
}
