/*
 * Click listener that only dismisses the MessageDialog it was built with, used for the negative
 * button.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.view.View;

class DismissNegativeListener implements View.OnClickListener {
	final MessageDialog dialog;

	DismissNegativeListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
