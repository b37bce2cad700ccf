/*
 * Shows a full-screen guide dialog with two entries that open permission and app-settings screens.
 * Whether it uses a security-center intent or a standard settings intent depends on the device's
 * system version name. onCreate must run before any click, since it picks the layout and sets
 * isMiuiV6, which onClick reads. Each entry tries its specific screen first and falls back to
 * broader settings when starting an activity throws. If even the general settings screen cannot
 * start, the dialog dismisses itself.
 */
package com.calbevex.assistivetouch.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.util.SystemPropertyReader;

public class XiaoMiHelpDialog extends Dialog implements View.OnClickListener {
    /**
     * 指南布局文件
     */
    private View helpView;
    /**
     * miui6？
     */
    private boolean isMiuiV6;

    /**
     * Used both to inflate the guide layouts and to start every settings activity.
     */
    Context context;

    /**
     * 设置指南对话框
     * 
     * @param context
     *            上下文
     */
    public XiaoMiHelpDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar);
        this.context = context;
    }

    /**
     * 响应点击
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.miui_help_01:
            // 悬浮窗权限设置指南
        	if (isMiuiV6) {
				// 启动小米应用请求权限页面--miui_v6的设置入口
        		try {
					// The security-center permission editor receives this app's package name in
					// extra_pkgname.
					Intent editorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
					editorIntent.setClassName("com.miui.securitycenter","com.miui.permcenter.permissions.AppPermissionsEditorActivity");
					editorIntent.putExtra("extra_pkgname", context.getPackageName());
			    	context.startActivity(editorIntent);
				} catch (Exception e) {
					// Any exception from starting the activity, such as no matching activity,
					// drops to the general settings screen.
					e.printStackTrace();
					try {
						final Intent intent = new Intent(Settings.ACTION_SETTINGS);
						// FLAG_ACTIVITY_NEW_TASK lets the screen start even when context is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (Exception e2) {
						// With no settings screen left to open, the dialog closes, but only if it
						// is still showing.
						if (isShowing())
							dismiss();
					}
				}
			}else{
				PackageManager pm = context.getPackageManager();
				try {
					// 获取该应用的uid
					PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);

					// This editor identifies the app by the uid taken from PackageInfo, not by
					// package name. A failed package lookup lands in the same fallback as a failed
					// start.
					Intent editorIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
					editorIntent.setClassName("com.android.settings","com.miui.securitycenter.permission.AppPermissionsEditor");

					editorIntent.putExtra("extra_package_uid", info.applicationInfo.uid);

					context.startActivity(editorIntent);

				} catch (Exception e) {

					try {
						// The first fallback is the standard app details page for this package,
						// addressed by a package: URI.
						Intent detailsIntent = new Intent();
						detailsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						detailsIntent.setData(Uri.fromParts("package",
								context.getPackageName(), null));

						context.startActivity(detailsIntent);
					} catch (Exception ex) {
						try {
							final Intent intent = new Intent(Settings.ACTION_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} catch (Exception e2) {
							if (isShowing())
								dismiss();
						}
					}
				}
			}
        	break;
        case R.id.miui_help_02:
            // 应用信息指南
        	if (isMiuiV6) {
				// 启动小米应用安全页面--miui_v6的设置入口
        		try {
            		// The security center's main permission page is opened without any app extra.
            		final Intent intent = new Intent("miui.intent.action.LICENSE_MANAGER");
					intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						final Intent intent = new Intent(Settings.ACTION_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (Exception e2) {
						if (isShowing())
							dismiss();
					}
				}
			}else{
				Intent intent = new Intent();
				final int apiLevel = Build.VERSION.SDK_INT;
				if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {// 2.3（ApiLevel 9）以上，使用SDK提供的接口
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package",context.getPackageName(), null));
				} else {// 2.3以下，使用非公开的接口（查看InstalledAppDetails源码）
					// 2.2和2.1中，InstalledAppDetails使用的APP_PKG_NAME不同。
					final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg": "com.android.settings.ApplicationPkgName");
					intent.setAction(Intent.ACTION_VIEW);
					intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
					intent.putExtra(appPkgName, context.getPackageName());
				}
				// Whichever API branch built the intent, it shares one fallback to general
				// settings and then dismissal.
				try {
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						final Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
						settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(settingsIntent);
					} catch (Exception e2) {
						if (isShowing())
							dismiss();
					}
				}

			}
        	
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String deviceBrand = Build.BRAND;// 设备品牌
        // isMiuiV6 stays false unless the brand matches and the ro.miui.ui.version.name property
        // contains V6.
        if (deviceBrand != null && deviceBrand.contains("Xiaomi")) {
            // 小米系统版本名
            SystemPropertyReader.getInstance();
            String miuiVersion = SystemPropertyReader.getProperty("ro.miui.ui.version.name");
            // MIUI V6 使用第二套资源
            if (miuiVersion != null && miuiVersion.contains("V6")) {
                isMiuiV6 = true;
                helpView = View.inflate(context, R.layout.xiaomi_help_v6, null);
            } else {
                helpView = View.inflate(context, R.layout.xiaomi_help, null);
            }
        }
        setContentView(helpView);

        // Both layouts must contain miui_help_01 and miui_help_02, because the listeners are
        // looked up by id after the content view is set.
        findViewById(R.id.miui_help_01).setOnClickListener(this);
        findViewById(R.id.miui_help_02).setOnClickListener(this);
    }
}
