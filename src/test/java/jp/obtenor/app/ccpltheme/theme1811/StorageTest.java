/*
 * Checks the StorageUtils and ZipUtils calls the theme copy depends on, on files in a temporary
 * folder and a shadow storage state. Readiness depends on whether writing is needed, deleteFile
 * and deletePath differ on directories, and extraction must create parent folders.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import static org.junit.Assert.*;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The storage and zip rules that the copy rests on. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The argument asks whether writing is required: read-only storage passes only when it is
	 * false, and removed storage fails even for reading.
	 */
	@Test
	public void readOnlyStorageIsReadyOnlyForReading() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertTrue(StorageUtils.isStorageReady(false));
		assertFalse(StorageUtils.isStorageReady(true));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(StorageUtils.isStorageReady(true));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(StorageUtils.isStorageReady(false));
	}

	@Test
	public void deleteFileTakesPlainFilesAndDeletePathTrees() throws Exception {
		File file = tmp.newFile("a.zip");
		File dir = tmp.newFolder("1811", "previews");
		new File(dir, "preview0.jpg").createNewFile();
		assertFalse(StorageUtils.deleteFile(dir.getPath()));
		assertTrue(StorageUtils.deleteFile(file.getPath()));
		assertFalse(StorageUtils.deleteFile(file.getPath()));
		assertTrue(StorageUtils.deletePath(tmp.newFile("plain").getPath()));
		assertTrue(StorageUtils.deletePath(dir.getParent()));
		assertArrayEquals(new String[0], tmp.getRoot().list());
		assertFalse(StorageUtils.deletePath(dir.getParent()));
	}

	@Test
	public void unzipMakesTheParentsOfFileEntries() throws Exception {
		File zip = new File(tmp.getRoot(), "1811.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("1811/previews/theme/preview0.jpg"));
			out.write("jpg".getBytes());
		}
		assertTrue(ZipUtils.extractZipFile(tmp.getRoot().getPath(), "1811.zip", tmp.getRoot().getPath()));
		assertEquals("jpg", new String(Files.readAllBytes(
				new File(tmp.getRoot(), "1811/previews/theme/preview0.jpg").toPath())));
		assertFalse(ZipUtils.extractZipFile(tmp.getRoot().getPath(), "missing.zip", tmp.getRoot().getPath()));
	}
}
