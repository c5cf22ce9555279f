/*
 * Starts GameServer on the port in http.proxyPort, finds the launcher activity through the app's
 * launch intent, builds it through Robolectric's lifecycle and prints each visible text view under
 * its content root, depth first.
 */
package com.alrara;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrara.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The README's start: the game server stand-in, then the app's launcher activity as the phone starts it, and what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Integer.getInteger gives null when the property is unset, and unboxing that for start
		// throws, so the run must set http.proxyPort.
		GameServer.start(Integer.getInteger("http.proxyPort"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.alrara");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("== " + launcher.getSimpleName() + " shows:");
		show(activity.findViewById(android.R.id.content));
	}

	private static void show(View view) {
		// A view that is not visible hides its whole subtree, so returning here skips its children
		// as well.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) show(((ViewGroup) view).getChildAt(i));
		}
	}
}
