/*
 * Wraps android.util.Log so every level writes under one fixed tag and logs the text "null" for a
 * null argument. Each call is gated by the constant DEBUG flag, which is currently true.
 */
package com.ixlevan.uniplugin.httpserver.util;

import android.util.Log;

public class Logger {
	private static final boolean DEBUG = true;
	private static final String TAG = "AndServerSample";

	public static void i(Object s) {
		if (DEBUG) {
			Log.i(TAG, s == null ? "null" : s.toString());
		}
	}

	public static void d(Object s) {
		if (DEBUG) {
			Log.d(TAG, s == null ? "null" : s.toString());
		}
	}

	public static void v(Object s) {
		if (DEBUG) {
			Log.v(TAG, s == null ? "null" : s.toString());
		}
	}

	public static void w(Object s) {
		if (DEBUG) {
			Log.w(TAG, s == null ? "null" : s.toString());
		}
	}

	public static void e(Object s) {
		if (DEBUG) {
			Log.e(TAG, s == null ? "null" : s.toString());
		}
	}
}
