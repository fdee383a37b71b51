// Stand-in for the ad SDK's ORMMA rich-media player: only its record of played durations.
package mobi.cyleren.org.ormma.controller.util;

import java.util.ArrayList;
import java.util.List;

public class OrmmaPlayer {
	public static List<Long> duration_played = new ArrayList<Long>();
}
