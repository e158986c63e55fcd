/*
 * Runs the start test through JUnitCore from main and exits with 0 or 1. The test drives the main
 * looper with step for up to 20 s of wall time, printing each new countdown text of the latest
 * dialog, until the splash starts another activity. It then builds MainActivity from that intent
 * and steps for up to 10 s until the selected cover has a drawable. Last, it reports the video
 * count and which indicator circles are activated.
 */
package br.com.nortevo.mixtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Not a test: starts the app as its users do, Splashscreen first, with Robolectric as its host. It
 * runs the main looper through the app's delays, follows each activity that the app starts and
 * prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launcher.class);
		// Failures are printed here, and only the exit code tells a caller whether the run passed.
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Runs the next task of the main looper, one at a time so that each countdown tick is seen, or
	 * moves the clock on by 1 ms while the app's other threads work.
	 */
	private static void step() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// The real sleep gives background threads time to post their results to the looper before
		// the next task is taken.
		Thread.sleep(1);
		if (!looper.isIdle() || !looper.getNextScheduledTaskTime().isZero()) {
			looper.runOneTask();
		} else {
			looper.idleFor(Duration.ofMillis(1));
		}
	}

	static boolean coverShown(Gallery videos) {
		// A selected view without a drawable means the cover image has not been set yet.
		return videos.getSelectedView() != null && ((ImageView) videos.getSelectedView()).getDrawable() != null;
	}

	static boolean highlighted(GridView indicator, int position) {
		// Asks the adapter for a fresh view of that position and reads isActivated, so the check
		// does not depend on what the grid has laid out.
		return indicator.getAdapter().getView(position, null, indicator).isActivated();
	}

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.setupActivity(Splashscreen.class);
		System.out.println("Splashscreen: shown, waiting for the ad");
		String shown = "";
		Intent next = null;
		for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end;) {
			step();
			Dialog ad = ShadowDialog.getLatestDialog();
			String seconds = ad == null || !ad.isShowing() ? ""
					: ((TextView) ad.findViewById(R.id.seconds)).getText().toString();
			// Printing only when the text changes shows each countdown value once, even though
			// step runs many times per second.
			if (!seconds.isEmpty() && !seconds.equals(shown)) {
				System.out.println("Ad dialog: " + seconds);
			}
			shown = seconds;
			next = shadowOf(splash).getNextStartedActivity();
		}
		// No started activity within 20 s is reported, not treated as a failure.
		if (next == null) {
			System.out.println("Splashscreen: no ad came, the splash stays");
			return;
		}
		System.out.println("Started: " + next.getComponent().getShortClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Gallery videos = main.findViewById(R.id.videos);
		for (long end = System.currentTimeMillis() + 10000; !coverShown(videos) && System.currentTimeMillis() < end;) {
			step();
		}
		GridView indicator = main.findViewById(R.id.indicator);
		System.out.println("MainActivity: " + videos.getCount() + " videos, cover in view "
				+ (coverShown(videos) ? "loaded" : "not loaded"));
		// The indicator has no adapter until the gallery first reports a selection, hence the null
		// check.
		for (int i = 0; indicator.getAdapter() != null && i < indicator.getAdapter().getCount(); i++) {
			if (highlighted(indicator, i)) {
				System.out.println("MainActivity: circle " + (i + 1) + " of " + videos.getCount() + " highlighted");
			}
		}
	}
}
