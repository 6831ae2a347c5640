package cm.pass.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jalvaza.gn.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The one-tap login screen runs its flow to the result code the (stand-in) sign-in service answers, then closes. */
@RunWith(RobolectricTestRunner.class)
public class BufferActivityTest {

    @Test
    public void firstLoginEndsWithTheServiceAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460001234567890");
        shadowOf(telephony).setDeviceId("861234567890123");

        Intent intent = new Intent(app, BufferActivity.class).putExtra("KEY_APPID", "300011").putExtra("KEY_APPKEY", "k")
                .putExtra("key_logintype", 1);
        BufferActivity activity = Robolectric.buildActivity(BufferActivity.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.umcsdk_title_name_text)).getText().toString().startsWith("登录"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        Field result = BufferActivity.class.getDeclaredField("result");
        result.setAccessible(true);
        assertEquals(cm.pass.sdk.utils.LoginRequester.NO_SERVICE, ((JSONObject) result.get(activity)).getString("resultCode"));
    }
}
