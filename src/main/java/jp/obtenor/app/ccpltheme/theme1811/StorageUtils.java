/*
 * Static helpers for the folder layout under <external storage>/United/CCPL. They build the
 * ThemeCache, IndividualTheme and NewDownloadIndividualTheme paths, create those directories,
 * check readiness and free space, copy an asset to a file and delete files or trees. Deletion
 * first renames the target by appending the current millisecond time, then deletes the renamed
 * copy.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtils {
	private static final String TAG = StorageUtils.class.getSimpleName();

	public static String getBaseDir() {
		// Paths are rebuilt as strings on each call, so they follow the current external storage
		// directory.
		return Environment.getExternalStorageDirectory() + "/United/CCPL";
	}

	public static String getThemeCacheDir() {
		return getBaseDir() + "/ThemeCache";
	}

	public static String getNewDownloadDir() {
		return getBaseDir() + "/NewDownloadIndividualTheme";
	}

	public static String getIndividualThemeDir() {
		return getBaseDir() + "/IndividualTheme";
	}

	/**
	 * mkdirs also creates missing parents. Its result is ignored, so a failed create only shows up
	 * later, when writing.
	 */
	public static void createDirectory(final String baseDir) {
		final File f = new File(baseDir);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public static void createDirectories() {
		createDirectory(getBaseDir());
		createDirectory(getThemeCacheDir());
		createDirectory(getIndividualThemeDir());
		createDirectory(getNewDownloadDir());
	}

	/**
	 * Example: MEDIA_MOUNTED gives true either way, MEDIA_MOUNTED_READ_ONLY gives true only when
	 * writable is false, and any other state, such as MEDIA_REMOVED, gives false.
	 */
	public static boolean isStorageReady(final boolean writable) {
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		if (!writable
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}

		return false;
	}

	/**
	 * Free bytes are cut down to whole MB by integer division, so 5,242,879 bytes (4 MB) counts as
	 * low and 5,242,880 (5 MB) does not. Any exception gives false, meaning not low.
	 */
	public static boolean isLowStorage() {
		try {
			boolean isLow = false;
			long free = Environment.getExternalStorageDirectory()
					.getUsableSpace();
			Logger.logDebug("MainActivity", "Free:" + free / (1024 * 1024));
			if ((free / (1024 * 1024)) < 5) {
				isLow = true;
			}
			return isLow;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Deletes any existing target, then copies the asset with one read and one write. Returns
	 * false if opening, reading or writing throws, or if either close throws.
	 */
	public static boolean copyAsset(Context context, String sourceFileName,
			File newFile) {
		boolean result = true;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			if (newFile.exists())
				newFile.delete();
			inputStream = context.getAssets().open(sourceFileName);
			byte[] buffer = new byte[inputStream.available()];
			inputStream.read(buffer);
			outputStream = new FileOutputStream(newFile);
			outputStream.write(buffer);
			outputStream.flush();
		} catch (Exception e) {
			Logger.logError(TAG, "copy failed", e);
			result = false;
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			}
			if (null != outputStream) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			}
		}
		return result;
	}

	public static boolean deletePath(final String path) {
		return deleteRecursively(new File(path));
	}

	/**
	 * Returns false without touching anything when the path is missing or is a directory.
	 * Otherwise, for example, ThemeCache/1811.zip becomes ThemeCache/1811.zip<millis>, and the
	 * result is that of deleting the renamed file.
	 */
	public static boolean deleteFile(final String path){
		final File file = new File(path);
		if (file.exists() && file.isFile()) {
			final File newFile = new File(file.getAbsolutePath()
					+ System.currentTimeMillis());
			file.renameTo(newFile);
			return newFile.delete();
		}
		return false;
	}

	/**
	 * Also works on plain files, because deleteDirectory falls back to a single delete when
	 * listFiles returns null.
	 */
	public static boolean deleteRecursively(final File file) {
		if (file.exists()) {
			final File newFile = new File(file.getAbsolutePath()
					+ System.currentTimeMillis());
			file.renameTo(newFile);
			return deleteDirectory(newFile);

		}
		return file.delete();
	}

	/**
	 * Depth-first: children are deleted before the directory itself. Only the final delete of dir
	 * decides the result, and failed child deletes are not reported.
	 */
	public static boolean deleteDirectory(final File dir) {
		if (dir.exists()) {
			final File[] files = dir.listFiles();
			if (files == null) {
				return dir.delete();
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return dir.delete();
	}

}
