/*
 * Paged app-list request: it adds start and len to the common parameters, encrypts the JSON with
 * Triple DES, Base64-encodes the result for sending, and hands each JSON reply to AppListParseTask
 * on a new thread. Parsed apps and the total count live in static fields shared by all instances,
 * which the parse task guards with the class lock. A static cancelled flag is set by cancelRequest
 * and read by isCancel.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;

import com.nd.dianjin.secret.Base64Helper;
import com.nd.dianjin.secret.Des3Helper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.LogUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppListRequest extends AbstractServiceRequest {
	/**
	 * Raw list of AppInfo filled by AppListParseTask and read by other classes; its order depends
	 * on the sort value of the last page.
	 */
	public static List allAppInfoList = new ArrayList();
	static List installedAppList = new ArrayList();
	static List notInstalledAppList = new ArrayList();

	public static int totalCount = 0;
	private static boolean cancelled = false;

	private int pageNum;
	private int pageSize;
	/**
	 * Package-private so AppListParseTask can clear it after emptying the lists on the first page
	 * of a refresh.
	 */
	boolean refresh = false;

	public GetAppListRequest(Context context) {
		super(context);
	}

	/**
	 * Writes start and len into the given params object and serialises it; on JSONException the
	 * error is logged and null is returned.
	 */
	private byte[] buildPageParams(JSONObject params) {
		byte[] data = null;
		try {
			params.put("start", getPageNum());
			params.put("len", getPageSize());
			// getBytes uses the platform default charset.
			data = params.toString().getBytes();
		} catch (JSONException e) {
			LogUtil.e("getAppListRequest", e.toString());
		}
		return data;
	}

	public static void cancelRequest() {
		cancelled = true;
	}

	public static boolean isAppInstalledFromDianjin(Context context,
			AppInfo appInfo) {
		// An activation time other than 0 counts as installed through this platform.
		return appInfo.getActivationTime() != 0;
	}

	public static boolean isCancel() {
		return cancelled;
	}

	@Override
	public byte[] getEncryptData() throws InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		JSONObject commonParams = generateCommonParameters();
		// setPageNum and setPageSize must be called first, or start and len are both sent as 0.
		byte[] params = buildPageParams(commonParams);

		// Encrypts first, then Base64-encodes, then converts the text back to bytes for the
		// request body.
		byte[] byteContent = Base64Helper.encode(Des3Helper.Des3Encrypt(params))
				.getBytes();

		return byteContent;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void parseComplexData(JSONObject json, Handler handler) {
		// Parses on a new thread, so the caller returns at once; the task reports back through
		// handler.
		new Thread(new AppListParseTask(this, json, handler)).start();
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
