/*
 * Drives the theme screen through Robolectric, each test starting it through StartApp.start with a
 * storage state and an optional launcher versionCode, then reading the activity's fields, views,
 * started intents and files on the shadow storage. The first tests cover start-up, the copy of the
 * theme and the preview pager; the next three pin the button at no launcher, 208 and 209; the rest
 * cover the storage error dialog, the mount broadcast and back. Each test calls StartApp.idle
 * after any step that posts work to the main looper, since dialog and copy results land only
 * there.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** One test a job of the theme screen, then the rules of the copy and the button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Storage states passed to StartApp.start; MOUNTED lets the copy write, REMOVED makes it fail.
	 */
	static final String MOUNTED = Environment.MEDIA_MOUNTED, REMOVED = Environment.MEDIA_REMOVED;

	/**
	 * Reads the text of a view inside the dialog shown by activity.dialog, so it throws if no
	 * dialog is showing or the view is not a TextView.
	 */
	static String dialogText(MainActivity activity, int id) {
		return ((android.widget.TextView) activity.dialog.getDialog().findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the main button and returns the intent it started, or null when the click started
	 * nothing.
	 */
	static Intent tap(MainActivity activity) {
		activity.downloadButton.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The receiver must carry both the mount action and the "file" scheme, because mount
	 * broadcasts hold a file URI and an Android filter without a data scheme does not match
	 * intents that carry data.
	 */
	@Test
	public void startShowsTheScreenAndListensForMounts() {
		MainActivity activity = StartApp.start(MOUNTED, null);
		assertEquals(activity.getString(R.string.app_name_ccpl), activity.getActionBar().getTitle());
		assertNotNull(activity.prefs);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver == activity.mountReceiver
						&& w.intentFilter.hasAction(Intent.ACTION_MEDIA_MOUNTED)
						&& w.intentFilter.hasDataScheme("file")));
	}

	/**
	 * On first start the zip is unpacked into the theme cache and then removed, two marker files
	 * are written, and the flag is stored so the copy runs once.
	 */
	@Test
	public void copyExtractsTheThemeAndWritesMarkers() {
		MainActivity activity = StartApp.start(MOUNTED, null);
		String cache = StorageUtils.getThemeCacheDir();
		assertTrue(new File(cache + "/1811/previews/theme/preview1.jpg").isFile());
		assertFalse(new File(cache + "/1811.zip").exists());
		assertTrue(new File(StorageUtils.getIndividualThemeDir(), activity.getPackageName() + "_1811").isFile());
		assertTrue(new File(StorageUtils.getNewDownloadDir(), "1811").isFile());
		assertTrue(activity.prefs.getBoolean("alreayCopied", false));
		assertTrue(activity.downloadButton.isEnabled());
	}

	/**
	 * Sets the flag in the same preferences file the activity reads, so start must skip extraction
	 * entirely while the button still works.
	 */
	@Test
	public void copyIsSkippedOnceTheFlagIsSet() {
		RuntimeEnvironment.getApplication().getSharedPreferences("jp.obtenor.app.ccpltheme.theme1811.prefs",
				Context.MODE_PRIVATE).edit().putBoolean("alreayCopied", true).commit();
		MainActivity activity = StartApp.start(MOUNTED, null);
		assertFalse(new File(StorageUtils.getThemeCacheDir() + "/1811").exists());
		assertTrue(activity.downloadButton.isEnabled());
	}

	/**
	 * The two previews are told apart by the colour of their top-left pixel: the first is bluer
	 * than red, the second redder than blue.
	 */
	@Test
	public void pagerShowsBothPreviewsInOrder() {
		MainActivity activity = StartApp.start(MOUNTED, null);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_theme);
		assertEquals(2, pager.getAdapter().getCount());
		int first = pixel(pager.getChildAt(0)), second = pixel(pager.getChildAt(1));
		assertTrue(Color.blue(first) > Color.red(first));
		assertTrue(Color.red(second) > Color.blue(second));
	}

	/**
	 * Throws ClassCastException if the page image is not a bitmap.
	 */
	static int pixel(View page) {
		ImageView image = (ImageView) page.findViewById(R.id.img);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/**
	 * With no launcher installed, versionCode is null and the button leads to the store page of
	 * jp.obtenor.app.ccpl.
	 */
	@Test
	public void withoutLauncherTheButtonOpensItsStorePage() {
		MainActivity activity = StartApp.start(MOUNTED, null);
		assertEquals(activity.getString(R.string.dl_theme), activity.downloadButton.getText());
		Intent intent = tap(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("market://details?id=jp.obtenor.app.ccpl"), intent.getData());
	}

	/**
	 * 208 and 209 together fix the version bound: 208 still asks to update through the store.
	 */
	@Test
	public void launcher208IsUpdated() {
		MainActivity activity = StartApp.start(MOUNTED, 208);
		assertEquals(activity.getString(R.string.update_ccpl), activity.downloadButton.getText());
		assertEquals("market", tap(activity).getData().getScheme());
	}

	/**
	 * From 209 on the button opens the theme in the launcher and closes this screen.
	 */
	@Test
	public void launcher209OpensTheThemeAndCloses() {
		MainActivity activity = StartApp.start(MOUNTED, 209);
		assertEquals(activity.getString(R.string.use_theme), activity.downloadButton.getText());
		Intent intent = tap(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("ccpl://ccpl/theme_detail?id=1811"), intent.getData());
		assertTrue(activity.isFinishing());
	}

	/**
	 * With a launcher present a storage error disables the button and shows a dialog whose only
	 * button is OK; after the click, idle is needed for the dismissal to take effect.
	 */
	@Test
	public void storageErrorShowsOneButtonDialogAndDisablesTheButton() {
		MainActivity activity = StartApp.start(REMOVED, 209);
		assertEquals(activity.getString(R.string.error_sdcard_is_not_ready), dialogText(activity, R.id.tv_message));
		assertEquals(activity.getString(R.string.ok), dialogText(activity, R.id.btn_positive));
		for (int id : new int[] {R.id.btn_neutral, R.id.btn_negative, R.id.line1, R.id.line2})
			assertEquals(View.GONE, activity.dialog.getDialog().findViewById(id).getVisibility());
		assertFalse(activity.downloadButton.isEnabled());
		activity.dialog.getDialog().findViewById(R.id.btn_positive).performClick();
		StartApp.idle(activity);
		assertFalse(activity.dialog.isAdded());
	}

	/**
	 * Builds a dialog with an empty message and no positive label, to show that only empty parts
	 * are hidden and that the neutral button also dismisses.
	 */
	@Test
	public void dialogHidesOnlyTheButtonsWithoutLabelAndTheirLines() {
		MainActivity activity = StartApp.start(MOUNTED, null);
		activity.dialog = MessageDialog.newInstance("", "", false);
		activity.dialog.getArguments().putString("key_button_center", "Later");
		activity.dialog.getArguments().putString("key_button_left", "Cancel");
		activity.dialog.show(activity.getFragmentManager(), "dialog");
		StartApp.idle(activity);
		for (int id : new int[] {R.id.tv_message, R.id.btn_positive})
			assertEquals(View.GONE, activity.dialog.getDialog().findViewById(id).getVisibility());
		for (int id : new int[] {R.id.btn_neutral, R.id.btn_negative, R.id.line1, R.id.line2})
			assertEquals(View.VISIBLE, activity.dialog.getDialog().findViewById(id).getVisibility());
		assertEquals("Cancel", dialogText(activity, R.id.btn_negative));
		activity.dialog.getDialog().findViewById(R.id.btn_neutral).performClick();
		StartApp.idle(activity);
		assertFalse(activity.dialog.isAdded());
	}

	/**
	 * Without a launcher the button stays enabled despite the error, so the user can still install
	 * it.
	 */
	@Test
	public void storageErrorLeavesTheInstallButtonEnabled() {
		MainActivity activity = StartApp.start(REMOVED, null);
		assertTrue(activity.dialog.isAdded());
		assertTrue(activity.downloadButton.isEnabled());
	}

	/**
	 * Uri.fromFile gives the file scheme the receiver's filter needs; the broadcast must replace
	 * the error dialog with a try-again one, rerun the copy and enable the button.
	 */
	@Test
	public void mountBroadcastCopiesAgainAndAsksToTryAgain() {
		MainActivity activity = StartApp.start(REMOVED, 209);
		MessageDialog error = activity.dialog;
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(MOUNTED);
		activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
		StartApp.idle(activity);
		assertFalse(error.isAdded());
		assertEquals(activity.getString(R.string.try_again), dialogText(activity, R.id.tv_message));
		assertTrue(new File(StorageUtils.getThemeCacheDir() + "/1811/previews/theme/preview0.jpg").isFile());
		assertTrue(activity.downloadButton.isEnabled());
	}

	@Test
	public void backClosesTheScreen() {
		MainActivity activity = StartApp.start(MOUNTED, null);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
