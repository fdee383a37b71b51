// Stand-in for the Cyleren ad SDK; no ad server is reached.
package mobi.cyleren.android.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

/** An ad for one zone and orientation; its view is a TextView naming the zone. */
public class CylerenAd {
	private final String zone;
	private final AdOrientation orientation;

	CylerenAd(String zone, AdOrientation orientation) {
		this.zone = zone;
		this.orientation = orientation;
	}

	public void show(Activity activity, ViewGroup container) throws ViewNotEmptyException {
		CylerenManager.log("show", zone, orientation, container);
		if (container == null) {
			cover(activity, null);
		} else if (container.getChildCount() > 0) {
			throw new ViewNotEmptyException();
		} else {
			container.addView(view(activity, null));
		}
	}

	public void overlay(Activity activity) {
		CylerenManager.log("overlay", zone, orientation);
		cover(activity, null);
	}

	public void overlay(Activity activity, AdType type) {
		CylerenManager.log("overlay", zone, orientation, type);
		cover(activity, type);
	}

	void cover(Activity activity, AdType type) {
		activity.addContentView(view(activity, type),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private TextView view(Activity activity, AdType type) {
		TextView view = new TextView(activity);
		view.setText(type == null ? zone : zone + " " + type);
		return view;
	}
}
