// Plain stand-in for the push service SDK (not rebuilt): it starts nothing and has no client id,
// so the app falls back to its own KidsWatApiUrl.PUSH_TOKEN.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	public String getClientid(Context context) {
		return null;
	}
}
