/*
 * Click listener that only dismisses the MessageDialog it was built with, used for the neutral
 * button.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.view.View;

class DismissNeutralListener implements View.OnClickListener {
	final MessageDialog dialog;

	DismissNeutralListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
