/*
 * Static logger that writes each message to logcat when it passes the level threshold and,
 * independently, to a rotating set of files. init must run before the first log call, because file
 * output is on by default and the file handler is created only there.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class AppLogger {
	static private FileHandler fileHandler;
	
	@SuppressLint("SimpleDateFormat")
	final static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd-MM-yyyy HH:mm:ss");
	/**
	 * Compared against Android Log constants. With INFO (4), debug (3) is kept out of logcat while
	 * info and error pass; the threshold never affects file output.
	 */
	public static int logLevel = Log.VERBOSE;
	private static boolean fileLoggingEnabled = true;
	
	public static void debug(String tag, String message) {
		if(logLevel <= Log.DEBUG)
			Log.d(tag, message);
		
		if(fileLoggingEnabled)
			fileHandler.publish(new LogRecord(Level.INFO, tag + ": " + message));
	}

	public static void info(String tag, String message) {
		if(logLevel <= Log.INFO)
			Log.i(tag, message);
		
		if(fileLoggingEnabled)
			fileHandler.publish(new LogRecord(Level.INFO, tag + ": " + message));
	}

	public static void error(String tag, String message) {
		if(logLevel <= Log.ERROR)
			Log.e(tag, message);
		
		if(fileLoggingEnabled)
			fileHandler.publish(new LogRecord(Level.SEVERE, tag + ": " + message));
	}

	public static void init(int logLevel, boolean logToFile, Context context) {
		AppLogger.logLevel = logLevel;
		fileLoggingEnabled = logToFile;
		
		// String.valueOf turns a null directory into the text "null", which is why the checks
		// below compare against that string.
		String dir = String.valueOf(context.getExternalFilesDir(null));

		if(dir.equals("null") && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			dir = Environment.getExternalStorageDirectory().getPath();
		
		if(dir == null || dir.equals("null")) {
			fileLoggingEnabled = false;
		} else
			if(Environment.getExternalStorageDirectory().getFreeSpace() < 100 * 1024 * 1024)
				fileLoggingEnabled = false;
		
		if(fileLoggingEnabled) {		
			new File(dir + "/logger/").mkdirs();
			// FileHandler replaces %g with the generation number. With a 1 MiB limit and 30
			// generations, at most about 30 MiB of logs are kept.
			String logFilePath = dir + "/logger/SmartHomeLogger_%g";
		
			try {
				fileHandler = new FileHandler(logFilePath, 1024 * 1024, 30);
				fileHandler.setFormatter(new Formatter() {
					@Override
					public String format(LogRecord record) {
						return DATE_FORMAT.format(new Date(record.getMillis())) + " | "
								+ record.getLevel().toString().charAt(0) + " | "
								+ record.getMessage() + "\n";
					}
				});
			} catch (IOException e) {
				// A failed handler creation disables file output, so later log calls skip
				// publishing.
				fileLoggingEnabled = false;
				e.printStackTrace();
			}
		}
	}
}
