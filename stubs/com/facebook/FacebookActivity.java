// Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity): a plain screen; a run answers it with an activity result.
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
}
