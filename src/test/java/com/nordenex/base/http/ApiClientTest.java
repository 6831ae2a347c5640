package com.nordenex.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.quwensdk.meet.Meet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** ApiClient's GET and POST against the content host (stand-in server), answered through ApiCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class ApiClientTest {

    /** Records what the callback was told: the parsed model, or the failure code. */
    static class Result extends ApiCallback<Meet> {
        Meet meet;
        Integer failCode;

        Result() {
            super(Meet.class);
        }

        @Override
        public boolean onFail(int code) {
            failCode = code;
            return true;
        }

        @Override
        public boolean onSuccess(Meet meet) {
            this.meet = meet;
            return true;
        }

        Result await() throws InterruptedException {
            long until = System.currentTimeMillis() + 30000;
            while (meet == null && failCode == null && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @Test
    public void getAndPostParseTheDataIntoTheModel() throws Exception {
        Result get = new Result();
        ApiClient.getJson("https://sdk.example/meet/detail?sm_id=m101", new JSONObject().put("sm_id", "m101"), get);
        assertEquals("周末一起看电影", get.await().meet.getMeet_name());
        assertEquals("看电影", get.meet.getMeetTypeName());

        Result post = new Result();
        ApiClient.postJson("https://sdk.example/meet/detail", new JSONObject().put("sm_id", "m102"), post);
        assertEquals("阿杰", post.await().meet.getUser_nickname());
        assertNull(post.failCode);
    }

    @Test
    public void failureResultAndHttpErrorReachOnFail() throws Exception {
        Result unknown = new Result();
        ApiClient.postJson("https://sdk.example/meet/detail", new JSONObject().put("sm_id", "none"), unknown);
        assertEquals(Integer.valueOf(0), unknown.await().failCode);
        assertNull(unknown.meet);

        Result missing = new Result();
        ApiClient.getJson("https://sdk.example/no/such/api", new JSONObject(), missing);
        assertEquals(Integer.valueOf(1000), missing.await().failCode);
    }
}
