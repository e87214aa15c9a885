// Stand-in for the Zendesk Support SDK's screens (help centre, ticket list, ticket): one plain activity whose text view names the screen
// it stands for, with the ticket id and the identity. Its Builder stands for the SDK's screen config builders (show opens the screen).
package zendesk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;

public class SupportScreenActivity extends Activity {
    public static final String EXTRA_SCREEN = "screen";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_IDENTITY = "identity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String text = intent.getStringExtra(EXTRA_SCREEN);
        if (intent.getStringExtra(EXTRA_REQUEST_ID) != null)
            text += "\nticket: " + intent.getStringExtra(EXTRA_REQUEST_ID);
        text += "\nidentity: " + intent.getStringExtra(EXTRA_IDENTITY);
        TextView textView = new TextView(this);
        textView.setText(text);
        setContentView(textView);
    }

    public static class Builder {
        private final String screen;
        private String requestId;

        public Builder(String screen) {
            this.screen = screen;
        }

        public Builder withRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public void show(Context context) {
            AnonymousIdentity identity = Zendesk.INSTANCE.getIdentity();
            String who = identity == null ? "none" : "anonymous name=" + identity.getName() + " email=" + identity.getEmail();
            System.out.println("Support show " + screen + " requestId=" + requestId + " identity=" + who);
            Intent intent = new Intent(context, SupportScreenActivity.class);
            intent.putExtra(EXTRA_SCREEN, screen);
            intent.putExtra(EXTRA_REQUEST_ID, requestId);
            intent.putExtra(EXTRA_IDENTITY, who);
            context.startActivity(intent);
        }
    }
}
