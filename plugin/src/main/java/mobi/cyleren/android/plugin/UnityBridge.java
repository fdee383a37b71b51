/*
 * Exposes an ad SDK to Unity scripts, mostly by posting tasks to the UI thread that call the
 * manager returned by CylerenManager.getInstance. The banner path runs createBannerView to place
 * an empty container on screen, then renderAd to fill it and keep the returned controller. The
 * hide, show, pause, resume and stop calls then act on that controller and container. A separate
 * path loads an ad with getAd, keeps the loaded object and reports each outcome to a Unity object,
 * after which show or overlay displays it. destroy clears stored preferences, played durations and
 * a stored file.
 */
package mobi.cyleren.android.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import mobi.cyleren.android.ads.AdLoadCallback;
import mobi.cyleren.android.ads.AdOrientation;
import mobi.cyleren.android.ads.AdPosition;
import mobi.cyleren.android.ads.AdType;
import mobi.cyleren.android.ads.ViewNotEmptyException;
import mobi.cyleren.android.ads.CylerenAd;
import mobi.cyleren.android.ads.CylerenController;
import mobi.cyleren.android.ads.CylerenManager;
import mobi.cyleren.org.ormma.controller.util.OrmmaPlayer;

/**
 * Bridge called from Unity scripts. Most calls store their arguments in fields and post the work
 * to the UI thread; each posted task uses the values of its own call, so calls made before the
 * UI thread runs do not overwrite each other.
 */
public class UnityBridge {
	/**
	 * Grid positions for createBannerView, numbered row by row from the top left: the row is (n -
	 * 1) / 3 and the column is (n - 1) % 3, so 6 is row 1, column 2, the center right.
	 */
	final int TOP_LEFT = 1;
	final int TOP_CENTER = 2;
	final int TOP_RIGHT = 3;
	final int CENTER_LEFT = 4;
	final int CENTER = 5;
	final int CENTER_RIGHT = 6;
	final int BOTTOM_LEFT = 7;
	final int BOTTOM_CENTER = 8;
	final int BOTTOM_RIGHT = 9;

	/**
	 * Read once when the bridge is constructed, so a later change of the current activity is not
	 * seen by this instance.
	 */
	Activity activity = UnityPlayer.currentActivity;
	FrameLayout adView;
	String zoneId;
	AdOrientation adOrientation;
	AdType adType;
	/**
	 * Set from a successful getAd load and read by show and overlay, which do nothing while it is
	 * null.
	 */
	CylerenAd adObject;
	/**
	 * Set by renderAd and cleared by stopRefresh; the banner and refresh methods skip their
	 * controller step while it is null.
	 */
	CylerenController controller;
	String callbackHandlerName;
	int position;

	public void displayAd(final String pZoneId) {
		this.zoneId = pZoneId;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				CylerenManager manager = CylerenManager.getInstance(activity);
				manager.displayAd(pZoneId);
			}
		});
	}

	public void displayAd(final String pZoneId, int pOrientation) {
		zoneId = pZoneId;

		// Any value other than 0 or 1 leaves adOrientation as an earlier call set it, or null if
		// none did, and that value is passed on.
		if (pOrientation == 0)
			adOrientation = AdOrientation.PORTRAIT;
		else if (pOrientation == 1)
			adOrientation = AdOrientation.LANDSCAPE;
		final AdOrientation orientation = adOrientation;

		activity.runOnUiThread(new Runnable() {
			public void run() {
				CylerenManager manager = CylerenManager.getInstance(activity);
				manager.displayAd(pZoneId, orientation);
			}
		});
	}

	public void displayAd(final String pZoneId, String pAdType) {
		zoneId = pZoneId;

		// Matching ignores case; any other string reuses the earlier adType or null, and a null
		// pAdType throws NullPointerException on the caller's thread.
		if (pAdType.equalsIgnoreCase("INTERSTITIAL"))
			adType = AdType.INTERSTITIAL;
		else if (pAdType.equalsIgnoreCase("OVERLAY"))
			adType = AdType.OVERLAY;
		final AdType type = adType;

		activity.runOnUiThread(new Runnable() {
			public void run() {
				CylerenManager manager = CylerenManager.getInstance(activity);
				manager.displayAd(pZoneId, type);
			}
		});
	}

	/**
	 * Keeps the controller, unlike stopRefresh, so showBanner can restart its refresh.
	 */
	public void hideBanner() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (controller != null) {
					controller.stopRefresh();
				}
				if (adView != null) {
					adView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void showBanner() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (controller != null) {
					controller.resumeRefresh();
				}
				if (adView != null) {
					adView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Runs directly on the caller's thread, so it takes effect before tasks this bridge has
	 * already posted to the UI thread.
	 */
	public void setCacheNextAd(boolean pCacheNextAd) {
		CylerenManager manager = CylerenManager.getInstance(activity);
		manager.setCacheNextAd(pCacheNextAd);
	}

	public void setShowAt(String pShowAt) {
		CylerenManager manager = CylerenManager.getInstance(activity);

		// An unmatched string makes no call and leaves the manager's setting unchanged.
		if (pShowAt.equalsIgnoreCase("start"))
			manager.setShowAt(AdPosition.START);
		else if (pShowAt.equalsIgnoreCase("in"))
			manager.setShowAt(AdPosition.IN);
		else if (pShowAt.equalsIgnoreCase("end"))
			manager.setShowAt(AdPosition.END);
	}

	public void createBannerView(final int layoutPosition) {
		this.position = layoutPosition;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				LinearLayout layout = new LinearLayout(activity);
				// Values outside 1 to 9 fall to the default, the same bottom-center placement as
				// BOTTOM_CENTER.
				switch (layoutPosition) {
				case TOP_LEFT:
					layout.setGravity(Gravity.LEFT | Gravity.TOP);
					break;
				case TOP_CENTER:
					layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
					break;
				case TOP_RIGHT:
					layout.setGravity(Gravity.RIGHT | Gravity.TOP);
					break;
				case CENTER_LEFT:
					layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					break;
				case CENTER:
					layout.setGravity(Gravity.CENTER);
					break;
				case CENTER_RIGHT:
					layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					break;
				case BOTTOM_LEFT:
					layout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
					break;
				case BOTTOM_CENTER:
					layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					break;
				case BOTTOM_RIGHT:
					layout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
					break;
				default:
					layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
					break;
				}

				// The full-screen layout lies over the activity's content and places the container
				// by its gravity; each call adds another such layer and points adView at the
				// newest container.
				activity.addContentView(layout,
						new LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));

				adView = new FrameLayout(activity);
				FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				adView.setLayoutParams(layout_params);
				layout.addView(adView);
			}
		});
	}

	public void renderAd(final String pZoneId) {
		this.zoneId = pZoneId;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// adView stays null until a createBannerView task has run; tasks posted to the UI
				// thread run in posting order, so calling createBannerView first is enough.
				if (adView != null) {
					adView.removeAllViews();
				}
				CylerenManager renderAdManager = CylerenManager.getInstance(activity);
				// If ViewNotEmptyException is thrown it is ignored, and controller keeps its
				// previous value.
				try {
					controller = renderAdManager.renderAd(pZoneId, adView);
				} catch (ViewNotEmptyException e) {

				}
			}
		});
	}

	/**
	 * Runs on the caller's thread. It wipes the three preference files and the stored ad file, and
	 * clears played durations. Refresh is stopped on the UI thread, after tasks already posted there.
	 */
	public void destroy() {
		stopRefresh();
		SharedPreferences adPreference;
		SharedPreferences cachedAdPreference;
		SharedPreferences gpHitPreference;
		// MODE_MULTI_PROCESS exists from API level 11 (Honeycomb); older devices open the same
		// files with MODE_PRIVATE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			adPreference = activity.getSharedPreferences(
					"cyleren_unique_add_app_session",
					Context.MODE_MULTI_PROCESS);
			cachedAdPreference = activity.getSharedPreferences("cyleren_cached_ad",
					Context.MODE_MULTI_PROCESS);
			gpHitPreference = activity.getSharedPreferences("cyleren_gp_preference",
					Context.MODE_MULTI_PROCESS);
		} else {
			adPreference = activity.getSharedPreferences(
					"cyleren_unique_add_app_session", Context.MODE_PRIVATE);
			cachedAdPreference = activity.getSharedPreferences("cyleren_cached_ad",
					Context.MODE_PRIVATE);
			gpHitPreference = activity.getSharedPreferences("cyleren_gp_preference",
					Context.MODE_PRIVATE);			
		}
		// commit writes synchronously, so these preferences are already empty when destroy
		// returns.
		adPreference.edit().clear().commit();
		cachedAdPreference.edit().clear().commit();
		gpHitPreference.edit().clear().commit();
		// duration_played is a static field of OrmmaPlayer, so this clears it for every user of
		// that class, not just this bridge.
		OrmmaPlayer.duration_played.clear();
		// Delete the locally stored ad file
		File file = new File(activity.getFilesDir(), "getAdFile.txt");
		if(file.exists()){
			file.delete();
		}
	}

	public void getAd(final String pZoneId) {
		this.zoneId = pZoneId;
		activity.runOnUiThread(new Runnable() {

			public void run() {
				CylerenManager manager = CylerenManager.getInstance(activity);
				// The callbacks read callbackHandlerName when they fire, so a name set after getAd
				// but before the load ends still gets the message; each message carries an empty
				// string.
				manager.getAd(pZoneId, new AdLoadCallback() {

					public void onNoFill() {
						if (callbackHandlerName != null) {
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"OnNoFill", "");
						}
					}

					// adObject is stored even when no handler name is set, so show and overlay
					// still work without Unity callbacks.
					public void onLoadSuccess(CylerenAd adObj) {
						adObject = adObj;
						if (callbackHandlerName != null) {
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"OnLoadSuccess", "");
						}
					}

					public void onLoadFailure() {
						if (callbackHandlerName != null) {
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"OnLoadFailure", "");
						}
					}
				});
			}
		});
	}

	/**
	 * Follows the same orientation rule as displayAd with an orientation, and reports through the
	 * same callbacks as getAd with only a zone.
	 */
	public void getAd(final String pZoneId, int pOrientation) {
		this.zoneId = pZoneId;

		if (pOrientation == 0)
			adOrientation = AdOrientation.PORTRAIT;
		else if (pOrientation == 1)
			adOrientation = AdOrientation.LANDSCAPE;
		final AdOrientation orientation = adOrientation;

		activity.runOnUiThread(new Runnable() {
			public void run() {
				CylerenManager manager = CylerenManager.getInstance(activity);
				manager.getAd(pZoneId, orientation, new AdLoadCallback() {

					public void onNoFill() {
						if (callbackHandlerName != null) {
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"OnNoFill", "");
						}
					}

					public void onLoadSuccess(CylerenAd adObj) {
						adObject = adObj;
						if (callbackHandlerName != null) {
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"OnLoadSuccess", "");
						}
					}

					public void onLoadFailure() {
						if (callbackHandlerName != null) {
							UnityPlayer.UnitySendMessage(callbackHandlerName,
									"OnLoadFailure", "");
						}
					}
				});
			}
		});
	}

	/**
	 * Reads adObject and adView when the task runs; adView is emptied first, a
	 * ViewNotEmptyException is ignored, and with adObject null nothing is shown.
	 */
	public void show() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adView != null) {
					adView.removeAllViews();
				}

				if (adObject != null) {
					try {
						adObject.show(activity, adView);
					} catch (ViewNotEmptyException e) {

					}
				}
			}
		});
	}

	public void overlay() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adObject != null) {
					adObject.overlay(activity);
				}
			}
		});

	}

	/**
	 * Parses pAdType as displayAd does, keeping the earlier adType when the string matches neither
	 * name.
	 */
	public void overlay(String pAdType) {

		if (pAdType.equalsIgnoreCase("INTERSTITIAL"))
			adType = AdType.INTERSTITIAL;
		else if (pAdType.equalsIgnoreCase("OVERLAY"))
			adType = AdType.OVERLAY;
		final AdType type = adType;

		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adObject != null) {
					adObject.overlay(activity, type);
				}
			}
		});
	}

	/**
	 * Plain field write on the caller's thread; it names the Unity object that receives OnNoFill,
	 * OnLoadSuccess and OnLoadFailure.
	 */
	public void setCallbackHandlerName(String pCallbackHandlerName) {
		this.callbackHandlerName = pCallbackHandlerName;
	}

	/**
	 * Acts like hideBanner without touching visibility; the controller is kept, so resumeRefresh
	 * can restart it.
	 */
	public void pauseRefresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (controller != null) {
					controller.stopRefresh();
				}
			}
		});
	}

	public void resumeRefresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (controller != null) {
					controller.resumeRefresh();
				}
			}
		});
	}

	public void stopRefresh() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (controller != null) {
					controller.stopRefresh();
					// Once the controller is dropped, pause, resume, hide and show skip their
					// refresh step until renderAd sets a new one.
					controller = null;
				}
			}
		});
	}
}
