/*
 * Click listener that only dismisses the MessageDialog it was built with, used for the positive
 * button.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.view.View;

class DismissPositiveListener implements View.OnClickListener {
	final MessageDialog dialog;

	DismissPositiveListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
