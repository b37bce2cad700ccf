/*
 * Parses one page of an app-list JSON reply into AppInfo objects on a background thread, stores
 * them in GetAppListRequest's static lists, then posts a success message to the request's handler.
 * The whole run holds the GetAppListRequest class lock, so pages from concurrent requests do not
 * interleave. With sort equal to 1, apps are split by whether they are installed, and
 * allAppInfoList is rebuilt with not-installed apps first; otherwise they are appended to
 * allAppInfoList. A refresh request empties the lists first and clears its flag, so later pages
 * append.
 */
package com.nd.dianjin.webservice;

import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

final class AppListParseTask implements Runnable {
	private GetAppListRequest request;
	private final JSONObject json;
	private final Handler handler;

	AppListParseTask(GetAppListRequest request, JSONObject json, Handler handler) {
		this.request = request;
		this.json = json;
		this.handler = handler;
	}

	@Override
	public final void run() {

		// The lists are shared by every request: one page at a time clears and fills them.
		synchronized (GetAppListRequest.class) {
			// Overwritten by every page with the server's total, a missing count giving 0.
			GetAppListRequest.totalCount = json.optInt("count");

			int sort = json.optInt("sort");

			// Only the first page parsed after setRefresh(true) clears the lists; resetting the
			// flag makes later pages of the same request append.
			if (request.refresh) {
				request.refresh = false;
				GetAppListRequest.installedAppList.clear();
				GetAppListRequest.notInstalledAppList.clear();
				GetAppListRequest.allAppInfoList.clear();
			}
			LogUtil.i("sort=", String.valueOf(sort));
			try {
				// If list is absent, optJSONArray returns null and array.length() throws; the
				// catch below logs it, and the success message is still sent with whatever the
				// lists already hold.
				JSONArray array = json.optJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					AppInfo app = new AppInfo();
					JSONObject item = array.getJSONObject(i);
					app.setId(item.optInt("app_id"));
					app.setPackageName(item.optString("app_key"));
					app.setName(item.optString("app_name").trim());
					app.setVersion(item.optString("app_version"));
					app.setUpdateTime(item.optString("app_time"));
					app.setDesc(item.optString("app_desc"));
					app.setDetail(item.optString("app_detail"));
					app.setDownloadUrl(item.optString("app_package"));
					app.setIconUrl(item.optString("app_icon"));
					app.setSize(item.optInt("app_size"));
					app.setMoneyName(item.optString("dev_money_name"));
					app.setMoneyUnit(item.optString("dev_money_unit"));
					app.setOperate(item.optString("operate"));
					app.setMoney((float)item.optDouble("app_money"));
					app.setGrade(item.optInt("app_grade"));
					app.setActivationTime(item.optLong("active_time"));
					// Only an adv_signin value of 1 enables sign-in; 0, a missing key or any other
					// value gives false.
					app.setCanSignIn(item.optInt("adv_signin") == 1);
					app.setSigninMoney(item.optLong("adv_signin_money"));
					app.setSigninTime(item.optLong("signin_time"));
					LogUtil.d("getAppListRequest", "signintime--->" + app.getSigninTime());
					if (sort == 1) {
						if (AppManager.isAppInstalled(request.context,
								app.getPackageName())) {
							GetAppListRequest.installedAppList.add(app);
						} else {
							GetAppListRequest.notInstalledAppList.add(app);
						}
					} else {
						GetAppListRequest.allAppInfoList.add(app);
					}
				}
			} catch (Exception e) {
				LogUtil.e("getAppListRequest", "appList JSON Parse Error");
			}

			// The two lists build up across pages, so allAppInfoList is rebuilt in full each time;
			// for example, installed [A] and not installed [B, C] give [B, C, A].
			if (sort == 1) {
				GetAppListRequest.allAppInfoList.clear();
				GetAppListRequest.allAppInfoList
						.addAll(GetAppListRequest.notInstalledAppList);
				GetAppListRequest.allAppInfoList
						.addAll(GetAppListRequest.installedAppList);
			}
			// Runs after the lists are final, so the install check sees the complete, reordered
			// set.
			AppManager.judgeAdListInstallState(request.context);
			Message msg = Message.obtain();
			msg.what = BusinessProcess.SUCCESS;
			// arg1 of 2 makes RequestResultHandler pass the message to RequestHelper.handleRequest
			// rather than handleMessage, which is used for arg1 1.
			msg.arg1 = 2;
			msg.arg2 = 0;
			// Carries the total count, boxed as an Integer.
			msg.obj = GetAppListRequest.totalCount;
			BusinessProcess.sendSuccessMessage(handler, msg);
		}
	}
}
