// Stand-in for the Google Mobile Ads banner size: an ad service that can't be had here.
package com.google.android.gms.ads;

/**
 * Real BANNER has a 320 by 50 size; this stub holds none.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
