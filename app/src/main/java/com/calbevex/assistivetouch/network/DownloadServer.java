/*
 * Downloads one APK on a background thread and reports to a caller's Handler through Message
 * codes: what 0 for failure, 1 for start with the app name, 2 for progress with the percent in
 * arg1, and 3 for completion with the saved file path. arg2 carries taskId on every message except
 * the two early-exit failures. A DownloadServer holds the request details, and a DownloadThread
 * created from that instance and started does the work. A static synchronized set of task ids,
 * shared by all instances, lets isDownloading report which tasks are in flight. The file goes to
 * external storage when it is mounted and has room, otherwise to the app's private files
 * directory.
 */
package com.calbevex.assistivetouch.network;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.calbevex.simpletools.common.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DownloadServer {
	private String url;
	private Context context;
	private Handler handler;
	private int taskId;
	private String appName;
	/**
	 * Used only to make the saved file name distinct per app; unlike the other fields it is
	 * package-visible.
	 */
	int appId;
	private String filePath;

	// download threads add and remove ids while the UI thread asks isDownloading
	private static Set<Integer> downloadingIds
			= Collections.synchronizedSet(new HashSet<Integer>());

	public DownloadServer(Context context, String url, String appName, int appId, Handler handler, int taskId) {
		this.appName = appName;
		this.appId = appId;
		this.context = context;
		this.url = url;
		this.handler = handler;
		this.taskId = taskId;
	}
	
	/**
	 * A non-static inner class, so it reads url, handler, taskId and the other fields from its
	 * enclosing DownloadServer and must be created through an instance, e.g. server.new
	 * DownloadThread().start().
	 */
	public final class DownloadThread extends Thread {
		@Override
		public final void run() {
			InputStream in = null;
			FileOutputStream out = null;
			File file = null;
			try {
				URL downloadUrl = new URL(url);
				URLConnection conn = downloadUrl.openConnection();
				in = conn.getInputStream();
				if (in == null) {
					handler.sendEmptyMessage(0);
					return;
				}
				// getContentLength returns -1 when the server sends no length, so a missing or
				// zero length is treated as a failure before any file is created. This check also
				// keeps the progress division below from dividing by zero.
				long totalLength = conn.getContentLength();
				if (totalLength < 1) {
					handler.sendEmptyMessage(0);
					return;
				}

				// set tag
				downloadingIds.add(taskId);

				// 第一条通知:开始下载
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = appName;
				msg.arg2 = taskId;

				handler.sendMessage(msg);

				String dir;

				boolean externalMounted = isExternalStorageMounted();
				File externalDirectory = Environment
						.getExternalStorageDirectory();
				StatFs statFs = new StatFs(externalDirectory.getPath());
				// Free space is available blocks times block size, e.g. 10,000 blocks of 4096
				// bytes gives 40,960,000 bytes. The product is computed as a long because
				// sizeOfBlock is a long, so large volumes do not overflow int.
				long sizeOfBlock = statFs.getBlockSize();
				long freeSpace = statFs.getAvailableBlocks()
						* sizeOfBlock;

				// fall back to internal storage when external storage is missing or too small
				if (externalMounted && freeSpace > totalLength) {
					dir = DownloadServer.getDownloadDir();
				} else {
					dir = context.getFilesDir().getAbsolutePath();
				}

				// For example, appName "My/App" with appId 42 becomes dir/My_App_42.apk, because
				// toFileName replaces both kinds of slash with underscores.
				filePath = dir + File.separator + toFileName(appName) + "_" + appId + ".apk";
				file = createApkFile(filePath);

				out = new FileOutputStream(file);

				byte[] buffer = new byte[1024];

				int byteIn;
				/*
				 * 记录下载进度
				 */
				long loadedLength = 0L;
				int lastProgress = 0;
				int currentProgress;
				long interval = System.currentTimeMillis();
				while ((byteIn = in.read(buffer)) != -1) {

					out.write(buffer, 0, byteIn);

					loadedLength += byteIn;
					// Whole percent from bytes so far, e.g. 1024 of 2000 bytes gives 51.
					// Multiplying before dividing keeps precision in long arithmetic.
					currentProgress = (int) (loadedLength * 100 / totalLength);
					// A progress message goes out only when the percent has risen and more than
					// 350 ms have passed since the last one, which keeps the handler from being
					// flooded. 100 bypasses the throttle, so the final percent is always reported.
					if (currentProgress == 100 || (currentProgress - lastProgress > 0
							&& System.currentTimeMillis() - interval > 350)) {
						interval = System.currentTimeMillis();

						// 第二条通知:正在下载
						Message downloadMsg = Message.obtain();
						downloadMsg.what = 2;
						downloadMsg.arg1 = currentProgress;
						downloadMsg.arg2 = taskId;
						downloadMsg.obj = appName;

						handler.sendMessage(downloadMsg);
						lastProgress = currentProgress;
					}
				}
				out.flush();

				// 100毫秒后，第三条通知:下载完成
				Thread.sleep(100L);

				Message finishMsg = Message.obtain();
				finishMsg.what = 3;
				finishMsg.obj = filePath;
				finishMsg.arg2 = taskId;

				handler.sendMessage(finishMsg);

				// The id is removed only after the finish message is queued, so isDownloading
				// stays true until the handler has been told.
				downloadingIds.remove(taskId);

			} catch (Exception e) {
				e.printStackTrace();
				Message errorMsg = Message.obtain();
				errorMsg.what = 0;
				errorMsg.arg2 = taskId;

				handler.sendMessage(errorMsg);

				// remove tag
				downloadingIds.remove(taskId);
				// On any failure the partial file is deleted, so no truncated APK is left at
				// filePath.
				if (file != null && file.exists()) {
					file.delete();
				}
				Logger.logException("DownloadServer", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						Logger.logException("DownloadServer", e);
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						Logger.logException("DownloadServer", e);
					}
				}
			}
		}
	}

    /**
     * Checks the shared set that DownloadThread fills with task ids, so callers must pass the
     * value they gave as taskId.
     */
    public static boolean isDownloading(int appId) {
        return downloadingIds.contains(appId);
    }

	private static boolean isExternalStorageMounted() {
		boolean mounted = false;
		try {
			mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			Logger.logException("DownloadServer", e);
		}
		return mounted;
	}

	public static String getDownloadDir() {
		// Returns an empty string when external storage is not mounted; DownloadThread calls it
		// only after that check succeeds.
		return isExternalStorageMounted() ? Environment.getExternalStorageDirectory().getPath() : "";
	}

	private static String toFileName(String name) {
		return String.valueOf(name).replace('/', '_').replace('\\', '_');
	}

	/**
	 * Creates the parent folders and the file if absent, and applies the chmod mode to both. On an
	 * exception it logs and returns whatever File was built so far. For example, a path with no
	 * separator makes lastIndexOf return -1, substring throws, and the result is null.
	 */
	private static File createFile(String filePath, String chmod) {
		File file = null;
		try {
			String dir = filePath.substring(0, filePath.lastIndexOf(File.separator));
			File folder = new File(dir);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			setFilePermissions(folder.getAbsolutePath(), chmod);
			file = new File(filePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			setFilePermissions(file.getAbsolutePath(), chmod);
		} catch (Exception e) {
			Logger.logException("DownloadServer", e);
			e.printStackTrace();
		}
		return file;
	}

	private static void setFilePermissions(String path, String chmod) {
		try {
			// pass the path as a single argument so names with spaces stay intact
			Runtime.getRuntime().exec(new String[] {"chmod", chmod, path});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("DownloadServer", e);
		}
	}

	public static File createApkFile(String filePath) {
		// Mode 755 gives the owner full access and everyone else read and execute, applied to both
		// the APK and its folder.
		return createFile(filePath, "755");
	}

}
