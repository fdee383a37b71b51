// Stand-in for the Cyleren ad SDK; no ad server is reached.
package mobi.cyleren.android.ads;

/** Controls the refresh of one rendered banner. */
public class CylerenController {
	public void stopRefresh() {
		CylerenManager.log("stopRefresh");
	}

	public void resumeRefresh() {
		CylerenManager.log("resumeRefresh");
	}
}
