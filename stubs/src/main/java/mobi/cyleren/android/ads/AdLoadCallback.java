// Stand-in for the Cyleren ad SDK; no ad server is reached.
package mobi.cyleren.android.ads;

public interface AdLoadCallback {
	void onNoFill();

	void onLoadSuccess(CylerenAd ad);

	void onLoadFailure();
}
