package com.jalvaza.store.crash;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.Process;

import com.jalvaza.store.StoreDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashIsWrittenToTheLogAndTheAppExits() throws Exception {
        Activity activity = StoreDevice.start();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue("the store screen installs it", handler instanceof CrashHandler);

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("壁纸加载失败"));
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "pictureStore_log.file").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("java.lang.IllegalStateException: 壁纸加载失败"));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
