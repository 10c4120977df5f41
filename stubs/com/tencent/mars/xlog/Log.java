package com.tencent.mars.xlog;

// Stand-in for xlog's Log, which is not served here: it writes to Android's log.
public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
