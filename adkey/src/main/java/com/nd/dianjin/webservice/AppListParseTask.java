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
			GetAppListRequest.totalCount = json.optInt("count");

			int sort = json.optInt("sort");

			if (request.refresh) {
				request.refresh = false;
				GetAppListRequest.installedAppList.clear();
				GetAppListRequest.notInstalledAppList.clear();
				GetAppListRequest.allAppInfoList.clear();
			}
			LogUtil.i("sort=", String.valueOf(sort));
			try {
				JSONArray array = json.optJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					AppInfo h = new AppInfo();
					JSONObject o = array.getJSONObject(i);
					h.setId(o.optInt("app_id"));
					h.setPackageName(o.optString("app_key"));
					h.setName(o.optString("app_name").trim());
					h.setVersion(o.optString("app_version"));
					h.setUpdateTime(o.optString("app_time"));
					h.setDesc(o.optString("app_desc"));
					h.setDetail(o.optString("app_detail"));
					h.setDownloadUrl(o.optString("app_package"));
					h.setIconUrl(o.optString("app_icon"));
					h.setSize(o.optInt("app_size"));
					h.setMoneyName(o.optString("dev_money_name"));
					h.setMoneyUnit(o.optString("dev_money_unit"));
					h.setOperate(o.optString("operate"));
					h.setMoney((float)o.optDouble("app_money"));
					h.setGrade(o.optInt("app_grade"));
					h.setActivationTime(o.optLong("active_time"));
					h.setCanSignIn(o.optInt("adv_signin") == 1);
					h.setSigninMoney(o.optLong("adv_signin_money"));
					h.setSigninTime(o.optLong("signin_time"));
					LogUtil.d("getAppListRequest", "signintime--->" + h.getSigninTime());
					if (sort == 1) {
						if (AppManager.isAppInstalled(request.context,
								h.getPackageName())) {
							GetAppListRequest.installedAppList.add(h);
						} else {
							GetAppListRequest.notInstalledAppList.add(h);
						}
					} else {
						GetAppListRequest.allAppInfoList.add(h);
					}
				}
			} catch (Exception e) {
				LogUtil.e("getAppListRequest", "appList JSON Parse Error");
			}

			if (sort == 1) {
				GetAppListRequest.allAppInfoList.clear();
				GetAppListRequest.allAppInfoList
						.addAll(GetAppListRequest.notInstalledAppList);
				GetAppListRequest.allAppInfoList
						.addAll(GetAppListRequest.installedAppList);
			}
			AppManager.judgeAdListInstallState(request.context);
			Message msg = Message.obtain();
			msg.what = BusinessProcess.SUCCESS;
			msg.arg1 = 2;
			msg.arg2 = 0;
			msg.obj = GetAppListRequest.totalCount;
			BusinessProcess.sendSuccessMessage(handler, msg);
		}
	}
}
