/*
 * Extracts a zip archive into a folder. extractZipFile builds the archive path from unzipPath and
 * fileName, calls unzip, and turns any IOException into a false return. unzip walks every entry,
 * creates directories as needed and copies each file out in 8 KB chunks. It rejects any entry
 * whose canonical path leaves the destination.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
	private static final String TAG = ZipUtils.class.getSimpleName();

	public static void unzip(File file, File destinationDir) throws IOException {
		final ZipFile zipFile = new ZipFile(file);
		// The trailing separator keeps a sibling folder such as /dest2 from passing the prefix
		// test for /dest.
		final String destinationPath = destinationDir.getCanonicalPath() + File.separator;
		try {
			final Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				final ZipEntry entry = entries.nextElement();
				final File f = new File(destinationDir, entry.getName());
				// An entry name such as "../x" would write outside destinationDir.
				if (!f.getCanonicalPath().startsWith(destinationPath)) {
					// Throwing stops the whole extraction, and files written before this entry
					// stay on disk. The outer finally still closes the archive.
					throw new IOException("Entry outside the destination: " + entry.getName());
				}
				if (entry.isDirectory()) {
					if (!f.exists()) {
						f.mkdirs();
					}
				} else {
					// Parents are created even when the archive has no directory entries, because
					// a zip may list only files.
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
					InputStream is = zipFile.getInputStream(entry);
					BufferedOutputStream os = new BufferedOutputStream(
							new FileOutputStream(f));
					try {
						byte[] buf = new byte[8192];
						int size;
						while (-1 != (size = is.read(buf))) {
							os.write(buf, 0, size);
						}
					} finally {
						is.close();
						os.close();
					}
				}
			}
		} finally {
			zipFile.close();
		}
	}

	public static boolean extractZipFile(String destDir, String fileName,
			String unzipPath) {
		// Example: unzipPath ThemeCache and fileName 1811.zip give ThemeCache/1811.zip.
		File fileObj = new File(unzipPath + "/" + fileName);
		File destDirObj = new File(destDir);
		try {
			unzip(fileObj, destDirObj);
		} catch (IOException e) {
			Log.e(TAG, "" + e.getMessage());
			return false;
		}
		return true;
	}
}
