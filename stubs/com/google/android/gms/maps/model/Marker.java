// Stand-in for a Google Maps marker: a map renderer that can't be had here. It keeps what it was given and draws nothing.
package com.google.android.gms.maps.model;

public final class Marker {
	private final MarkerOptions options;
	private boolean visible = true;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void showInfoWindow() {
		// No renderer here: there is no window to show.
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
