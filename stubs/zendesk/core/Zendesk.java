// Stand-in for the Zendesk SDK core (zendesk.core.Zendesk): keeps the account settings and the user's identity, printing each call.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    private AnonymousIdentity identity;

    public void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        System.out.println("Zendesk init url=" + zendeskUrl + " appId=" + applicationId + " clientId=" + oauthClientId);
    }

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
        System.out.println("Zendesk setIdentity anonymous name=" + identity.getName() + " email=" + identity.getEmail());
    }

    public AnonymousIdentity getIdentity() {
        return identity;
    }
}
