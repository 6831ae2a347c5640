/*
 * Writes timestamped text lines and exception stack traces to one log file on external storage.
 * The shared instance and the file are created lazily, on the first call of either method. Both
 * static methods share that instance and the single date format.
 */
package com.jalvaza.store.crash;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogger {
	
	/**
	 * True once the file already exists or has just been created; while it is false, every call
	 * runs initLogFile again.
	 */
	private boolean initialized;

	private File logFile;
	private static CrashLogger instance;
	
	private final static String logFilePath = Environment.getExternalStorageDirectory().getPath() + "/pictureStore_log.file";
	/**
	 * The trailing space in the pattern separates the timestamp from the text written after it.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");

	public static void log(String text) {
		if (instance == null) {
			instance = new CrashLogger();
		}
		
		if (!instance.initialized) {
			instance.initLogFile();
		}
		
		// files over 1 MB are overwritten instead of appended to
		boolean canAccess = instance.logFile.length() <= 1024 * 1024;
		
		BufferedWriter writer;
		try {
			// The second argument is the append flag, so once the file grows past 1048576 bytes
			// the next log call truncates it and starts over with one line; logException always
			// appends.
			writer = new BufferedWriter(new FileWriter(instance.logFile, canAccess));
			writer.append(dateFormat.format(new Date()));
			writer.append(text);
			writer.newLine();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void logException(Throwable e) {
		if (instance == null) {
			instance = new CrashLogger();
		}

		if (!instance.initialized) {
			instance.initLogFile();
		}
		
		BufferedWriter writer;
		try {
			writer = new BufferedWriter(new FileWriter(instance.logFile, true));
			writer.append(dateFormat.format(new Date()));
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			writer.newLine();
			writer.close();
			printWriter.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Assigns logFile on every call, so length and writes have a target even when creation failed.
	 * A refused or failed createNewFile leaves initialized false.
	 */
	private void initLogFile() {
		logFile = new File(logFilePath);
		if (!logFile.exists()) {
			try {
				initialized = logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			initialized = true;
		}
	}
}
