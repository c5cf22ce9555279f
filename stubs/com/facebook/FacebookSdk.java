// Stand-in for the Facebook SDK: a social service that can't be had here. It only records that it was initialised.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static boolean initialized;

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * Only sets the flag; the real SDK also reads the app id and throws without one.
	 */
	public static void sdkInitialize(Context context) {
		initialized = true;
	}
}
