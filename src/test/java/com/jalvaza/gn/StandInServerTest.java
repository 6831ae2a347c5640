package com.jalvaza.gn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalvaza.store.download.DownloadListener2;
import com.jalvaza.store.download.DownloadTask2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The code's http and https hosts reach the stand-in server through stubs/hosts and its certificate. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imageUrlsOfTheCodeAnswerOverHttpAndHttps() throws Exception {
        assertImage(download("http://i1.17xgame.com/d/netgame/2017/12/06/1987e15a5bcc0bc855a9b4c72cf9c070a41c.jpg"));
        assertImage(download("https://api.wallpaper.example/wallpaper/preview.png"));
    }

    private static void assertImage(File file) {
        assertNotNull("downloaded", file);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertEquals(16, bitmap.getWidth());
    }

    private File download(String url) {
        final File[] done = new File[1];
        new DownloadTask2(RuntimeEnvironment.getApplication(), new DownloadListener2() {
            public void onStart(int progress) {
            }

            public void onProgress(int progress, File file) {
            }

            public void onComplete(File file) {
                done[0] = file;
            }

            public void onError(int type, int progress) {
            }

            public void onPaused() {
            }
        }, url, folder.getRoot().getPath() + "/", "image").run();
        return done[0];
    }
}
