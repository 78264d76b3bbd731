package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent (the served package has no onStartSession(Context,
 * String)). It keeps the open session's key and the events logged while it runs.
 */
public final class FlurryAgent {

	public static String sessionKey_ = null;
	public static final List<String> events_ = new ArrayList<String>();

	/**
	 * Only stores the key, where Flurry's agent opens a reported analytics session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		sessionKey_ = apiKey;
	}

	public static void onEndSession(Context context) {
		sessionKey_ = null;
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		events_.add(parameters == null ? eventId : eventId + " " + parameters);
	}
}
