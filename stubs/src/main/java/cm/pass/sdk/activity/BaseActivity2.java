// Stand-in for the China Mobile one-tap login SDK's (umcsdk) base activity of its screens: a plain Activity.
package cm.pass.sdk.activity;

import android.app.Activity;

public class BaseActivity2 extends Activity {
}
