/*
 * Checks the rules and error paths under the features: InTriangle's strict inside test,
 * VerifString's name filter and message encoding, the start screen's other branches, what stops
 * play, the app with its server out of reach, registration refusals and name cutting, and each
 * wrong tap in an attack that ends in a lost triangle.
 */
package com.alrara;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends GameTestSupport {

	@Test
	public void triangleHoldsOnlyWhatIsStrictlyInside() {
		InTriangle t = new InTriangle();
		// Arguments are the three corners as x, y pairs and then the point; 1, 1 is inside
		// whichever order the corners come in.
		assertTrue(t.InTriangle(0, 0, 4, 0, 0, 4, 1, 1));
		assertTrue(t.InTriangle(0, 4, 4, 0, 0, 0, 1, 1));
		// 3, 3 lies past the edge x + y = 4, -1, 1 left of the y axis, 2, 0 on an edge and 0, 0 on
		// a corner: only strictly inner points count.
		assertFalse(t.InTriangle(0, 0, 4, 0, 0, 4, 3, 3));
		assertFalse(t.InTriangle(0, 0, 4, 0, 0, 4, -1, 1));
		assertFalse(t.InTriangle(0, 0, 4, 0, 0, 4, 2, 0));
		assertFalse(t.InTriangle(0, 0, 4, 0, 0, 4, 0, 0));
	}

	@Test
	public void namesTakeLettersAndDigitsOnly() {
		VerifString v = new VerifString();
		assertEquals("OK", v.verif("AZaz09"));
		// Each refused character is a space, an underscore, an accented letter, or sits just
		// outside an accepted ASCII range: "/" before "0", ":" after "9", "@" before "A", "{"
		// after "z".
		for (String bad : new String[] { "a b", "a_b", "a/b", "a@b", "a:b", "a{b", "\u00e9" }) assertEquals(bad, "KO", v.verif(bad));
	}

	@Test
	public void messagesTurnSpacesAndNewLinesAndStopAt200() {
		VerifString v = new VerifString();
		assertEquals("a%20b%20c", v.modif_space("a b\nc"));
		StringBuilder longer = new StringBuilder();
		// 150 copies of "a " would encode to 600 characters; the result is cut to exactly 200.
		for (int i = 0; i < 150; i++) longer.append("a ");
		String cut = v.modif_space(longer.toString());
		assertEquals(200, cut.length());
		assertTrue(cut.startsWith("a%20a%20"));
	}

	@Test
	public void startScreenForAnUnknownDeviceAndWithFacebook() {
		device("nobody");
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.versionCode = 1;
		// Installing the Facebook package gives the start screen's other branch: share button
		// visible and pub3 with its default text.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
		MainActivity start = open(MainActivity.class);
		assertFalse(start.player_exist);
		assertEquals(text(R.string.pub1), ((TextView) start.findViewById(R.id.pub1)).getText().toString());
		assertEquals(View.VISIBLE, start.findViewById(R.id.fb_share_button).getVisibility());
		assertEquals(text(R.string.pub3), ((TextView) start.findViewById(R.id.pub3)).getText().toString());
	}

	@Test
	public void playWithoutNetworkLocationOrPlayer() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// No active network stops play with a toast and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity start = open(MainActivity.class);
		menu(start, R.id.bt_play);
		assertEquals(text(R.string.No_network), toast());
		assertNull(started(start));

		shadowOf(cm).setActiveNetworkInfo(connected);
		// Before any location fix, play toasts No_gps and opens the location settings.
		device("newDevice");
		menu(start, R.id.bt_play);
		assertEquals(text(R.string.No_gps), toast());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(start).getAction());

		locate(start, 25, 25);
		menu(start, R.id.bt_play);
		// With a fix, the unregistered device is sent to registration.
		assertEquals(Registry.class.getName(), started(start).getComponent().getClassName());
	}

	@Test
	public void unreachableServer() throws IOException {
		player("offDev1", "Oda", "OffBlue", 85, 85);
		player("offDev2", "Odo", "OffBlue", 85, 87);
		player("offDev3", "Ole", "OffBlue", 87, 86);
		player("offDev4", "Orm", "OffRed", 85.5, 86);
		// The board is loaded while the server is reachable; only the calls made inside offline
		// fail.
		GoogleMap board = googleMap(map("OffBlue", "Oda", 85, 85));
		offline(() -> {
			tap(board, "Orm");
			click(ShadowDialog.getLatestDialog(), R.id.bt_attack2);
			tap(board, "Odo");
			tap(board, "Ole");
			// The win toast still shows while offline.
			assertEquals(text(R.string.you_win), toast());
			device("offDevice");
			// With the server out of reach, the start screen counts the device as unknown.
			assertFalse(open(MainActivity.class).player_exist);
			Score score = open(Score.class);
			// Score toasts and finishes while it opens, so the latest toast is read without
			// idling.
			assertEquals(text(R.string.No_network), ShadowToast.getTextOfLatestToast());
			assertTrue(score.isFinishing());
			map("OffTeam", "Otto", 80, 80);
			assertEquals("Network not available !", ShadowToast.getTextOfLatestToast());
			message send = open(message.class, "Player", "Olga", "My_Player", "Otto");
			send.findViewById(R.id.OK).performClick();
			assertEquals("Message not send !\nNetwork not available !", toast());
		});
	}

	/**
	 * Fills the registration form for a device without pressing OK.
	 */
	static Registry fill(String device, String player, String team) {
		device(device);
		Registry registry = open(Registry.class);
		((EditText) registry.findViewById(R.id.player)).setText(player);
		((EditText) registry.findViewById(R.id.team)).setText(team);
		return registry;
	}

	@Test
	public void registrationRefusals() {
		Registry registry = fill("badDevice", "Bad Name", "");
		registry.findViewById(R.id.OK).performClick();
		// The space in the name is refused; the next try is refused for the underscore in the
		// team.
		assertEquals(text(R.string.special_car), toast());
		registry = fill("badDevice", "Bob", "Team_1");
		registry.findViewById(R.id.OK).performClick();
		assertEquals(text(R.string.special_car), toast());
		// Neither try registered badDevice: the server answers "/" for an unknown device.
		assertEquals("/", call("user_exist.php?id=badDevice"));

		player("takenDevice", "Taken", "TakenTeam", Double.NaN, 0);
		registry = fill("badDevice", "Taken", "OtherTeam");
		registry.findViewById(R.id.OK).performClick();
		// The server's refusal is shown as it came, and the form stays open.
		assertEquals("Player name already taken !", toast());
		assertFalse(registry.isFinishing());
		registry.findViewById(R.id.cancel).performClick();
		assertTrue(registry.isFinishing());
	}

	@Test
	public void registrationJoinsAListedTeamAndCutsNames() {
		player("joinDev0", "Jack", "JoinTeam", Double.NaN, 0);
		// The typed team is ignored once a listed team is picked, and the 23-character name is cut
		// to its first 20.
		Registry registry = fill("joinDev", "Abcdefghij0123456789XYZ", "Ignored");
		Spinner teams = (Spinner) registry.findViewById(R.id.spinner);
		int listed = 0;
		while (!teams.getItemAtPosition(listed).equals("JoinTeam (1 players)")) listed++;
		teams.setSelection(listed);
		registry.findViewById(R.id.OK).performClick();
		assertEquals(text(R.string.player_created), toast());
		assertEquals("Abcdefghij0123456789/JoinTeam", call("user_exist.php?id=joinDev"));
	}

	@Test
	public void attackWrongTapsAndALostTriangle() {
		player("loseDev1", "Lea", "LoseBlue", 90, 90);
		player("loseDev2", "Leo", "LoseBlue", 90, 92);
		player("loseDev3", "Lou", "LoseBlue", 92, 91);
		player("loseDev4", "Lex", "LoseRed", 90.5, 91);
		player("loseDev5", "Liz", "LoseRed", 90.6, 91.1);
		MapActivity activity = map("LoseBlue", "Lea", 90, 90);
		GoogleMap map = googleMap(activity);
		// Each step toasts: player1 after attack, no_team for an enemy, not_you for oneself,
		// player2 for a first teammate and not_same for tapping it again.
		tap(map, "Lex");
		click(ShadowDialog.getLatestDialog(), R.id.bt_attack2);
		assertEquals(text(R.string.player1), toast());
		tap(map, "Liz");
		assertEquals(text(R.string.no_team), toast());
		tap(map, "Lea");
		assertEquals(text(R.string.not_you), toast());
		tap(map, "Leo");
		assertEquals(text(R.string.player2), toast());
		tap(map, "Leo");
		assertEquals(text(R.string.not_same), toast());
		tap(map, "Lou");
		// A lost attack draws the triangle in red, and Lex stays visible and on LoseRed.
		assertEquals(text(R.string.you_loose), toast());
		assertEquals(Color.RED, map.polylines.get(0).getColor());
		assertTrue(marker(map, "Lex").isVisible());
		assertEquals("Lex/LoseRed", call("user_exist.php?id=loseDev4"));
	}
}
