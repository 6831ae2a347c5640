package com.example.wallpaper.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.UnknownHostException;

@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {

    static class Recorder implements HttpCallback {
        int started;
        int status;
        byte[] body;
        Exception error;

        @Override
        public void onStart2(int taskId) {
            started = taskId;
        }

        @Override
        public void onResponse(int taskId, HttpResponse response) {
            try {
                status = response.getStatusLine().getStatusCode();
                body = EntityUtils.toByteArray(response.getEntity());
            } catch (Exception e) {
                error = e;
            }
        }

        @Override
        public void onError(int taskId, Exception e) {
            error = e;
        }
    }

    @Test
    public void getAndPostAnswerWithTheServersReply() {
        Recorder get = new Recorder();
        HttpGetTask getTask = new HttpGetTask("http://i1.resources.example/wallpaper/1001.jpg").setListener(get);
        getTask.run();
        assertEquals(getTask.getTaskId(), get.started);
        assertEquals(200, get.status);
        assertEquals("a PNG", (byte) 0x89, get.body[0]);
        assertNull(get.error);

        Recorder post = new Recorder();
        HttpPostTask postTask = new HttpPostTask("http://i1.resources.example/wallpaper/1002.png", new JSONObject());
        postTask.setListener(post);
        postTask.run();
        assertEquals(200, post.status);
        assertNull(post.error);
    }

    @Test
    public void aFailedCallReachesOnError() {
        Recorder get = new Recorder();
        new HttpGetTask("http://no-such-host.invalid/list").setListener(get).run();
        assertTrue(get.error instanceof UnknownHostException);
        assertEquals(0, get.status);

        Recorder post = new Recorder();
        HttpPostTask postTask = new HttpPostTask("http://no-such-host.invalid/list", new JSONObject());
        postTask.setListener(post);
        postTask.run();
        assertTrue(post.error instanceof UnknownHostException);
    }
}
