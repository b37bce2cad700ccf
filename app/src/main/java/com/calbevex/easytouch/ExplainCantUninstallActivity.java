/*
 * Shows a single shared system-alert dialog with HTML-formatted title and reason text taken from
 * string resources, plus yes and no buttons. Yes opens DeviceAdminAddActivity and then closes the
 * dialog; no only closes it. The context from the first showDialog call is kept and used for every
 * later string lookup and launch.
 */
package com.calbevex.easytouch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.util.ResourceHelper;
import com.calbevex.assistivetouch.ui.ListenHomeDialog;

public class ExplainCantUninstallActivity extends ListenHomeDialog implements View.OnClickListener {

    private static final String TAG = ExplainCantUninstallActivity.class.getSimpleName();

    private static ExplainCantUninstallActivity instance = null;

    private Context context;

    private ExplainCantUninstallActivity(Context context) {
        // The dialog style is looked up by name at runtime through ResourceHelper.
        super(context, ResourceHelper.getResourceId(context, "style", "MyDialog"));
        this.context = context;
    }

    public static void showDialog(Context context) {
        // The instance is created once and kept in a static field, so a later call's context
        // argument is ignored.
        if (instance == null) instance = new ExplainCantUninstallActivity(context);
        instance.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A system alert window lets the dialog appear without an owning Activity window.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        setContentView(R.layout.uninstall_dialog);

        findViewById(R.id.btn_yes).setOnClickListener(this);
        findViewById(R.id.btn_no).setOnClickListener(this);

        TextView uninstallTitleView = (TextView) findViewById(R.id.uninstallTitleTv);
        // Html.fromHtml renders any markup in the string resource as styled text.
        uninstallTitleView.setText(Html.fromHtml(context.getString(R.string.uninstall_title)));

        TextView uninstallMsgView = (TextView) findViewById(R.id.uninstallMsgTv);
        uninstallMsgView
                .setText(Html.fromHtml(context.getString(R.string.uninstall_reason)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_yes:
                Intent intent = new Intent(context, DeviceAdminAddActivity.class);
                // NEW_TASK is needed because the stored context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // falls through: the dialog also closes after opening the device admin screen
            case R.id.btn_no:
                this.dismiss();
            default:
                break;

        }
    }

}
