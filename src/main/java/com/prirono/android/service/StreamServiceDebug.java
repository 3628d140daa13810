/*
 * Stream service variant that sends every service and client log message to logcat at debug level
 * by overriding getLogger.
 */
package com.prirono.android.service;

import android.util.Log;

import prirono.p.android.OctoLogMessageReceiver;

public class StreamServiceDebug extends StreamService {
	
	private final static OctoLogMessageReceiver logcatLogger = new OctoLogMessageReceiver() {		
		public void log(String domain, String msg) {
			Log.d(domain,msg);
		}
	};
	
	@Override
	protected OctoLogMessageReceiver getLogger() {
		return logcatLogger;
	}
}
