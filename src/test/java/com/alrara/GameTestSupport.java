/*
 * Gives the tests helpers that act as the player and as the app's server: they register and place
 * players through the app's own GetString, open activities with extras, tap menu and dialog
 * buttons, find and tap map markers, feed location fixes, and read back toasts and started
 * intents. GameServer is started before each test class, and because start returns early once a
 * server runs, one server lives for the whole JVM. click, locate and toast run the main looper
 * until idle, so work the app posted has happened before a test checks it.
 */
package com.alrara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.alrara.server.GameServer;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the game server stand-in, reached by the app through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
	static final String SERVER = "http://www.game-server.example/php/";

	@BeforeClass
	public static void startServer() throws IOException {
		GameServer.start(Integer.getInteger("http.proxyPort"));
	}

	/** Asks the server as the app does. */
	static String call(String page) {
		GetString get = new GetString(SERVER + page);
		get.fetchXML();
		while (get.pending);
		return get.reponse;
	}

	/** Registers a player on the server (joining the team when it exists) and, unless lat is NaN, places it. */
	static void player(String device, String name, String team, double lat, double lng) {
		// teams.php answers as /name/count pairs, so the team exists when "/team/" appears in it;
		// flag 1 asks to join that team and 0 to create it.
		int flag = call("teams.php").contains("/" + team + "/") ? 1 : 0;
		assertEquals("OK", call("createplayer.php?EMEI=" + device + "&player=" + name + "&team=" + team + "&flag=" + flag));
		if (!Double.isNaN(lat)) call("modifplayer.php?player=" + name + "&team=" + team + "&lat=" + lat + "&lng=" + lng);
	}

	static void device(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Bundle bundle = new Bundle();
		// Extras come as key, value pairs: open(message.class, "Player", "Sol", "My_Player",
		// "Sal") puts two string extras.
		for (int i = 0; i < extras.length; i += 2) bundle.putString(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, new Intent().putExtras(bundle)).setup().get();
	}

	static MapActivity map(String team, String player, double lat, double lng) {
		Intent intent = new Intent().putExtra("Lat", lat).putExtra("Lng", lng).putExtra("Team", team).putExtra("Player", player);
		return Robolectric.buildActivity(MapActivity.class, intent).setup().get();
	}

	/** Opens the start screen's menu and taps one of its buttons. */
	static void menu(MainActivity start, int button) {
		start.findViewById(R.id.bt_menu).performClick();
		click(ShadowDialog.getLatestDialog(), button);
	}

	static void click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		idle();
	}

	static GoogleMap googleMap(MapActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	static Marker marker(GoogleMap map, String title) {
		Marker found = null;
		// The last marker with the title wins, and null comes back when none matches.
		for (Marker m : map.markers) if (m.getTitle().equals(title)) found = m;
		return found;
	}

	static void tap(GoogleMap map, String title) {
		map.onMarkerClickListener.onMarkerClick(marker(map, title));
	}

	static void locate(MainActivity start, double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf(start.locationManager).simulateLocation(fix);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static Intent started(Activity activity) {
		// Each call takes the next intent the activity started and removes it, giving null once
		// none are left; Robolectric records these intents without launching their activities.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the app's calls with the server out of reach. */
	static void offline(Runnable run) throws IOException {
		String port = System.getProperty("http.proxyPort");
		// Port 0 lets the system pick a free port; the socket is closed right away, so nothing
		// listens there and the app's calls through the proxy fail.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		}
		try {
			run.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
