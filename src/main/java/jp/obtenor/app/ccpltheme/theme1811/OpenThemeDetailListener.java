package jp.obtenor.app.ccpltheme.theme1811;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the theme detail page for id 1811 and closes this activity.
 */
class OpenThemeDetailListener implements View.OnClickListener {
	final MainActivity activity;

	OpenThemeDetailListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The id must match the 1811 used for the asset and cache names.
		Intent localIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("ccpl://ccpl/theme_detail?id=1811"));
		localIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		activity.startActivity(localIntent);
		activity.finish();
	}
}
