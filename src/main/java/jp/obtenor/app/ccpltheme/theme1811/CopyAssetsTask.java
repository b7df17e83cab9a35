/*
 * Copies the bundled 1811.zip asset to external storage on a background thread, unpacks it into
 * the theme cache directory, creates two empty marker files and stores a preference flag so later
 * runs skip the work. The AsyncTask callbacks doInBackground, onProgressUpdate and onPostExecute
 * only forward to runInBackground, onProgressUpdates and onCopyFinished. The integer result (0, -1
 * or -2) goes from copyAssets to onCopyFinished. That method builds the preview pager in every
 * case, then either enables the download button or shows an error dialog. The task reads and
 * writes the activity's prefs, pagerAdapter and downloadButton fields, so the activity must set
 * prefs and downloadButton before calling execute().
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.IOException;

class CopyAssetsTask extends AsyncTask<Void, Integer, Integer> {
	final MainActivity activity;

	CopyAssetsTask(MainActivity activity) {
		this.activity = activity;
	}
	/**
	 * returns 0 if successful, -1 if sdcard is not ready or copying failed,
	 * -2 if storage is low
	 */
	private Integer copyAssets() {
		Logger.logDebug(MainActivity.TAG, "copyAssetstoSdcard() started");
		Logger.logDebug(MainActivity.TAG,
				"External storage state: "
						+ Environment.getExternalStorageState());
		// Read-only media counts as ready here because writable is false. Any other state ends the
		// task with -1 before prefs are read.
		if (!StorageUtils.isStorageReady(false)) {
			return -1;
		}
		// Only the key's presence is checked, so a stored false also skips the copy.
		if (activity.prefs.contains("alreayCopied")) {
			Logger.logDebug(MainActivity.TAG, "No need to copy ");
			return 0;
		}
		File zipFile = new File(StorageUtils.getThemeCacheDir()
				+ "/1811.zip");
		File zipDir = new File(StorageUtils.getThemeCacheDir()
				+ "/1811");
		// Leftovers from an earlier run are removed first, so extraction starts without an old
		// 1811 tree.
		if ((zipFile.exists() && zipFile.isFile())
				|| (zipDir.exists() && zipDir.isDirectory())) {
			StorageUtils.deleteFile(StorageUtils.getThemeCacheDir()
					+ "/1811.zip");

			StorageUtils.deletePath(StorageUtils.getThemeCacheDir()
					+ "/1811");
		}
		StorageUtils.createDirectories();
		// If the copy fails, the result is -2 when under 5 MB are free and -1 otherwise. Nothing
		// is extracted and the flag is not set, so the next run tries again.
		if (!StorageUtils.copyAsset(activity, "1811.zip",
				zipFile)) {
			return StorageUtils.isLowStorage() ? -2 : -1;
		}
		// Both directory arguments are the theme cache dir, so the zip is read from ThemeCache and
		// unpacked into ThemeCache, giving ThemeCache/1811/...
		ZipUtils.extractZipFile(StorageUtils.getThemeCacheDir(),
				"1811.zip", StorageUtils.getThemeCacheDir());
		Logger.logDebug(MainActivity.TAG,
				"copyAssetstoSdcard() finished copy and extract 1811.zip"
						+ " to ThemeCache");
		StorageUtils.deleteFile(StorageUtils.getThemeCacheDir()
				+ "/1811.zip");
		// The markers are empty files: packageName_1811 in IndividualTheme and 1811 in
		// NewDownloadIndividualTheme. A failed createNewFile is only printed and does not change
		// the result.
		File marker = new File(
				StorageUtils.getIndividualThemeDir(),
				activity.getPackageName() + "_1811");
		if (!marker.exists()) {
			try {
				marker.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		marker = new File(
				StorageUtils.getNewDownloadDir(),
				"1811");
		if (!marker.exists()) {
			try {
				marker.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// commit() writes synchronously on this worker thread, before the result is returned.
		activity.prefs.edit().putBoolean("alreayCopied", true)
				.commit();
		return 0;
	}

	/**
	 * It should be executed in background thread
	 */
	protected Integer runInBackground(final Void... inputs) {
		return copyAssets();
	}

	/**
	 * It should be run in UI thread
	 */
	protected void onProgressUpdates(final Integer... inputs) {
	}

	/**
	 * It should be run in UI thread
	 */
	protected void onCopyFinished(final Integer result) {
		final ViewPager pager = (ViewPager) activity
				.findViewById(R.id.pager_theme);
		activity.pagerAdapter = new ThemePagerAdapter(activity);
		pager.setAdapter(activity.pagerAdapter);
		final CirclePageIndicator circlePageIndicator = (CirclePageIndicator) activity
				.findViewById(R.id.pager_circle);
		circlePageIndicator.setViewPager(pager);
		// Storage is checked again because the media may have gone away since the copy, so a
		// result of 0 with missing media still shows the error.
		if (result == 0 && StorageUtils.isStorageReady(false)) {
			activity.downloadButton.setEnabled(true);
		} else {
			String executeMessage = activity
					.getString(R.string.error_sdcard_is_not_ready);
			// A result of -2 gets the storage-full text, and -1 keeps the not-ready text.
			if (result == -2) {
				executeMessage = activity
						.getString(R.string.error_strage_is_full);
			}
			activity.showErrorDialog(executeMessage);
			// The button is disabled only when the CCPL_PACKAGE package is installed, so without
			// it the install button stays usable.
			if (activity.getCcplPackageInfo() != null) {
				activity.downloadButton.setEnabled(false);
			}
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return runInBackground(params);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgressUpdates(values);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onCopyFinished(result);
	}


}
