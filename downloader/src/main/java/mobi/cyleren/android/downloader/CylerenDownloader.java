/*
 * Holds the state for one download and its progress notification: the connection, streams, target
 * file, byte total and notification handles are kept as fields, and the constructor fills only the
 * context, the URL and the notification id.
 */
package mobi.cyleren.android.downloader;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Random;

import mobi.cyleren.android.ads.CylerenConstants;

public class CylerenDownloader implements CylerenConstants{

	private File file = null;
	private InputStream input = null;
	private HttpURLConnection connection = null;
	private OutputStream output = null;	
	private String postUrl;
	private long total=0;
	private Handler handler;
	private String destinationPackageName;
	private String fileName;
	private Context context;
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;
	private int notificationId;
	private String downloadLocation;
	
	public CylerenDownloader(Context context, String notifyUrl)
	{
		this.context = context;
		// The URL passed as notifyUrl is kept as postUrl.
		this.postUrl = notifyUrl;
		Random r=new Random();
		// nextInt(100) gives an id from 0 to 99 inclusive.
		notificationId=r.nextInt(100);
	}
	
}
