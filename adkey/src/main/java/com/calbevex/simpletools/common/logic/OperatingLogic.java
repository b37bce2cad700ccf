/*
 * Drives an in-app recommendation feature built on the Bmob backend and the app's cache directory.
 * isOperatingAvailable holds the feature back until a day after the current version first checked
 * in. getRecommend picks a random not-installed app from the recommend table, prepareRecommend
 * downloads its icon and promotional image into the cache, isRecommendAvailable checks that the
 * image is there, and showRecommend builds a dialog from those cached files. Each method derives
 * the cache file names from the recommendation's objectId the same way, so callers follow that
 * order, and the first two block on network I/O in the calling thread.
 */
package com.calbevex.simpletools.common.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.BmobException;
import cn.bmob.BmobFile;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.calbevex.simpletools.common.R;
import com.calbevex.simpletools.common.bean.Recommend;
import com.calbevex.simpletools.common.exception.ServerErrorException;
import com.calbevex.simpletools.common.ui.DialogPlus;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.PackageUtils;
import com.calbevex.simpletools.common.utils.StringUtils;
import com.calbevex.simpletools.common.utils.UrlConnectionUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class OperatingLogic {
	public static OperatingLogic instance;

	/**
	 * Lazily creates the shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static OperatingLogic getInstance() {
		if (instance == null) {
			instance = new OperatingLogic();
		}
		return instance;
	}

	private OperatingLogic() {
	}
	
	/**
	 * 运营功能是否开启
	 */
	public boolean isOperatingAvailable(Context context){
		// Enforces a 24-hour wait per version code: the first call stores the current time under
		// install_time_<versionCode> and returns false, and later calls return true once more than
		// 86,400,000 ms have passed. Example: stored at T, a call at T + 86,400,001 returns true;
		// after an update the version code gives a new key, so the wait starts again.
		boolean available = false;
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		PackageInfo packageInfo = PackageUtils.getPackageInfo(context);
		String verInstallTimeKey = "install_time_" + packageInfo.versionCode;
		long installTimeMills = sp.getLong(verInstallTimeKey, 0L);
		if (installTimeMills == 0L) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(verInstallTimeKey, System.currentTimeMillis());
			editor.commit();
		}else{
			if(System.currentTimeMillis() > installTimeMills + 1000 * 60 * 60 * 24){
				available = true;
			}
		}
		return available;
	}

	/**
	 * 获取一个随机的推荐应用
	 */
	public Recommend getRecommend(Context context) {
		// Stays null when the query fails, finds no rows with weight 10, or every returned package
		// is already installed.
		Recommend recommend = null;
		
		BmobQuery bmobQuery = new BmobQuery("t_recommend");
		bmobQuery.whereEqualTo("weight", 10);
		try {
			ArrayList<BmobObject> retDatas = bmobQuery.find();
			if(retDatas != null && retDatas.size() > 0){
				
				for (BmobObject bmobObject : retDatas) {
					System.out.println("--"+bmobObject.getString("package_name"));
				}
				//随机打乱排序
				Collections.shuffle(retDatas);
				
				for (BmobObject bmobObject : retDatas) {
					System.out.println("---"+bmobObject.getString("package_name"));
				}
				
				//跳过手机上安装了的
				PackageManager pm = context.getPackageManager();
				// Takes the first shuffled row whose package is not installed: getApplicationInfo
				// succeeds for an installed package, so continue skips it, while
				// NameNotFoundException falls through to build the Recommend.
				for (int i = 0; i < retDatas.size(); i++) {
					BmobObject bmobObject = retDatas.get(i);
					String packageName = bmobObject.getString("package_name");
					try {
						ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
						if(info != null){
							continue;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					
					String objectId = bmobObject.getObjectId();
					String cName = bmobObject.getString("c_name");
					String eName = bmobObject.getString("e_name");
					String cDescription = bmobObject.getString("c_desc");
					String eDescription = bmobObject.getString("e_desc");
					// Each file URL read swallows every exception and leaves the URL null; a URL
					// that begins with the text "null" has each occurrence of "null" replaced by a
					// fixed file-server base.
					String iconUrl = null;
					try {
						BmobFile bmobFile = bmobObject.getBmobFile("icon");
						if(bmobFile != null){
							iconUrl = bmobFile.getFileNameUrl();
							// 如果获取的url地址不对,则手动修正
							 if (iconUrl.startsWith("null")) {
								 iconUrl = iconUrl.replace("null", "http://file.bmob.cn");
							 }
						}
					} catch (Exception e) {
					}
					
					String publicizeUrl = null;
					try {
						BmobFile bmobFile = bmobObject.getBmobFile("publicize");
						if(bmobFile != null){
							publicizeUrl = bmobFile.getFileNameUrl();
							// 如果获取的url地址不对,则手动修正
							 if (publicizeUrl.startsWith("null")) {
								 publicizeUrl = publicizeUrl.replace("null", "http://file.bmob.cn");
							 }
						}
					} catch (Exception e) {
					}
					
					String apkUrl = null;
					try {
						BmobFile bmobFile = bmobObject.getBmobFile("apk");
						if(bmobFile != null){
							apkUrl = bmobFile.getFileNameUrl();
							// 如果获取的url地址不对,则手动修正
							 if (apkUrl.startsWith("null")) {
								 apkUrl = apkUrl.replace("null", "http://file.bmob.cn");
							 }
						}
					} catch (Exception e) {
					}
					
					recommend = new Recommend();
					recommend.objectId = objectId;
					recommend.packageName = packageName;
					// Chinese locales get the c_ name and description; every other language gets
					// the e_ ones.
					if(Locale.getDefault().getLanguage().equalsIgnoreCase("zh")){
						recommend.description = cDescription;
						recommend.name = cName;
					}else{
						recommend.description = eDescription;
						recommend.name = eName;
					}
					recommend.iconUrl = iconUrl;
					recommend.publicizeUrl = publicizeUrl;
					recommend.apkUrl = apkUrl;
					
					System.out.println(recommend.packageName);
					System.out.println(recommend.name);
					System.out.println(recommend.description);
					System.out.println(recommend.iconUrl);
					System.out.println(recommend.publicizeUrl);
					// Stops at the first usable row, so at most one Recommend is built.
					break;
				}
			}
		} catch (BmobException e) {
			e.printStackTrace();
		}
		
		return recommend;
	}
	
	/**
	 * Saves the images as <objectId>_r_icon.jpg and <objectId>_r_pub.jpg in the cache directory
	 * and skips any file already present and readable; failures are printed and leave that file
	 * absent.
	 */
	public void prepareRecommend(Context context, Recommend recommend){
		String iconUrl = recommend.iconUrl;
		String publicizeUrl = recommend.publicizeUrl;
		
		String cachePath = context.getCacheDir().getAbsolutePath() + "/";
		
		try {
			//保存icon
			if(!StringUtils.isNull(iconUrl)){
				String icon_save_path = cachePath + recommend.objectId + "_r_icon.jpg";//文件保存路径
				String icon_save_path_tmp = cachePath + recommend.objectId + "_r_icon.jpg.tmp";//文件保存路径
				File iconFile = new File(icon_save_path);
				if(!iconFile.exists() || !iconFile.canRead()){
					// Downloading to a .tmp name and renaming afterwards keeps a partly written
					// file from appearing under the final name that isRecommendAvailable and
					// showRecommend read.
					File tmpFile = UrlConnectionUtils.requestGet2File(iconUrl, icon_save_path_tmp);
					if(tmpFile != null && tmpFile.exists()){
						tmpFile.renameTo(iconFile);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ServerErrorException e) {
			e.printStackTrace();
		}
		
		// A separate try block, so a failed icon download does not stop the promotional image
		// download.
		try {
			//保存广告图
			if(!StringUtils.isNull(publicizeUrl)){
				String publicize_save_path = cachePath + recommend.objectId + "_r_pub.jpg";//文件保存路径
				String publicize_save_path_tmp = cachePath + recommend.objectId + "_r_pub.jpg.tmp";//文件保存路径
				File publicizeFile = new File(publicize_save_path);
				if(!publicizeFile.exists() || !publicizeFile.canRead()){
					File tmpFile = UrlConnectionUtils.requestGet2File(publicizeUrl, publicize_save_path_tmp);
					if(tmpFile != null && tmpFile.exists()){
						tmpFile.renameTo(publicizeFile);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ServerErrorException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the promotional image decides availability; a missing icon still gives true.
	 */
	public boolean isRecommendAvailable(Context context, Recommend recommend){
		if(recommend == null) return false;
		String cachePath = context.getCacheDir().getAbsolutePath() + "/";
		
		String publicize_save_path = cachePath + recommend.objectId + "_r_pub.jpg";//文件保存路径
		File file = new File(publicize_save_path);
		if(file == null || !file.exists() || !file.canRead()){
			return false;
		}
		return true;
	}

	/**
	 * Expects prepareRecommend to have cached both images first; the Exit button and the back key
	 * both dismiss the dialog and finish the activity, while Close only dismisses it.
	 */
	public void showRecommend(final Activity activity, final Recommend recommend) {
		String cachePath = activity.getCacheDir().getAbsolutePath() + "/";
		String icon_save_path = cachePath + recommend.objectId + "_r_icon.jpg";//文件保存路径
		String publicize_save_path = cachePath + recommend.objectId + "_r_pub.jpg";//文件保存路径

		DialogPlus.Builder builder = new DialogPlus.Builder(activity);
		builder.setTitle(R.string.free_for_you);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DialogInterface.BUTTON_POSITIVE == which) {
					dialog.dismiss();
					activity.finish();
				} else {
					dialog.dismiss();
				}
			}
		};
		builder.setPositiveButton(R.string.exit, listener);
		builder.setNegativeButton(R.string.close, listener);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.dialog_recommend, null);
		// The cached promotional image becomes the background of the dialog layout.
		Bitmap pubBm = BitmapFactory.decodeFile(publicize_save_path);
		BitmapDrawable pubBitmapDrawable = new BitmapDrawable(pubBm);
		contentView.findViewById(R.id.lay_dialog).setBackgroundDrawable(pubBitmapDrawable);
		
		Bitmap iconBm = BitmapFactory.decodeFile(icon_save_path);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(iconBm);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.iv_icon);
		imageView.setImageDrawable(bitmapDrawable);
		
		TextView nameTv = (TextView) contentView.findViewById(R.id.tv_name);
		nameTv.setText(recommend.name);
		
		TextView descTv = (TextView) contentView.findViewById(R.id.tv_desc);
		descTv.setText(recommend.description);
		
		contentView.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				MobclickAgent.onEvent(activity, "recommend");
				// For the gm channel the market intent is limited to the com.android.vending
				// package; other channels let any handler of market: URIs open it. Any exception,
				// such as having no handler, shows a toast instead.
				String channel = ADUtils.getChannel(v.getContext());
				try {
					if (channel.equalsIgnoreCase("gm")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("market://details?id="
										+ recommend.packageName));
						intent.setPackage("com.android.vending");
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("market://details?id="
										+ recommend.packageName));
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					Toast.show(
							activity,
							R.layout.toast_text_base,
							activity.getString(R.string.error_no_market_client));
				}
			}
		});

		builder.setContentView(contentView);
		DialogPlus recommendDialog = builder.create();
		recommendDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                System.out.println("action="+event.getAction());
				boolean return_bln = false;
				// Consumes only the back key's down event; returning false for every other key
				// leaves the dialog's default handling in place.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
					activity.finish();
					return_bln = true;
				}
				return return_bln;
			}
		});
		recommendDialog.show();
	}
}
