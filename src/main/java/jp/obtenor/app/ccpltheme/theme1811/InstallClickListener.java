package jp.obtenor.app.ccpltheme.theme1811;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the launcher, to install or update it.
 */
class InstallClickListener implements View.OnClickListener {
	final MainActivity activity;

	InstallClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent localIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + MainActivity.CCPL_PACKAGE));
		activity.startActivity(localIntent);
	}
}
