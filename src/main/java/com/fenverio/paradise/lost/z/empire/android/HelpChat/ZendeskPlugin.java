/*
 * Opens Zendesk Support screens from the game. zendeskPlugin must run first: it stores the
 * activity the screens open from, initializes the Zendesk core with the account constants, sets an
 * anonymous identity and then initializes Support on that core. The other methods each open one
 * screen or replace the identity.
 */
package com.fenverio.paradise.lost.z.empire.android.HelpChat;

import android.app.Activity;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.request.RequestActivity;
import zendesk.support.requestlist.RequestListActivity;

/**
 * Help desk (Zendesk Support): help centre, ticket list, new ticket and ticket view.
 */
public class ZendeskPlugin {
    private static final String TAG = "ZendeskPlugin";
    /**
     * Account values passed to Zendesk.INSTANCE.init.
     */
    private static final String ZENDESK_URL = "YOUR_ZENDESK_URL";
    private static final String APPLICATION_ID = "YOUR_ZENDESK_APP_ID";
    private static final String OAUTH_CLIENT_ID = "YOUR_ZENDESK_CLIENT_ID";

    private Activity activity;

    public void zendeskPlugin(Activity activity) {
        this.activity = activity;
        Zendesk.INSTANCE.init(activity, ZENDESK_URL, APPLICATION_ID, OAUTH_CLIENT_ID);
        Zendesk.INSTANCE.setIdentity(new AnonymousIdentity());
        // Support is initialized after the core and its identity, since it is built from
        // Zendesk.INSTANCE.
        Support.INSTANCE.init(Zendesk.INSTANCE);
        Log.d(TAG, "zendeskPlugin init");
    }

    public void StartSupport() {
        HelpCenterActivity.builder().show(activity);
    }

    public void TicketList() {
        RequestListActivity.builder().show(activity);
    }

    public void ContactUS() {
        RequestActivity.builder().show(activity);
    }

    public void ShowTicketView(JSONArray args) {
        try {
            // The first element is the request id; if it is missing, the error is logged and no
            // screen opens.
            RequestActivity.builder().withRequestId(args.getString(0)).show(activity);
        } catch (JSONException e) {
            Log.e(TAG, "ShowTicketView " + e.getMessage());
        }
    }

    public void SetIdentity(JSONArray args) {
        try {
            // The name comes from the first element and the email from the second; if either is
            // missing, the previous identity stays.
            Zendesk.INSTANCE.setIdentity(new AnonymousIdentity.Builder()
                    .withNameIdentifier(args.getString(0))
                    .withEmailIdentifier(args.getString(1))
                    .build());
        } catch (JSONException e) {
            Log.e(TAG, "SetIdentity " + e.getMessage());
        }
    }
}
