/*
 * Drives a UnityBridge the way a Unity game would and judges each call by its effects: stub log
 * lines under tag Cyleren for what reached the SDK, lines under tag Unity for what
 * UnitySendMessage delivered, and the texts of TextViews under the content view, since every stub
 * ad is a TextView naming its zone and type. setUp publishes a new activity as
 * UnityPlayer.currentActivity before building the bridge, as a Unity host does.
 */
package mobi.cyleren.android.plugin;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.cyleren.org.ormma.controller.util.OrmmaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** Drives UnityBridge as Unity does and reads the views and the Unity and Cyleren log lines. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
	private Activity activity;
	private UnityBridge bridge;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so its content view exists
		// before any ad is added.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		bridge = new UnityBridge();
	}

	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * Collects TextView texts depth first in child order, so views added later come later; it
	 * fills and returns the caller's list, so callers pass a new one.
	 */
	private static List<String> texts(View view, List<String> found) {
		if (view instanceof TextView) {
			found.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/**
	 * android.R.id.content is the frame addContentView appends to, so overlays appear here in the
	 * order they were added.
	 */
	private List<String> shown() {
		return texts(activity.findViewById(android.R.id.content), new ArrayList<String>());
	}

	@Test
	public void displayAdOverlaysTheZoneKeepingAnUnmatchedOrientationOrType() {
		bridge.displayAd("z1");
		bridge.displayAd("z2", 1);
		// 7 matches no orientation, so z3 keeps LANDSCAPE from the call before; below, banner
		// matches no type and z5 keeps INTERSTITIAL, while Interstitial matches despite its case.
		bridge.displayAd("z3", 7);
		bridge.displayAd("z4", "Interstitial");
		bridge.displayAd("z5", "banner");
		assertEquals(asList("displayAd(z1)", "displayAd(z2, LANDSCAPE)", "displayAd(z3, LANDSCAPE)",
				"displayAd(z4, INTERSTITIAL)", "displayAd(z5, INTERSTITIAL)"), logs("Cyleren"));
		assertEquals(asList("z1", "z2", "z3", "z4 INTERSTITIAL", "z5 INTERSTITIAL"), shown());
	}

	@Test
	public void callsFromTheUnityThreadKeepTheirOwnArgumentsUntilTheUiThreadRuns() throws Exception {
		Thread unity = new Thread(new Runnable() {
			public void run() {
				bridge.displayAd("a", 0);
				bridge.displayAd("b", 1);
				bridge.getAd("c");
			}
		});
		unity.start();
		unity.join();
		// Idling the main looper runs what the bridge posted to the UI thread; the expected lines
		// show a and b each keep their own orientation, 0 giving PORTRAIT.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("displayAd(a, PORTRAIT)", "displayAd(b, LANDSCAPE)", "getAd(c)"), logs("Cyleren"));
	}

	@Test
	public void createBannerViewPlacesTheContainerAndRenderAdFillsIt() {
		bridge.createBannerView(3);
		bridge.createBannerView(42);
		bridge.renderAd("b1");
		// The stub's show throws ViewNotEmptyException on a container that already holds a view,
		// so finding only b2 below means the second render replaced b1.
		bridge.renderAd("b2");
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(Gravity.RIGHT | Gravity.TOP, ((LinearLayout) content.getChildAt(0)).getGravity());
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((LinearLayout) bridge.adView.getParent()).getGravity());
		assertEquals(asList("b2"), texts(bridge.adView, new ArrayList<String>()));
		assertNotNull(bridge.controller);
	}

	@Test
	public void hideAndShowBannerPauseAndResumeRefresh() {
		bridge.createBannerView(8);
		bridge.renderAd("b");
		ShadowLog.clear();
		bridge.hideBanner();
		assertEquals(View.GONE, bridge.adView.getVisibility());
		bridge.showBanner();
		assertEquals(View.VISIBLE, bridge.adView.getVisibility());
		assertEquals(asList("stopRefresh()", "resumeRefresh()"), logs("Cyleren"));
	}

	@Test
	public void stopRefreshDropsTheControllerUntilTheNextRender() {
		bridge.renderAd("b");
		ShadowLog.clear();
		bridge.pauseRefresh();
		bridge.resumeRefresh();
		// After stopRefresh the next resumeRefresh and showBanner log nothing, as the three
		// expected lines show; a fresh render brings the controller back.
		bridge.stopRefresh();
		bridge.resumeRefresh();
		bridge.showBanner();
		assertEquals(asList("stopRefresh()", "resumeRefresh()", "stopRefresh()"), logs("Cyleren"));
		bridge.renderAd("b");
		ShadowLog.clear();
		bridge.resumeRefresh();
		assertEquals(asList("resumeRefresh()"), logs("Cyleren"));
	}

	@Test
	public void getAdResultsReachTheNamedHandlerOnly() {
		bridge.getAd("early");
		bridge.getAd("");
		bridge.getAd(null);
		assertTrue(logs("Unity").isEmpty());
		bridge.setCallbackHandlerName("Ads");
		bridge.getAd("z");
		// The stub turns a null zone into failure, an empty one into no fill and any other into
		// success, each sent with an empty message.
		bridge.getAd("", 0);
		bridge.getAd(null, 1);
		assertEquals(asList("Ads.OnLoadSuccess()", "Ads.OnNoFill()", "Ads.OnLoadFailure()"), logs("Unity"));
		// Index 4 is the fifth Cyleren line, after the three early getAd calls and getAd(z); the
		// empty zone leaves nothing before the comma.
		assertEquals("getAd(, PORTRAIT)", logs("Cyleren").get(4));
	}

	@Test
	public void showPutsTheLoadedAdInTheBannerOnlyAfterALoad() {
		bridge.createBannerView(8);
		bridge.show();
		assertEquals(0, bridge.adView.getChildCount());
		bridge.getAd("s");
		bridge.show();
		// The second show meets a full banner, where the stub throws ViewNotEmptyException; the
		// banner still holds one s.
		bridge.show();
		assertEquals(asList("s"), texts(bridge.adView, new ArrayList<String>()));
	}

	@Test
	public void overlayCoversTheActivityWithTheLoadedAdOnlyAfterALoad() {
		bridge.overlay();
		bridge.overlay("overlay");
		assertTrue(shown().isEmpty());
		bridge.getAd("o");
		bridge.overlay();
		bridge.overlay("INTERSTITIAL");
		// other matches no AdType, yet the ad shows as INTERSTITIAL again, the type of the call
		// before.
		bridge.overlay("other");
		assertEquals(asList("o", "o INTERSTITIAL", "o INTERSTITIAL"), shown());
	}

	@Test
	public void setCacheNextAdAndSetShowAtReachTheManagerWhenMatched() {
		bridge.setCacheNextAd(true);
		bridge.setShowAt("END");
		// middle matches no AdPosition and leaves no line; Start and in match despite their case.
		bridge.setShowAt("middle");
		bridge.setShowAt("Start");
		bridge.setShowAt("in");
		assertEquals(asList("setCacheNextAd(true)", "setShowAt(END)", "setShowAt(START)", "setShowAt(IN)"),
				logs("Cyleren"));
	}

	@Test
	public void destroyStopsRefreshAndClearsStoredState() throws Exception {
		bridge.renderAd("b");
		String[] files = { "cyleren_unique_add_app_session", "cyleren_cached_ad", "cyleren_gp_preference" };
		for (String name : files) {
			activity.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("k", "v").commit();
		}
		File adFile = new File(activity.getFilesDir(), "getAdFile.txt");
		assertTrue(adFile.createNewFile());
		// duration_played is a static list that outlives the test, so a value is added here to see
		// destroy empty it.
		OrmmaPlayer.duration_played.add(5L);
		ShadowLog.clear();
		bridge.destroy();
		assertEquals(asList("stopRefresh()"), logs("Cyleren"));
		assertNull(bridge.controller);
		for (String name : files) {
			assertTrue(activity.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().isEmpty());
		}
		assertFalse(adFile.exists());
		assertTrue(OrmmaPlayer.duration_played.isEmpty());
	}
}
