/*
 * Tests the splash ad flow and the video screen against one in-process HTTP server. The static
 * fields ad, status and videos hold what the server answers next, so each test sets them before it
 * starts an activity. showAd and showVideos then advance real time and the main looper until a
 * dialog or a loaded cover appears.
 */
package br.com.nortevo.mixtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Serves the ad at /ad, Parse's query of Videos, and images; one for the class, as Parse starts once. */
	private static String base;
	private static String ad;
	private static int status;
	private static String videos;

	@BeforeClass
	public static void startServer() throws Exception {
		// Every .png path gets these same bytes, so any banner or cover URL ending in .png loads.
		final byte[] image = Files.readAllBytes(Paths.get("stubs/banner.png"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// For example, /ad answers ad with the current status, /x.png answers the image with
			// 200, and /missing answers 404 with a one-byte body. When ad is null, /ad also falls
			// through to that 404.
			String text = path.equals("/ad") ? ad : path.equals("/parse/classes/Videos") ? videos : null;
			byte[] body = text != null ? text.getBytes("UTF-8") : path.endsWith(".png") ? image : new byte[1];
			exchange.sendResponseHeaders(text != null ? status : path.endsWith(".png") ? 200 : 404, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Set before any activity starts, since Parse reads its server only in the first onCreate
		// of the process.
		System.setProperty("mixtv.ad.url", base + "/ad");
		System.setProperty("mixtv.parse.url", base + "/parse/");
	}

	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			// Each round sleeps 10 ms for real and then moves the looper clock by 10 ms, so
			// idle(500) covers about 5 s of both.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	private static Splashscreen showAd(String json) throws Exception {
		ad = json;
		status = 200;
		Splashscreen splash = Robolectric.setupActivity(Splashscreen.class);
		// Gives up after 500 rounds, about 5 s, and returns without a dialog, which the failure
		// cases rely on.
		for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
			idle(1);
		}
		return splash;
	}

	private static String ad(String banner) {
		return "{\"creativo\": \"" + base + banner + "\", \"link\": \"http://example.com/offer\"}";
	}

	private static String nextScreen(Splashscreen splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void countdownEndStartsMainActivity() throws Exception {
		Splashscreen splash = showAd(ad("/banner.png"));
		TextView seconds = ShadowDialog.getLatestDialog().findViewById(R.id.seconds);
		assertTrue(seconds.getText().toString().matches("[0-2] seg\\."));
		assertNull(nextScreen(splash));
		idle(1);
		assertEquals(MainActivity.class.getName(), nextScreen(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void closeStartsMainActivityOnce() throws Exception {
		Splashscreen splash = showAd(ad("/banner.png"));
		ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
		assertEquals(MainActivity.class.getName(), nextScreen(splash));
		assertTrue(splash.isFinishing());
		// getNextStartedActivity removes the intent it returns, so null here means no second start
		// after five more rounds.
		idle(5);
		assertNull(nextScreen(splash));
	}

	@Test
	public void backBeforeTheAdShowsOpensNothing() throws Exception {
		ad = ad("/banner.png");
		status = 200;
		Splashscreen splash = Robolectric.setupActivity(Splashscreen.class);
		splash.onBackPressed();
		// Waits about 5 s, long enough for the ad fetch, and then requires that neither a dialog
		// nor a next screen appeared.
		idle(500);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(nextScreen(splash));
	}

	@Test
	public void bannerClickOpensTheLinkAndStopsTheCountdown() throws Exception {
		Splashscreen splash = showAd(ad("/banner.png"));
		ShadowDialog.getLatestDialog().findViewById(R.id.advertise).performClick();
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://example.com/offer", intent.getStringExtra("url"));
		idle(5);
		assertNull(nextScreen(splash));
	}

	@Test
	public void noAnswerBadJsonOrMissingBannerLeaveTheSplash() throws Exception {
		// The three cases are a 404 for /ad, a truncated JSON body, and a banner URL that answers
		// 404.
		for (String json : new String[] {null, "{\"creativo\": ", ad("/missing")}) {
			Splashscreen splash = showAd(json);
			assertNull(json, ShadowDialog.getLatestDialog());
			assertNull(json, nextScreen(splash));
		}
	}

	private static Gallery showVideos(int answerStatus, String... ids) throws Exception {
		status = answerStatus;
		// A non-200 status gets an error body. Otherwise ids "a","b" yield two results, each with
		// a File cover at base/a.png and base/b.png, wrapped in {"results": [...]}.
		videos = status != 200 ? "{\"code\": 119, \"error\": \"denied\"}" : Arrays.stream(ids)
				.map(id -> "{\"objectId\": \"" + id + "\", \"cover\": {\"__type\": \"File\", \"name\": \"" + id
						+ ".png\", \"url\": \"" + base + "/" + id + ".png\"}}")
				.collect(Collectors.joining(",", "{\"results\": [", "]}"));
		Gallery gallery = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.videos);
		for (int i = 0; i < 300 && !Launcher.coverShown(gallery); i++) {
			idle(1);
		}
		return gallery;
	}

	@Test
	public void showsTheCoversOfTheVideos() throws Exception {
		Gallery gallery = showVideos(200, "a", "b");
		assertEquals(2, gallery.getCount());
		assertNotNull(((ImageView) gallery.getSelectedView()).getDrawable());
	}

	@Test
	public void highlightFollowsTheCoverInView() throws Exception {
		Gallery gallery = showVideos(200, "a", "b", "c");
		GridView indicator = ((android.view.View) gallery.getParent()).findViewById(R.id.indicator);
		assertEquals(3, indicator.getAdapter().getCount());
		assertTrue(Launcher.highlighted(indicator, 0));
		gallery.setSelection(2);
		// One round lets the looper deliver the selection change before the highlight is checked.
		idle(1);
		assertTrue(Launcher.highlighted(indicator, 2));
		assertFalse(Launcher.highlighted(indicator, 0));
	}

	@Test
	public void failedQueryLeavesNoCovers() throws Exception {
		// Status 400 makes the query fail, so the callback adds nothing and the gallery stays
		// empty.
		assertEquals(0, showVideos(400).getCount());
	}
}
