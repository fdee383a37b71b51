// Stand-in for the Cyleren ad SDK; no ad server is reached.
package mobi.cyleren.android.ads;

/** Thrown when an ad is shown in a container that already holds a view. */
public class ViewNotEmptyException extends Exception {
}
