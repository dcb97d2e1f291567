/*
 * Static logger. Each level method trims the tag, writes a formatted line to the log file when the
 * level passes the threshold, then hands the message to Android's Log and returns its result. init
 * opens the file once and sets the threshold; close and open let a caller release the file and
 * later start a fresh writer on it. Lines stay buffered and reach the disk only on flush, close,
 * or any line at ERROR or above.
 */
package cn.telderex.android.appfuse.common;

import android.text.format.Time;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 基于文件的自定义日志系统 
 */
public class FileLog {
	
	/**
	 * Static logger that writes to one file and to logcat. File writes are skipped until init or
	 * open has set the writer.
	 */
	private static boolean initialized = false;
	private static File logFile;
	private static Writer writer;
	private static DateFormat dateFormat;
	/**
	 * Reused by every formatMsg call to stamp lines with the current time.
	 */
	private static Time time;
	/**
	 * Minimum level for file output. It starts at Log.DEBUG, so VERBOSE is skipped until init sets
	 * another level.
	 */
	private static int LogLevel = Log.DEBUG;

	public static File getLogFile() {
		return logFile;
	}

	public static void setLogFile(File logFile) {
		FileLog.logFile = logFile;
	}

	/**
	 * Only the first successful call takes effect, and later calls are ignored whatever file or
	 * level they pass. If opening the file throws, initialized stays false and the level is
	 * unchanged. logFile and time have already been replaced by then.
	 */
	public static void init(File logFile, int level) {
		if (!initialized) {
			try {
				time = new Time();
				FileLog.logFile = logFile;
				// FileWriter without append truncates an existing file, so each init starts an
				// empty log.
				writer = new BufferedWriter(new FileWriter(logFile));
				dateFormat = SimpleDateFormat.getDateInstance();
				initialized = true;
				LogLevel = level;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes only to the file, never to logcat. It applies the threshold itself.
	 */
	public static void println(String tag, String msg, int level) {
		try {
			// writer is null until init or open succeeds, so earlier lines are dropped silently. A
			// write failure is printed and swallowed.
			if (level >= LogLevel && writer != null) {
				writer.write(formatMsg(tag, msg, level) + "\n");
				// 错误及以上级别立即写入文件
				if (level >= Log.ERROR) {
					writer.flush();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void flush() {
		if (initialized && writer != null) {
			try {
				writer.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the Time object created in init. Output looks like "<stamp>: WARN Tag:
	 * Net,msg:timeout".
	 */
	private static String formatMsg(String tag, String msg, int level) {
		time.set(System.currentTimeMillis());
		return time.format2445() + ": " + getLevelString(level) + " Tag: " + tag
				+ ",msg:" + msg;
	}

	/**
	 * Maps Android's level constants to names. Any other int, such as 0, yields UNKOWN.
	 */
	private static String getLevelString(int level) {
		String r = null;
		switch (level) {
		case Log.VERBOSE:
			r = "VERBOSE";
			break;
		case Log.DEBUG:
			r = "DEBUG";
			break;
		case Log.INFO:
			r = "INFO";
			break;
		case Log.WARN:
			r = "WARN";
			break;
		case Log.ERROR:
			r = "ERROR";
			break;
		case Log.ASSERT:
			r = "ASSERT";
			break;
		default:
			r = "UNKOWN";
		}
		return r;
	}

	public static int v(String tag, String msg) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		// The tag is cut to its last 23 characters. For a 30-character tag, 30-23=7, so
		// substring(7) drops the first seven characters; a tag of 23 or fewer characters is kept
		// whole. A null tag throws at the substring call.
		if (isLoggable(noOverSizeTag, Log.VERBOSE)) {
			println(noOverSizeTag, msg, Log.VERBOSE);
		}
		// Logcat gets the message whatever the file threshold, and its return value is passed
		// back.
		return Log.v(noOverSizeTag, msg);
	}

	public static int v(String tag, String msg, Throwable tr) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		if (isLoggable(noOverSizeTag, Log.VERBOSE)) {
			// The stack trace from Log.getStackTraceString follows the message on a new line, both
			// in the file and in logcat.
			println(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr),
					Log.VERBOSE);
		}
		return Log.v(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int d(String tag, String msg) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		if (isLoggable(noOverSizeTag, Log.DEBUG)) {
			println(noOverSizeTag, msg, Log.DEBUG);
		}

		return Log.d(noOverSizeTag, msg);
	}

	public static int d(String tag, String msg, Throwable tr) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		if (isLoggable(noOverSizeTag, Log.DEBUG)) {
			println(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr),
					Log.DEBUG);
		}
		return Log.d(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int i(String tag, String msg) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		if (isLoggable(noOverSizeTag, Log.INFO)) {
			println(noOverSizeTag, msg, Log.INFO);
		}
		return Log.i(noOverSizeTag, msg);
	}

	public static int i(String tag, String msg, Throwable tr) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		if (isLoggable(noOverSizeTag, Log.INFO)) {
			println(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr),
					Log.INFO);
		}
		return Log.i(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int w(String tag, String msg) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		if (isLoggable(noOverSizeTag, Log.WARN)) {
			println(noOverSizeTag, msg, Log.WARN);
		}
		return Log.w(noOverSizeTag, msg);
	}

	public static int w(String tag, String msg, Throwable tr) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		if (isLoggable(noOverSizeTag, Log.WARN)) {
			println(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr),
					Log.WARN);
		}
		return Log.w(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int e(String tag, String msg) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		if (isLoggable(noOverSizeTag, Log.ERROR)) {
			println(noOverSizeTag, msg, Log.ERROR);
		}
		return Log.e(noOverSizeTag, msg);
	}

	/**
	 * The tag is not consulted. The check repeats println's own test, so a message that passes is
	 * tested twice.
	 */
	private static boolean isLoggable(String tag, int level) {
		// TODO:基于配置信息，tag进行更细粒度的控制
		return level >= LogLevel;
	}

	public static int e(String tag, String msg, Throwable tr) {
		// 加这个判断的目的是为了设计上的规范性，一般来说标签的长度不能超过23字节。
		String noOverSizeTag = tag.substring(tag.length() - 23 > 0 ? tag
				.length() - 23 : 0);
		if (isLoggable(noOverSizeTag, Log.ERROR)) {
			println(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr),
					Log.ERROR);
		}
		return Log.e(noOverSizeTag, msg + '\n' + Log.getStackTraceString(tr));
	}

	/**
	 * Throws if no log file has been set yet.
	 */
	public static String getFilePath() {
		return logFile.getAbsolutePath();
	}

	/**
	 * The field keeps the closed writer, so println calls before open() raise an IOException that
	 * is printed and swallowed.
	 */
	public static void close() {
		try {
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Truncates logFile, because FileWriter is not in append mode. It leaves initialized
	 * untouched, so a later init can still run.
	 */
	public static void open() {
		try {
			writer = new BufferedWriter(new FileWriter(logFile));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
