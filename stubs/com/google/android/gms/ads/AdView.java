// Stand-in for the Google Mobile Ads banner: an ad service that can't be had here. It takes its settings and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		// No ad service here: nothing is loaded.
	}

	public void destroy() {
		// No ad was loaded, so there is nothing to release.
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Nothing is shown, so no room is taken.
		setMeasuredDimension(0, 0);
	}
}
