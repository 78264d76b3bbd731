package stubs;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the push notification registration service: each registration gets a new token
 * for the sender id.
 */
public class PushService {

	public static String register(Context context, String senderId) {
		return senderId + ":" + UUID.randomUUID();
	}
}
