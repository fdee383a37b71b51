// Stand-in for Unity's player: Unity sets currentActivity, and UnitySendMessage logs what Unity would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs here; Unity's real method delivers the message to the named GameObject.
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
