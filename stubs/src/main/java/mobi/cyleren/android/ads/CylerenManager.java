// Stand-in for the Cyleren ad SDK; no ad server is reached.
package mobi.cyleren.android.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/** One manager per process; it keeps the latest context, which displayAd shows its ads on. */
public class CylerenManager {
	private static CylerenManager instance;
	private Context context;

	public static synchronized CylerenManager getInstance(Context context) {
		if (instance == null) {
			instance = new CylerenManager();
		}
		instance.context = context;
		return instance;
	}

	/** Writes one line naming the call and its arguments; a view by its class. */
	static void log(String call, Object... args) {
		StringBuilder line = new StringBuilder(call).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i] instanceof View ? args[i].getClass().getSimpleName() : args[i];
			line.append(i > 0 ? ", " : "").append(arg);
		}
		Log.i("Cyleren", line.append(')').toString());
	}

	public void getAd(String zone, AdLoadCallback callback) {
		log("getAd", zone);
		load(zone, null, callback);
	}

	public void getAd(String zone, AdOrientation orientation, AdLoadCallback callback) {
		log("getAd", zone, orientation);
		load(zone, orientation, callback);
	}

	private void load(String zone, AdOrientation orientation, AdLoadCallback callback) {
		if (zone == null) {
			callback.onLoadFailure();
		} else if (zone.isEmpty()) {
			callback.onNoFill();
		} else {
			callback.onLoadSuccess(new CylerenAd(zone, orientation));
		}
	}

	public void displayAd(String zone) {
		log("displayAd", zone);
		new CylerenAd(zone, null).cover((Activity) context, null);
	}

	public void displayAd(String zone, AdOrientation orientation) {
		log("displayAd", zone, orientation);
		new CylerenAd(zone, orientation).cover((Activity) context, null);
	}

	public void displayAd(String zone, AdType type) {
		log("displayAd", zone, type);
		new CylerenAd(zone, null).cover((Activity) context, type);
	}

	/** Shows the zone's banner in the container and returns the controller of its refresh. */
	public CylerenController renderAd(String zone, ViewGroup container) throws ViewNotEmptyException {
		log("renderAd", zone, container);
		new CylerenAd(zone, null).show((Activity) context, container);
		return new CylerenController();
	}

	public void setCacheNextAd(boolean cacheNextAd) {
		log("setCacheNextAd", cacheNextAd);
	}

	public void setShowAt(AdPosition showAt) {
		log("setShowAt", showAt);
	}
}
