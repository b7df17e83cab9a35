/*
 * Hosts the app in Robolectric both as a manual runner and as the helper MainActivityTest starts
 * every screen through. start sets the shadow storage state, optionally fakes an installed
 * launcher, builds the activity and waits through idle; idle steps the main looper until the copy
 * has reported and the previews are drawn. The start test reads system properties, saves
 * screenshots through png and can tap the button to print what it started.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android would, with Robolectric as the host (not a test of the suite):
 * mvn -q test -Dtest=StartApp [-Dstorage=removed] [-Dlauncher.version=209] [-Dtap=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/** Mounts storage in the given state, installs the launcher at versionCode (none if null), starts the screen. */
	static MainActivity start(String storage, Integer versionCode) {
		// Must be set before the activity is built, since the storage check happens during
		// start-up.
		ShadowEnvironment.setExternalStorageState(storage);
		if (versionCode != null) {
			PackageInfo info = new PackageInfo();
			info.packageName = MainActivity.CCPL_PACKAGE;
			info.versionCode = versionCode;
			// A bare PackageInfo is enough for the activity to find the launcher and read its
			// versionCode.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		// setup runs the activity through create, start, resume and becoming visible.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(activity);
		return activity;
	}

	/** Runs the main looper until the copy task has reported and the previews have loaded. */
	static void idle(MainActivity activity) {
		// Stops once the pager adapter exists and either storage is not readable (no previews
		// expected) or both previews are drawn; at most 250 rounds, each advancing the looper
		// clock by 50 ms and sleeping 20 ms of real time so work off the main thread can progress.
		for (int i = 0; i < 250 && !(activity.pagerAdapter != null
				&& (!StorageUtils.isStorageReady(false) || previewsShown(activity))); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final 500 ms flushes what was posted after the condition became true, such as pending
		// dialog transactions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Returns false while either of the first two pages is missing or has no image yet.
	 */
	static boolean previewsShown(Activity activity) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager_theme);
		for (int i = 0; i < 2; i++) {
			if (pager.getChildCount() <= i || ((ImageView) pager.getChildAt(i).findViewById(R.id.img)).getDrawable() == null)
				return false;
		}
		return true;
	}

	static void png(View view, String path) throws Exception {
		// Uses the view's laid-out size, so an unmeasured view of width or height 0 makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + path);
	}

	@Test
	public void start() throws Exception {
		// An unset property means no launcher; a non-numeric value makes Integer.valueOf throw.
		String version = System.getProperty("launcher.version");
		MainActivity activity = start(System.getProperty("storage", Environment.MEDIA_MOUNTED),
				version == null ? null : Integer.valueOf(version));
		System.out.println("button: \"" + activity.downloadButton.getText() + "\", enabled: "
				+ activity.downloadButton.isEnabled());
		// The target directory must exist, as with a Maven build, or the stream cannot be opened.
		png(activity.getWindow().getDecorView(), "target/screen.png");
		if (activity.dialog != null && activity.dialog.getDialog() != null) {
			System.out.println("dialog: \"" + ((TextView) activity.dialog.getDialog()
					.findViewById(R.id.tv_message)).getText() + "\"");
			png(activity.dialog.getDialog().getWindow().getDecorView(), "target/dialog.png");
		}
		// Boolean.getBoolean is true only when the system property "tap" equals "true", ignoring
		// case.
		if (Boolean.getBoolean("tap")) {
			activity.downloadButton.performClick();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			System.out.println("started: " + (intent == null ? "nothing"
					: intent.getAction() + " " + intent.getData()));
			System.out.println("finishing: " + activity.isFinishing());
		}
	}
}
