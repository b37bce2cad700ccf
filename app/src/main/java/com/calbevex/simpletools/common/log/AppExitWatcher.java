/*
 * Counts acquire and release calls and, when the count returns to zero, posts a check that ends
 * the process ten seconds later if it is in the background. While the process stays in the
 * foreground, the check reposts itself every ten seconds, and acquire cancels it. Before exiting,
 * the service connection is unbound when setApplication has supplied an application.
 */
package com.calbevex.simpletools.common.log;

import android.os.Handler;
import android.os.Message;

import com.calbevex.simpletools.common.BaseApplication;

import java.io.BufferedReader;
import java.io.FileReader;

public final class AppExitWatcher {
	private static Integer refCount = 0;
	private static ExitHandler exitHandler = new ExitHandler();
	
	public static BaseApplication application = null;
	
	private final static class ExitHandler extends Handler {

		/**
		 * Reads the first line of /proc/self/oom_adj and treats a positive value as background. A
		 * missing line or any read or parse error yields false, which postpones the exit.
		 */
		public static final boolean isBackground() {
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new FileReader("/proc/self/oom_adj"));
				String adj = bufferedReader.readLine();
				bufferedReader.close();
				return Integer.parseInt(adj) > 0;
			} catch (Exception e) {
				Logger.logException("UiHistoryUtil", e);
				e.printStackTrace();
			}finally{
				if(bufferedReader != null){
					try {
						bufferedReader.close();
					} catch (Exception e) {
						Logger.logException("UiHistoryUtil", e);
						e.printStackTrace();
					}
				}
			}
			return false;
		}
		
		@Override
		public final void handleMessage(Message message) {
			switch (message.what) {
			case 100001:
				if(isBackground()){
					if(application != null && BaseApplication.getServiceConnection() != null){
						try {
							application.unbindService(BaseApplication.getServiceConnection());
						} catch (Exception e) {
							Logger.logException("UiHistoryUtil", e);
							e.printStackTrace();
						}
					}
					System.runFinalization();
					System.exit(0);
				}else{
					// Removing first keeps at most one pending check, so repeated foreground
					// checks never pile up.
					this.removeMessages(100001);
					this.sendEmptyMessageDelayed(100001, 10000L);
				}
				break;

			case 100002:
				this.removeMessages(100002);
				System.runFinalization();
				System.exit(0);
				break;
			}
		}
	}
	
	public static void acquire(){
		// One lock for both: refCount is a new Integer after each change.
		synchronized (AppExitWatcher.class) {
			cancelExit();
			refCount += 1;
		}
	}
	
	public static void release(){
		synchronized (AppExitWatcher.class) {
			// Each call must pair with an earlier acquire. Extra releases push the count below
			// zero, and then no exit is posted.
			refCount -= 1;
			if(refCount == 0){
				exitHandler.sendEmptyMessageDelayed(100001, 10000L);
			}
		}
	}
	
	public static void setApplication(BaseApplication app){
		application = app;
	}
	
	public static void cancelExit(){
		exitHandler.removeMessages(100001);
	}
	
	public static void scheduleExit(){
		if(ExitHandler.isBackground())
			exitHandler.sendEmptyMessageDelayed(100001, 10000L);
	}
}
