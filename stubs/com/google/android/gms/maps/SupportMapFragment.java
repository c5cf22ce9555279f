// Stand-in for the Google Maps fragment: a map renderer that can't be had here. It hands out a GoogleMap that keeps what it is given, and shows a plain area.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View area = new View(getActivity());
		area.setBackgroundColor(0xFFE0E8D8);
		return area;
	}

	/**
	 * Never null here, unlike the real getMap.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}
