/*
 * Handles a media-mounted broadcast by dismissing any dialog on screen, running CopyAssetsTask
 * again and showing a try-again dialog. An error dialog from that task may later replace this one
 * in the activity's dialog field.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaMountReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MediaMountReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logDebug(MainActivity.TAG,
				"HEAR YE! HEAR YE! THE MEDIA HAS BEEN MOUNTED!");
		if (activity.dialog != null)
			activity.dialog.dismiss();
		new CopyAssetsTask(activity).execute();
		activity.showErrorDialog(activity.getString(R.string.try_again));
	}

}
