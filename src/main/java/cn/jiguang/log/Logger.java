package cn.jiguang.log;

import android.util.Log;

/**
 * Log helper of the network code, over android.util.Log.
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
