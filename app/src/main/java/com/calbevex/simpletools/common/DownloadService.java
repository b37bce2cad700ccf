/*
 * Runs background downloads started by intents that carry a serialized DownloadTask under
 * "download_task". onStart records each new task in a shared set and gives it its own thread;
 * starting a task equal to one still running only shows a toast. Each thread may post a
 * notification keyed by the task's hash code, then streams the HTTP response to filePath +
 * fileName. It cancels that notification and broadcasts success or failure, with the task
 * attached, to DownloadBroadcastReceiver. taskFinished then removes the task and stops the service
 * when the set is empty; both methods synchronize on the service around the set.
 */
package com.calbevex.simpletools.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.calbevex.simpletools.common.bean.DownloadTask;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * 后台下载服务，收到DownloadTask后即开始下载，目前不支持失败重试。 如果需要下载后安装，只需要将DownloadTask的DoneAction设置为
 * 1（安装APK）即可。
 * 
 * 
 */
public class DownloadService extends Service
{
	/**
	 * Tasks with a download in progress, keyed by DownloadTask.equals (url, filePath and
	 * fileName), so a second start for the same file is refused. Only the synchronized onStart and
	 * taskFinished touch it.
	 */
	private Set<DownloadTask> runningDownloadTasks = new HashSet<DownloadTask>();

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported, so callers start the service with an intent.
		return null;
	}

	@Override
	public synchronized void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
		LogUtils.i("intent:" + intent);
		// restarted by the system without its intent, or started without a task
		if (intent == null || intent.getSerializableExtra("download_task") == null)
		{
			// Stops only when nothing is running, so a start without a task never ends a service
			// whose threads are still downloading.
			if (runningDownloadTasks.size() == 0)
				stopSelf();
			return;
		}
		LogUtils.i(intent.getSerializableExtra("download_task").toString());
		DownloadTask downloadTask = (DownloadTask) intent
				.getSerializableExtra("download_task");
		// add returns false when an equal task is already in the set; that case shows a toast and
		// starts no second thread.
		final boolean added = runningDownloadTasks.add(downloadTask);
		if (added)
			new DownloadTaskThread(downloadTask).start();
		else
			Toast.makeText(
					getApplicationContext(),
					downloadTask.getName() + getString(R.string.downloading),
					Toast.LENGTH_LONG).show();
	}

	/**
	 * Each download thread calls this once it is done. Sharing the service lock with onStart means
	 * a task added at the same moment is counted before the empty check can stop the service.
	 */
	private synchronized void taskFinished(DownloadTask downloadTask)
	{
		runningDownloadTasks.remove(downloadTask);
		if (runningDownloadTasks.size() == 0)
		{
			DownloadService.this.stopSelf();
		}
	}

	private class DownloadTaskThread extends Thread
	{
		private DownloadTask downloadTask;

		public DownloadTaskThread(final DownloadTask downloadTask)
		{
			this.downloadTask = downloadTask;
		}

		@Override
		public void run()
		{
			boolean downloadSuccess = false;
			File file = null;// save file
			Context context = DownloadService.this.getApplicationContext();
			if (downloadTask.isNotificationEnable())
			{
				Intent moreIntent = new Intent(context,
						SimpleToolsAppListActivity.class);
				moreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 1000 with FLAG_UPDATE_CURRENT gives every download the same
				// PendingIntent, which opens the app list. The notification id is the task's hash
				// code, which the later cancel calls reuse.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 1000, moreIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationUtils.notifiy(context, downloadTask.hashCode(),
						R.drawable.ic_notification,
						context.getString(R.string.simple_tools),
						downloadTask.getName()
								+ context.getString(R.string.downloading),
						pendingIntent, Notification.FLAG_AUTO_CANCEL, null);
			}
			try
			{
				URL url = new URL(downloadTask.getUrl());
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();
				// 45000 ms applies to opening the connection and to each read; running out of time
				// ends in the IOException branch.
				httpConnection.setConnectTimeout(45000);
				httpConnection.setReadTimeout(45000);
				httpConnection.setRequestProperty("User-Agent", "NetFox");
				int responseCode = httpConnection.getResponseCode();

				LogUtils.i("responseCode:" + responseCode);
				String headerName = "";
				// Remains -1 when the response has no content-length header; the value is only
				// logged.
				int fileLength = -1;
				// Key lookup starts at 1 because index 0 is the status line, whose key is null and
				// would end the loop at once.
				for (int i = 1; (headerName = httpConnection.getHeaderFieldKey(i)) != null; i++)
				{
					if (headerName.equalsIgnoreCase("content-length"))
					{
						fileLength = Integer.parseInt(httpConnection
								.getHeaderField(headerName));
						break;
					}
				}
				LogUtils.i("file length:" + fileLength);

				final InputStream in = httpConnection.getInputStream();
				byte[] buf = new byte[1024];

				int readCount = 0;

				// The file's path is plain concatenation, so filePath must end with a separator:
				// "/sdcard/dl/" + "a.apk" gives "/sdcard/dl/a.apk".
				File path = new File(downloadTask.getFilePath());
				if (!path.exists())
				{
					LogUtils.i("file path not exists");
					path.mkdirs();
				}
				file = new File(downloadTask.getFilePath()
						+ downloadTask.getFileName());

				boolean mkdir = file.mkdir();
				LogUtils.i("mkdir:" + mkdir);
				// Any earlier copy of the file is removed before the new one is written.
				if (file.exists())
				{
					LogUtils.i("file is exists");
					file.delete();
				}

				FileOutputStream out = new FileOutputStream(file);

				// Copies 1024 bytes at a time until read returns -1 at end of stream.
				while ((readCount = in.read(buf)) > 0)
				{
					out.write(buf, 0, readCount);
				}
				in.close();

				out.flush();
				out.close();
				// Cancels the "downloading" notification before the success broadcast, which
				// carries the task so the receiver can act on its doneAction.
				NotificationUtils.cancel(DownloadService.this
						.getApplicationContext(), downloadTask.hashCode());
				Intent broadcastIntent = new Intent(DownloadService.this
						.getApplicationContext(), DownloadBroadcastReceiver.class);
				broadcastIntent
						.setAction(DownloadBroadcastReceiver.ACTION_DOWNLOAD_SUCCESS);
				broadcastIntent.putExtra("download_task", downloadTask);
				DownloadService.this.sendBroadcast(broadcastIntent);
				downloadSuccess = true;
			}
			catch (MalformedURLException e)
			{
				// A malformed URL fails before any file is created, so file is still null by the
				// time the cleanup below runs.
				e.printStackTrace();
				NotificationUtils.cancel(DownloadService.this
						.getApplicationContext(), downloadTask.hashCode());
				Intent broadcastIntent = new Intent(DownloadService.this
						.getApplicationContext(), DownloadBroadcastReceiver.class);
				broadcastIntent
						.setAction(DownloadBroadcastReceiver.ACTION_DOWNLOAD_FAILURE);
				broadcastIntent.putExtra("download_task", downloadTask);
				DownloadService.this.sendBroadcast(broadcastIntent);
			}
			catch (IOException e)
			{
				// Connection, timeout, read and write failures all end here and send the same
				// failure broadcast as a malformed URL.
				e.printStackTrace();
				NotificationUtils.cancel(DownloadService.this
						.getApplicationContext(), downloadTask.hashCode());
				Intent broadcastIntent = new Intent(DownloadService.this
						.getApplicationContext(), DownloadBroadcastReceiver.class);
				broadcastIntent
						.setAction(DownloadBroadcastReceiver.ACTION_DOWNLOAD_FAILURE);
				broadcastIntent.putExtra("download_task", downloadTask);
				DownloadService.this.sendBroadcast(broadcastIntent);
			}
			// After a failure, a partly written file is marked for deletion when the VM exits
			// instead of being removed at once.
			if (!downloadSuccess)
			{
				if (file != null)
					file.deleteOnExit();
			}
			// Reached after success and after both caught failures, so the task leaves the running
			// set and the service can stop.
			taskFinished(downloadTask);
		}
	}
}
