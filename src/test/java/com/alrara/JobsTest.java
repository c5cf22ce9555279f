/*
 * Runs each feature against the game server, from what the player taps to what the server then
 * holds: the start screen and its menu, location updates, registration, the map with its markers,
 * player menus and a won triangle attack, and sending, polling and reading messages. Each test
 * registers players and device ids that no other test uses, because the server keeps every player
 * for the rest of the JVM, and checks views, toasts, started intents and direct server calls.
 */
package com.alrara;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** One test for each job of the app, from the screen the player sees to the server's answer. */
public class JobsTest extends GameTestSupport {

	/**
	 * The message screen gets the addressee as Player and the sender as My_Player; getmessage
	 * reads My_player with a lower-case p, so each key must stay as it is.
	 */
	static void assertOpensMessage(Intent intent, String to, String from) {
		assertEquals(message.class.getName(), intent.getComponent().getClassName());
		assertEquals(to, intent.getStringExtra("Player"));
		assertEquals(from, intent.getStringExtra("My_Player"));
	}

	@Test
	public void startScreenShowsTheKnownPlayer() {
		// NaN registers Ann without a position; device then makes this phone's Android id the one
		// Ann registered with.
		player("startDev", "Ann", "StartTeam", Double.NaN, 0);
		device("startDev");
		MainActivity start = open(MainActivity.class);
		assertEquals("Player : Ann", ((TextView) start.findViewById(R.id.pub1)).getText().toString());
		assertEquals("Team : StartTeam", ((TextView) start.findViewById(R.id.pub2)).getText().toString());
		assertTrue(((LinearLayout) start.findViewById(R.id.ad)).getChildAt(0) instanceof AdView);
		// No Facebook app is installed here, so the share button stays hidden and pub3 shows
		// facebook_ko; RulesTest installs it for the other branch.
		assertEquals(View.GONE, start.findViewById(R.id.fb_share_button).getVisibility());
		assertEquals(text(R.string.facebook_ko), ((TextView) start.findViewById(R.id.pub3)).getText().toString());
	}

	@Test
	public void menuOpensAndCloses() {
		MainActivity start = open(MainActivity.class);
		start.findViewById(R.id.bt_menu).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		click(menu, R.id.bt_close);
		assertFalse(menu.isShowing());
	}

	@Test
	public void playOpensTheMapForAKnownPlayer() {
		player("playDev", "Paul", "PlayTeam", Double.NaN, 0);
		device("playDev");
		MainActivity start = open(MainActivity.class);
		// The fix comes before play, and the map intent carries it: 20.5 and 21.5 come back as Lat
		// and Lng.
		locate(start, 20.5, 21.5);
		menu(start, R.id.bt_play);
		Intent map = started(start);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(20.5, map.getDoubleExtra("Lat", 0), 0);
		assertEquals(21.5, map.getDoubleExtra("Lng", 0), 0);
		assertEquals("PlayTeam", map.getStringExtra("Team"));
		assertEquals("Paul", map.getStringExtra("Player"));
	}

	@Test
	public void privacyPolicyOpensInABrowser() {
		MainActivity start = open(MainActivity.class);
		menu(start, R.id.bt_policy);
		Intent browser = started(start);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.app-site.example/privacy_policy.html", browser.getDataString());
	}

	@Test
	public void rulesShowTheRulesAndGoBack() {
		MainActivity start = open(MainActivity.class);
		menu(start, R.id.bt_rules);
		assertEquals(Rules.class.getName(), started(start).getComponent().getClassName());
		// Robolectric records the started intent without launching it, so the test opens the
		// screen itself.
		Rules rules = open(Rules.class);
		assertEquals(text(R.string.rules_details), ((TextView) rules.findViewById(R.id.rules)).getText().toString());
		rules.findViewById(R.id.bt_close).performClick();
		assertTrue(rules.isFinishing());
	}

	@Test
	public void scoreListsEachTeamWithItsPlayers() {
		player("scoreDev1", "Sam", "ScoreTeam", Double.NaN, 0);
		player("scoreDev2", "Sue", "ScoreTeam", Double.NaN, 0);
		player("scoreDev3", "Sid", "ScoreOther", Double.NaN, 0);
		MainActivity start = open(MainActivity.class);
		menu(start, R.id.bt_score);
		assertEquals(Score.class.getName(), started(start).getComponent().getClassName());
		String score = ((TextView) open(Score.class).findViewById(R.id.score)).getText().toString();
		// Sam and Sue give ScoreTeam 2 players and Sid gives ScoreOther 1, each line ending in a
		// newline.
		assertTrue(score, score.contains("ScoreTeam : 2 players\n"));
		assertTrue(score, score.contains("ScoreOther : 1 players\n"));
	}

	@Test
	public void exitAsksFirst() {
		MainActivity start = open(MainActivity.class);
		menu(start, R.id.bt_exit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm, R.id.bt_no);
		assertFalse(confirm.isShowing());
		assertFalse(start.isFinishing());
		// The menu is opened again for the second try, so the latest dialog is then the new
		// confirmation.
		menu(start, R.id.bt_exit);
		click(ShadowDialog.getLatestDialog(), R.id.bt_yes);
		assertTrue(start.isFinishing());
	}

	@Test
	public void locationMovesTheKnownPlayer() {
		player("moveDev", "Max", "MoveTeam", 30, 30);
		device("moveDev");
		MainActivity start = open(MainActivity.class);
		// Max was placed at 30, 30; the fix moves him on the server, and a map opened afterwards
		// for another player finds his marker at longitude 32.5.
		locate(start, 31.25, 32.5);
		assertEquals(31.25, start.lat, 0);
		assertEquals(32.5, marker(googleMap(map("MoveTeam", "Mel", 30, 30)), "Max").getPosition().longitude, 0);
		shadowOf(start.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(start.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Turning GPS off and on again makes the app toast location_progress, read after the
		// looper is idled.
		assertEquals(text(R.string.location_progress), toast());
	}

	@Test
	public void registryCreatesATeamAndThePlayer() {
		player("regDev0", "Rex", "RegOld", Double.NaN, 0);
		device("regDev");
		Registry registry = open(Registry.class);
		Spinner teams = (Spinner) registry.findViewById(R.id.spinner);
		// Position 0 is an empty choice, and listed teams read as name and player count.
		assertEquals("", teams.getItemAtPosition(0));
		assertEquals("RegOld (1 players)", teams.getItemAtPosition(1));
		((EditText) registry.findViewById(R.id.player)).setText("Rita");
		((EditText) registry.findViewById(R.id.team)).setText("RegNew");
		// OK registers Rita on the new team RegNew under regDev, toasts, finishes and goes back to
		// the start screen.
		registry.findViewById(R.id.OK).performClick();
		assertEquals(text(R.string.player_created), toast());
		assertTrue(registry.isFinishing());
		assertEquals(MainActivity.class.getName(), started(registry).getComponent().getClassName());
		assertEquals("Team : RegNew", ((TextView) open(MainActivity.class).findViewById(R.id.pub2)).getText().toString());
	}

	@Test
	public void mapShowsEveryPlayerAroundMe() {
		player("mapDev1", "Mia", "MapBlue", 40, 40);
		player("mapDev2", "Mo", "MapBlue", 40.5, 40.5);
		player("mapDev3", "Meg", "MapRed", 41, 41);
		MapActivity activity = map("MapBlue", "Mia", 40, 40);
		GoogleMap map = googleMap(activity);
		// The own marker uses the launcher icon, a teammate green and any other team red: Mia, Mo
		// and Meg.
		assertEquals(R.drawable.ic_launcher, marker(map, "Mia").getIcon().resourceId);
		assertEquals(R.drawable.green, marker(map, "Mo").getIcon().resourceId);
		assertEquals(R.drawable.red, marker(map, "Meg").getIcon().resourceId);
		assertEquals(41, marker(map, "Meg").getPosition().latitude, 0);
		assertEquals(40, map.cameraTarget.latitude, 0);
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_settings));
		activity.findViewById(R.id.bt_close).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tappingAPlayerOpensItsMenu() {
		player("tapDev1", "Tom", "TapBlue", 50, 50);
		player("tapDev2", "Tim", "TapBlue", 50.5, 50.5);
		player("tapDev3", "Ted", "TapRed", 51, 51);
		MapActivity activity = map("TapBlue", "Tom", 50, 50);
		GoogleMap map = googleMap(activity);
		tap(map, "Tim");
		Dialog menu = ShadowDialog.getLatestDialog();
		// A teammate's menu titles it with name and team and hides the attack button; an enemy's
		// menu shows it.
		assertEquals("Tim (TapBlue)", ((TextView) menu.findViewById(R.id.player)).getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.bt_attack2).getVisibility());
		click(menu, R.id.bt_close2);
		assertFalse(menu.isShowing());
		tap(map, "Ted");
		menu = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.bt_attack2).getVisibility());
		click(menu, R.id.bt_message2);
		assertOpensMessage(started(activity), "Ted", "Tom");
	}

	@Test
	public void closingTheTriangleWinsTheEnemy() {
		// Wes, Will and Walt stand at 60,60, 60,62 and 62,61; Wolf at 60.5, 61 lies strictly
		// inside that triangle, so the attack wins.
		player("winDev1", "Wes", "WinBlue", 60, 60);
		player("winDev2", "Will", "WinBlue", 60, 62);
		player("winDev3", "Walt", "WinBlue", 62, 61);
		player("winDev4", "Wolf", "WinRed", 60.5, 61);
		MapActivity activity = map("WinBlue", "Wes", 60, 60);
		GoogleMap map = googleMap(activity);
		Marker enemy = marker(map, "Wolf");
		// An attack runs as: tap the enemy, press attack, then tap two teammates to close the
		// triangle.
		tap(map, "Wolf");
		click(ShadowDialog.getLatestDialog(), R.id.bt_attack2);
		tap(map, "Will");
		tap(map, "Walt");
		assertEquals(text(R.string.you_win), toast());
		// A win draws the triangle in green, hides Wolf's old marker and adds a new green Wolf
		// marker with WinBlue as its snippet.
		assertEquals(Color.GREEN, map.polylines.get(0).getColor());
		assertFalse(enemy.isVisible());
		Marker won = map.markers.get(map.markers.size() - 1);
		assertEquals("Wolf", won.getTitle());
		assertEquals("WinBlue", won.getSnippet());
		assertEquals(R.drawable.green, won.getIcon().resourceId);
		// The server now has Wolf on the attacker's team.
		assertEquals("Wolf/WinBlue", call("user_exist.php?id=winDev4"));
	}

	@Test
	public void theMapOpensAWaitingMessage() throws InterruptedException {
		player("inDev1", "Ivy", "InTeam", 70, 70);
		player("inDev2", "Ian", "InTeam", 70.5, 70.5);
		// one serial executor, as in the app: a closed map's poll must give way to the next one
		ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
		Robolectric.buildActivity(MapActivity.class, new Intent().putExtra("Player", "Ian")).setup().destroy();
		// Ian's message waits on the server until Ivy's map polls for it.
		assertEquals("OK", call("sendmessage.php?from=Ian&to=Ivy&message=Come%20here"));
		MapActivity activity = map("InTeam", "Ivy", 70, 70);
		Intent read = null;
		// The poll runs off the main thread, so the test waits up to 100 times 100 ms, ten
		// seconds, for the read screen to start.
		for (int i = 0; i < 100 && read == null; i++) {
			Thread.sleep(100);
			read = started(activity);
		}
		assertEquals(getmessage.class.getName(), read.getComponent().getClassName());
		// The Message extra is the server's text/to/from/datetime line.
		assertTrue(read.getStringExtra("Message").startsWith("Come here/Ivy/Ian/"));
		assertEquals("Ivy", read.getStringExtra("My_player"));
		// Reading removed the message from the server, so asking again gives an empty answer.
		assertEquals("", call("getmessage.php?player=Ivy"));
	}

	@Test
	public void readingAMessageOffersAReply() {
		// The Message extra splits on "/" into text, addressee, sender and datetime, so this
		// screen shows "See you" from Ann.
		getmessage read = open(getmessage.class, "Message", "See you/Bob/Ann/2026-12-12 10:00", "My_player", "Bob");
		Vibrator vibrator = (Vibrator) read.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());
		assertEquals("See you", ((TextView) read.findViewById(R.id.message)).getText().toString());
		assertEquals("Ann", ((TextView) read.findViewById(R.id.from)).getText().toString());
		assertEquals("2026-12-12 10:00", ((TextView) read.findViewById(R.id.datetime)).getText().toString());
		// Reply closes this screen and writes back to the sender: to Ann, from Bob.
		read.findViewById(R.id.reply).performClick();
		assertTrue(read.isFinishing());
		assertOpensMessage(started(read), "Ann", "Bob");
	}

	@Test
	public void sendingAMessageReachesThePlayer() {
		player("sendDev1", "Sal", "SendTeam", Double.NaN, 0);
		player("sendDev2", "Sol", "SendTeam", Double.NaN, 0);
		message send = open(message.class, "Player", "Sol", "My_Player", "Sal");
		((EditText) send.findViewById(R.id.message)).setText("Hi Sol & co\nsee you");
		send.findViewById(R.id.OK).performClick();
		assertEquals("Message send !", toast());
		assertTrue(send.isFinishing());
		// The newline arrives as a space and the & arrives intact, so it must reach the server
		// escaped or the query would split there.
		assertTrue(call("getmessage.php?player=Sol").startsWith("Hi Sol & co see you/Sol/Sal/"));
	}
}
