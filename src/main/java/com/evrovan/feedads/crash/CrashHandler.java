/*
 * Catches uncaught exceptions process-wide, but reports only those whose stack trace has a frame
 * in the com.evrovan.feedads package. init must run first: it saves the prior default handler,
 * installs this singleton and keeps the application context used to read device details. For a
 * matching crash, the trace and device data go into a LogEntity and through LogCache to the
 * network or its file cache. Other crashes go straight to the prior handler.
 */
package com.evrovan.feedads.crash;

import android.content.Context;
import android.os.Process;

import com.evrovan.feedads.data.entity.LogEntity;
import com.evrovan.feedads.utils.DeviceUtils2;
import com.evrovan.feedads.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Context context;
    Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    private LogEntity buildLogEntity(String stackTrace, Throwable throwable) {
        LogEntity logEntity = new LogEntity();
        logEntity.ip = DeviceUtils2.getIpAddress(context);
        logEntity.network = "" + DeviceUtils2.getNetworkType(context);
        logEntity.location = DeviceUtils2.getLocation(context);
        logEntity.time = "" + System.currentTimeMillis();
        // Keeps the text before the first colon, so "java.lang.IllegalStateException: bad" gives
        // "java.lang.IllegalStateException".
        logEntity.type = throwable.toString().split(":")[0];
        logEntity.code = LogEntity.ExceptionType.CrashException;
        logEntity.stack = stackTrace;
        return logEntity;
    }

    private String stackTraceToString(Throwable throwable) {
        StringWriter output = new StringWriter();
        throwable.printStackTrace(new PrintWriter(output));
        return output.toString();
    }

    private boolean isSdkCrash(String stackTrace) {
        if(stackTrace == null)
            return false;

        // printStackTrace writes each frame as a newline, a tab and "at ...", so splitting on that
        // pair makes every frame piece start with "at ".
        for (String line : stackTrace.split("\n\t")) {
            if (line.startsWith("at com.evrovan.feedads")) {
                return true;
            }
        }
        return false;
    }

    public void init(Context paramContext) {
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.context = paramContext.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            String stackTrace = stackTraceToString(throwable);
            if (!isSdkCrash(stackTrace)) {
                if (this.previousHandler != null) {
                    this.previousHandler.uncaughtException(thread, throwable);
                }
                return;
            }

            LogEntity logEntity = buildLogEntity(stackTrace, throwable);
            // With retry set to true, a failed upload is saved to the cache file for a later send.
            LogCache.getInstance().sendLog(logEntity, true);
        } catch (Exception e) {
            Logger.logObject(e);
        }

        // Reached after a reported crash or a failure while logging it; when there is no prior
        // handler, the process kills itself.
        if (this.previousHandler != null) {
            this.previousHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
        }
    }
}
