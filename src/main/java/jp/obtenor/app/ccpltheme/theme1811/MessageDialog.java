/*
 * Generic message dialog fragment. newInstance packs the message and three button labels into the
 * arguments bundle. onCreateDialog builds a titleless Dialog with a transparent background from
 * the dialog_error layout, then shows or hides each view according to those arguments. An empty
 * label hides its button, and for the center and left buttons also the divider beside it. Each
 * visible button closes the dialog through its own Dismiss listener.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class MessageDialog extends DialogFragment {
	protected Button negativeButton, neutralButton, positiveButton;

	/**
	 * Retaining the instance keeps this fragment object, with its arguments, across configuration
	 * changes instead of recreating it.
	 */
	public MessageDialog() {
		setRetainInstance(true);
	}

	/**
	 * The center and left labels are set empty here, so a dialog from this factory shows only the
	 * positive button, labelled positiveText.
	 */
	public static MessageDialog newInstance(String text, String positiveText,
			boolean hasClose) {
		MessageDialog dialog = new MessageDialog();
		Bundle bundle = new Bundle();
		bundle.putString("key_message", text);
		bundle.putString("key_button_right", positiveText);
		bundle.putString("key_button_center", "");
		bundle.putString("key_button_left", "");
		bundle.putBoolean("key_has_close_button", hasClose);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog localDialog = new Dialog(getActivity());
		// requestFeature has to run before setContentView below.
		localDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		localDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		localDialog.setContentView(R.layout.dialog_error);
		// Replaces the window's default background with a transparent one, so only the layout's
		// own drawing shows.
		localDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Bundle bundle = getArguments();

		// TextUtils.isEmpty is true for both null and an empty string, so either one hides the
		// message view instead of leaving a blank area.
		if (localDialog.findViewById(R.id.tv_message) != null) {
			TextView textView = (TextView) localDialog
					.findViewById(R.id.tv_message);
			if (!TextUtils.isEmpty(bundle.getString("key_message"))) {
				textView.setText(bundle.getString("key_message"));
			} else {
				textView.setVisibility(View.GONE);
			}
		}
		// Unlike tv_message, the buttons and dividers are used without a null check, so the layout
		// must contain them.
		positiveButton = (Button) localDialog.findViewById(R.id.btn_positive);
		if (TextUtils.isEmpty(bundle.getString("key_button_right"))) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setText(bundle.getString("key_button_right"));
			positiveButton.setOnClickListener(new DismissPositiveListener(this));
		}

		neutralButton = (Button) localDialog.findViewById(R.id.btn_neutral);
		if (TextUtils.isEmpty(bundle.getString("key_button_center"))) {
			neutralButton.setVisibility(View.GONE);
			// line2 belongs to the center button and line1 to the left one, and each is hidden or
			// shown together with its button.
			localDialog.findViewById(R.id.line2).setVisibility(View.GONE);
		} else {
			neutralButton.setText(bundle.getString("key_button_center"));
			neutralButton.setVisibility(View.VISIBLE);
			localDialog.findViewById(R.id.line2).setVisibility(View.VISIBLE);
			neutralButton.setOnClickListener(new DismissNeutralListener(this));
		}

		negativeButton = (Button) localDialog.findViewById(R.id.btn_negative);
		if (TextUtils.isEmpty(bundle.getString("key_button_left"))) {
			negativeButton.setVisibility(View.GONE);
			localDialog.findViewById(R.id.line1).setVisibility(View.GONE);
		} else {
			negativeButton.setText(bundle.getString("key_button_left"));
			negativeButton.setVisibility(View.VISIBLE);
			localDialog.findViewById(R.id.line1).setVisibility(View.VISIBLE);
			negativeButton.setOnClickListener(new DismissNegativeListener(this));
		}
		WindowManager.LayoutParams localLayoutParams = localDialog.getWindow()
				.getAttributes();
		// Width is 95% of the screen: for example, 1080 px gives (int)(0.95 × 1080) = 1026 px.
		localLayoutParams.width = (int) (0.95D * getResources()
				.getDisplayMetrics().widthPixels);
		localLayoutParams.gravity = Gravity.CENTER;
		localDialog.getWindow().setAttributes(localLayoutParams);
		return localDialog;
	}

}
