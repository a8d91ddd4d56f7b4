/*
 * Copies a file bundled in the app's assets, either into the app's private files area or into a
 * given directory, by streaming it in 1024-byte chunks. Both methods catch every exception, log it
 * and return false, so callers never see a throw.
 */
package com.fenberix.im.sdk.lib.assets;

import android.content.Context;

import com.fenberix.im.sdk.lib.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assets资源工具类
 * 
 */
public class AssetsUtil {

	private static String TAG = "AssetsUtil";

	/**
	 * 拷贝assets资源文件到指定的internal目录
	 * 
	 * @param context
	 *            上下文
	 * @param assetName
	 *            assets资源文件
	 * @return 拷贝成功返回true，否则返回false
	 */
	public static boolean copyAssetToInternal(Context context, String assetName) {
		// Stays false unless the whole copy loop finishes, so any exception from opening, reading
		// or writing leads to a false return.
		boolean isSuccess = false;
		// The try-with-resources closes both streams even when an exception is thrown; the private
		// output file takes the asset's name and is replaced if it already exists.
		try (InputStream in = context.getAssets().open(assetName);
				FileOutputStream fos = context.openFileOutput(assetName, Context.MODE_PRIVATE)) {
			byte[] b = new byte[1024];
			int n = 0;
			while (true) {
				n = in.read(b, 0, b.length);
				// read returns -1 at end of stream, and a 0 result also ends the loop here.
				if (n > 0) {
					fos.write(b, 0, n);
				} else {
					break;
				}
			}
			in.close();
			fos.close();
			isSuccess = true;
		} catch (Exception e) {
			LogUtil.error(TAG, "e:" + e.toString());
		}
		return isSuccess;
	}

	/**
	 * 拷贝assets资源文件到指定的目录
	 * 
	 * @param context
	 *            上下文
	 * @param assetName
	 *            assets资源文件
	 * @param copyDir
	 *            要拷贝到的目录
	 * @param isOverlay
	 *            是否覆盖已经存在的目标文件
	 *            （true:如果目标文件已经存在则删除后重新拷贝；false:如果指定的目标文件存在则不进行拷贝复制）
	 * @return 拷贝成功或目标文件已存在且不覆盖时返回true，出错时记录日志并返回false
	 */
	public static boolean copyAssetToDir(Context context, String assetName, String copyDir, boolean isOverlay) {

		File dir = new File(copyDir);
		if (!dir.exists()) {
			// The result of mkdirs is not checked; if the directory cannot be created, the
			// FileOutputStream below throws and the method returns false.
			dir.mkdirs();
		}
		InputStream in = null;
		OutputStream os = null;
		try {
			// 进行本地文件是否已经存在的验证
			File filetemp = new File(dir, assetName);
			// An existing target with isOverlay false counts as success without copying; with
			// isOverlay true it is deleted and written afresh.
			if (filetemp.exists()) {
				if (!isOverlay) {
					// Returning here still runs the finally block, but both streams are still null
					// at this point, so nothing is closed.
					return true;
				} else {
					filetemp.delete();
				}
			}
			in = context.getAssets().open(assetName);
			os = new FileOutputStream(filetemp);
			if (in != null) {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					os.write(buf, 0, len);
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.error(TAG, "e:" + e.toString());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				LogUtil.error(TAG, "e:" + e.toString());
			}
		}
		return false;
	}

}
