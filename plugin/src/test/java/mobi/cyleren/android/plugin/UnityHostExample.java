/*
 * Runs one whole game session against the stubs, from handler name and loads through banner,
 * overlays, direct displays, refresh control and settings to destroy, and prints the log instead
 * of checking it. Pointing ShadowLog.stream at System.out before the first call prints each Unity
 * and Cyleren line as it is written, in call order.
 */
package mobi.cyleren.android.plugin;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part, no more: starts an activity, sets UnityPlayer.currentActivity, creates the bridge
 * and makes the calls a game makes. The log shows what reached Unity (tag Unity) and the SDK (tag Cyleren).
 * Not one of the tests; run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		ShadowLog.stream = System.out;
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityBridge bridge = new UnityBridge();
		bridge.setCallbackHandlerName("AdHandler");
		bridge.getAd("zone-1");
		// An empty zone gives no fill, so AdHandler.OnNoFill reaches Unity.
		bridge.getAd("", 1);
		bridge.createBannerView(8);
		bridge.renderAd("banner-1");
		bridge.show();
		bridge.overlay();
		bridge.overlay("interstitial");
		bridge.displayAd("zone-2");
		bridge.displayAd("zone-3", 1);
		bridge.displayAd("zone-4", "overlay");
		bridge.hideBanner();
		bridge.showBanner();
		bridge.pauseRefresh();
		bridge.resumeRefresh();
		bridge.stopRefresh();
		bridge.setShowAt("start");
		bridge.setCacheNextAd(true);
		bridge.destroy();
	}
}
