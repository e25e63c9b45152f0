/*
 * Starts the splash screen twice under Robolectric against a freshly started local park server.
 * For each pass it polls until the splash launches its next screen, builds that screen from the
 * launch intent, and prints the screen's class name with every visible non-empty text in its view
 * tree. Both passes run in one test with one server, so the second pass sees whatever state the
 * first one left.
 */
package com.torderex.mobile.happyvalley.yc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.yc.activity.StartHappyValley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import parkserver.ParkServer;

/**
 * Starts the app under Robolectric against the park server stand-in: a first start, then a later
 * one, printing the screen each reaches and its texts. Run: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		ParkServer server = TestSupport.startServer();
		try {
			for (String run : new String[] { "first start", "later start" }) {
				StartHappyValley splash = Robolectric.buildActivity(StartHappyValley.class).setup().get();
				// A one-element array lets the lambda store the intent it finds, because a lambda
				// cannot assign a captured local.
				Intent[] next = new Intent[1];
				// The splash forwards only after posted or background work, so the main looper is
				// idled until an intent appears.
				TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
				// Passing the captured intent keeps any extras the splash attached for the next
				// screen.
				Activity screen = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
				StringBuilder texts = new StringBuilder();
				collect(screen.getWindow().getDecorView(), texts);
				System.out.println(run + ": " + screen.getClass().getSimpleName() + texts);
			}
		} finally {
			server.stop();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Loads the class named in the intent's explicit component, so the real screen type
			// can be built.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Walks the tree depth-first and appends each qualifying text on its own indented line.
	 * Buttons and edit fields extend TextView, so their texts are collected too.
	 */
	private static void collect(View view, StringBuilder texts) {
		// isShown() is false when the view or any ancestor is hidden, so texts on invisible parts
		// of the layout are skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
