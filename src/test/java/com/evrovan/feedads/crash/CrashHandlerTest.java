package com.evrovan.feedads.crash;

import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.reports;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrovan.feedads.config.Constants;
import com.evrovan.feedads.data.AppContext;
import com.evrovan.feedads.data.entity.LogEntity;
import com.evrovan.feedads.util.CacheFileUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private final List<Throwable> handedOn = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable throwable) {
                handedOn.add(throwable);
            }
        });
        CrashHandler.getInstance().init(app);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static Throwable crashIn(Throwable crash, String className) {
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "run", "Code.java", 7)});
        return crash;
    }

    @Test
    public void aCrashInTheSdkIsPostedToTheTracerAndHandedOn() throws Exception {
        Throwable crash = crashIn(new IllegalStateException("ad view gone"), "com.evrovan.feedads.api.AdData");
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        // the log is cached before the crash is handed on, which ends the process; it leaves the cache once sent
        assertTrue(cached().contains("java.lang.IllegalStateException"));
        JSONObject log = report("input.theta.adsdk.example", "type", "java.lang.IllegalStateException");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return cached().isEmpty();
            }
        });
        assertEquals("CrashException", log.getString("code"));
        assertTrue(log.getString("stack").contains("at com.evrovan.feedads.api.AdData.run"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), log.getString("packageName"));
        assertEquals(crash, handedOn.get(0));
    }

    /** The types of the logs in the SDK's crash-log cache. */
    private static List<String> cached() {
        List<String> types = new ArrayList<>();
        Object logs = CacheFileUtils.readObject(RuntimeEnvironment.getApplication().getFilesDir() + Constants.CACHE_PATH + "/CacheLog");
        for (Object log : logs == null ? new HashSet<>() : (HashSet<?>) logs) {
            types.add(((LogEntity) log).type);
        }
        return types;
    }

    @Test
    public void aCrashElsewhereIsOnlyHandedOn() throws Exception {
        Throwable crash = crashIn(new UnsupportedOperationException(), "com.jalvaza.store.StoreApi");
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, handedOn.get(0));
        Thread.sleep(500);
        assertFalse(reports("input.theta.adsdk.example").toString().contains("UnsupportedOperationException"));
    }
}
