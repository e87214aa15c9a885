package com.fenverio.paradise.lost.z.empire.android.LocalPush;

public class NotifyObject {
    public int type;
    public String title;
    public String subText;
    public String content;
    // When to notify, in milliseconds since the epoch.
    public long firstTime;
    // The activity that tapping the notification opens.
    public Class<?> activityClass;
    public int icon;
}
