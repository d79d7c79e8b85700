// Stand-in for the Getui push client: keeps whether push is on and a client id; no message ever arrives.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private boolean pushOn;
	private String clientId;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/** Starts the push client: push is on and a client id is given out. */
	public void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
		pushOn = true;
	}

	public boolean isPushTurnedOn(Context context) {
		return pushOn;
	}

	/** The client id; null before initialize. */
	public String getClientid(Context context) {
		return clientId;
	}
}
