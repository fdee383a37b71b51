// Stand-in for the Cyleren ad SDK; no ad server is reached.
package mobi.cyleren.android.ads;

public enum AdPosition {
	START, IN, END
}
