// Stand-in for the Cyleren ad SDK; no ad server is reached.
package mobi.cyleren.android.ads;

public enum AdOrientation {
	PORTRAIT, LANDSCAPE
}
