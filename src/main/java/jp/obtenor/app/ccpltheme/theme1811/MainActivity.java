/*
 * Hosts the theme screen. onCreate sets up the action bar and layout, initializes the shared
 * ImageLoader and opens prefs. It then labels and wires the download button from the installed
 * version of CCPL_PACKAGE, starts a CopyAssetsTask and listens for media-mounted broadcasts. The
 * fields prefs, pagerAdapter, downloadButton and dialog are package-private because
 * CopyAssetsTask, MediaMountReceiver and the click listeners read or replace them. The order in
 * onCreate matters: prefs and downloadButton must exist before the copy task finishes, and the
 * receiver registered there is removed in onDestroy.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MainActivity extends Activity {
	SharedPreferences prefs;
	ThemePagerAdapter pagerAdapter;
	Button downloadButton;
	/**
	 * The dialog last shown by showErrorDialog, kept so MediaMountReceiver can dismiss it.
	 */
	MessageDialog dialog;
	/**
	 * Created with the field, so the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiver mountReceiver = new MediaMountReceiver(this);
	final static String TAG = MainActivity.class.getSimpleName();
	final static String CCPL_PACKAGE = "jp.obtenor.app.ccpl";
	/**
	 * Each call replaces the dialog field. Any exception from building or showing the dialog is
	 * printed and swallowed, so an error dialog never ends the activity.
	 */
	final void showErrorDialog(String message) {
		try {
			dialog = MessageDialog.newInstance(message,
					getString(R.string.ok), false);
			dialog.show(getFragmentManager(), "dialog");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupDownloadButton() {
		downloadButton = (Button) findViewById(R.id.dl);
		boolean isCcplInstalled, isAppUpdate = false;
		PackageInfo info = getCcplPackageInfo();
		if (info == null) {
			isCcplInstalled = false;
			downloadButton.setText(getString(R.string.dl_theme));
		} else {
			isCcplInstalled = true;
			Logger.logDebug(TAG, "version=" + info.versionCode);
			// Worked example: versionCode 209 or more gives the use-theme text and opens the theme
			// detail. 208 or less asks for an update and goes to install, as does having no
			// package at all.
			if (info.versionCode > 208) {
				isAppUpdate = false;
				downloadButton.setText(getString(R.string.use_theme));
			} else {
				isAppUpdate = true;
				downloadButton.setText(getString(R.string.update_ccpl));
			}
		}
		// The listener matches the text: install or update goes to InstallClickListener, and
		// use-theme goes to OpenThemeDetailListener.
		if (!isCcplInstalled || isAppUpdate) {
			downloadButton.setOnClickListener(new InstallClickListener(this));
		} else {
			downloadButton
					.setOnClickListener(new OpenThemeDetailListener(this));
		}
	}

	/**
	 * Returns null when the package is not installed, and callers test for that null to tell
	 * installed from absent.
	 */
	final PackageInfo getCcplPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(CCPL_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// CCPL is not installed
		}
		return info;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or the window throws.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setLogo(R.drawable.actionbar_icon);
			actionBar.setTitle(R.string.app_name_ccpl);
		}
		setContentView(R.layout.activity_main);

		// Create global configuration and initialize the image loader with
		// this configuration
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.NONE)
				.displayer(new FadeInBitmapDisplayer(200)).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// This must be set up before CopyAssetsTask creates ThemePagerAdapter, which loads
		// previews through the same ImageLoader.getInstance() instance.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(3).threadPoolSize(8)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);

		// ThemePagerAdapter opens the same file with the same mode. The alreayCopied flag stored
		// here is what makes CopyAssetsTask skip the copy.
		prefs = getSharedPreferences(
				"jp.obtenor.app.ccpltheme.theme1811.prefs",
				MODE_MULTI_PROCESS);
		setupDownloadButton();
		// Runs after setupDownloadButton because onCopyFinished enables or disables
		// downloadButton.
		new CopyAssetsTask(this).execute();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media-mounted broadcasts carry a file: URI, and without a data scheme this filter would
		// match none of them.
		filter.addDataScheme("file");
		filter.setPriority(999);
		registerReceiver(mountReceiver, filter);
	}
	
	@Override
	public void onDestroy(){
		// Pairs with registerReceiver in onCreate. Skipping it would leak the receiver along with
		// its reference to this activity.
		unregisterReceiver(mountReceiver);
		super.onDestroy();
	}

}
