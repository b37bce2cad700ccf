/*
 * Shows the user's AppConnect offer-wall point balance next to the name and version of the
 * companion package, and lets the user earn points or open that package's store page. onCreate
 * builds the views and reads the package info. Each onStart asks AppConnect for the balance, and
 * the reply comes back through the UpdatePointsNotifier callbacks, which post to the UI thread
 * before touching views. A balance of 80 or more broadcasts a removal action and offers to
 * uninstall this app. initUI must run before any callback, because the callbacks write to the
 * cached TextViews.
 */
package com.calbevex.adkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calbevex.simpletools.common.utils.ApplicationUtils;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

/**
 * Receives balance results from AppConnect through getUpdatePoints or getUpdatePointsFailed.
 */
public class ADKeyActivity extends Activity implements UpdatePointsNotifier {

    /**
     * Package whose label and version are displayed, and whose store page the download button
     * opens.
     */
    public static final String PACKAGE_NAME = "com.calbevex.assistivetouch";
    public static final String ACTION = "com.calbevex.assistivetouch.ACTION_GET_POINT";
    private TextView tvPoint;
    private TextView tvName;
    private TextView tvVersionName;
    private TextView tvVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Gets the AppConnect instance for this activity before any points or offers call;
        // onDestroy releases it through the same getInstance call.
        AppConnect.getInstance(this);

        // Caches the TextViews so the package-info block below and the points callback can set
        // their text.
        initUI();
        // check installed
        try {
            PackageManager manager = getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is absent, so the catch
            // block is the path that reveals the download button.
            PackageInfo info = manager.getPackageInfo(PACKAGE_NAME, 0);
            if (info != null) {
                String appName = info.applicationInfo.loadLabel(manager)
                        .toString();
                String versionName = info.versionName;
                int versionCode = info.versionCode;

                tvName.setText(appName);
                tvVersionName.setText(getString(R.string.your_version_name,
                        versionName));
                tvVersionCode.setText(getString(R.string.your_version_code,
                        String.valueOf(versionCode)));
            } else {
                findViewById(R.id.btn_download_et).setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            findViewById(R.id.btn_download_et).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, not only on creation, so the balance is queried again each time the
        // screen becomes visible, for example after returning from the offer wall; the spinner is
        // hidden in getUpdatePoints.
        AppConnect.getInstance(this).getPoints(this);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    private void initUI() {
        tvPoint = (TextView) findViewById(R.id.tv_your_point);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvVersionName = (TextView) findViewById(R.id.tv_version_name);
        tvVersionCode = (TextView) findViewById(R.id.tv_version_code);

        findViewById(R.id.btn_get_point).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppConnect.getInstance(ADKeyActivity.this).showOffers(
                                ADKeyActivity.this);
                    }
                });

        findViewById(R.id.btn_download_et).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A market: URI is resolved by whatever installed store handles it,
                        // pointed at the companion package.
                        intent.setData(Uri.parse("market://details?id="
                                + PACKAGE_NAME));
                        startActivity(intent);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AppConnect instance when the activity goes away.
        AppConnect.getInstance(this).finalize();
    }

    @Override
    public void getUpdatePoints(String currencyName, final int pointTotal) {
        // Views may only be changed on the UI thread, so the update is posted with runOnUiThread;
        // pointTotal is final so the Runnable can capture it.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                findViewById(R.id.progress).setVisibility(View.GONE);
                tvPoint.setText(getString(R.string.your_point, pointTotal));
                // A total of 80 sends the broadcast and shows the dialog, while 79 only updates
                // the text; because onStart queries again, this repeats on every start while the
                // balance stays at 80 or more.
                if (pointTotal >= 80) {
                    Intent intent = new Intent(
                            "com.calbevex.assistivetouch.ADBroadcastReceiver.ACTION_REMOVE");
                    // Implicit broadcast by action string, delivered to any receiver registered
                    // for that action.
                    sendBroadcast(intent);
                    // dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(ADKeyActivity.this);
                    builder.setTitle(R.string.congratulation);
                    builder.setMessage(R.string.dialog_info_remove_ad);
                    builder.setIcon(android.R.drawable.ic_dialog_info);

                    // One listener serves both dialog buttons and uses which to tell them apart;
                    // each button closes the dialog.
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                // Builds an uninstall request for this app's own package through
                                // ApplicationUtils; FLAG_ACTIVITY_NEW_TASK starts it in its own
                                // task.
                                Intent intent = ApplicationUtils
                                        .getDeletePackageIntent(getPackageName());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            dialog.dismiss();
                        }

                    };
                    builder.setPositiveButton(R.string.uninstall, listener);
                    builder.setNegativeButton(R.string.close, listener);
                    builder.create().show();
                }
            }
        });
    }

    @Override
    public void getUpdatePointsFailed(final String error) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Uses the application context so the toast does not hold a reference to the
                // activity.
                Toast.makeText(ADKeyActivity.this.getApplicationContext(),
                        R.string.error_get_point, Toast.LENGTH_LONG).show();
            }
        });
        
    }

}
