/*
 * Robolectric tests for AssetsUtil's two copy calls, reading the packaged asset "notice.txt"
 * through the app's AssetManager. One test checks a copy into the app's files dir and the failure
 * path for an absent asset. The other checks that copying into a given directory keeps or replaces
 * an existing file, depending on the last argument.
 */
package com.fenberix.im.sdk.lib.assets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AssetsUtilTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private byte[] asset() throws Exception {
		try (InputStream in = context.getAssets().open("notice.txt")) {
			return in.readAllBytes();
		}
	}

	@Test
	public void copyToInternal() throws Exception {
		// Guards that the test asset is larger than 1024 bytes, so a copy that stopped after the
		// first kilobyte would fail the byte comparison below.
		assertTrue(asset().length > 1024);
		// Runs the copy with the app's target SDK set to N (API 24).
		context.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		assertTrue(AssetsUtil.copyAssetToInternal(context, "notice.txt"));
		assertArrayEquals(asset(), Files.readAllBytes(new File(context.getFilesDir(), "notice.txt").toPath()));

		// An asset that does not exist must make the copy return false rather than throw.
		assertFalse(AssetsUtil.copyAssetToInternal(context, "missing.txt"));
		// The first entry under the "AssetsUtil" tag must be at error level, so the successful
		// copy above must not have logged there first at a lower level.
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag("AssetsUtil").get(0).type);
	}

	@Test
	public void copyToDirKeepsOrReplaces() throws Exception {
		File dir = new File(context.getCacheDir(), "res");
		File copy = new File(dir, "notice.txt");
		// The directory must exist before Files.write can create the old copy in it.
		dir.mkdirs();
		Files.write(copy.toPath(), "old".getBytes());
		// With the flag false, an existing file is left as it is ("old") and the call still
		// reports true.
		assertTrue(AssetsUtil.copyAssetToDir(context, "notice.txt", dir.getPath(), false));
		assertEquals("old", new String(Files.readAllBytes(copy.toPath())));
		assertTrue(AssetsUtil.copyAssetToDir(context, "notice.txt", dir.getPath(), true));
		assertArrayEquals(asset(), Files.readAllBytes(copy.toPath()));
		// A missing asset fails even when no overwrite is asked for.
		assertFalse(AssetsUtil.copyAssetToDir(context, "missing.txt", dir.getPath(), false));
	}
}
