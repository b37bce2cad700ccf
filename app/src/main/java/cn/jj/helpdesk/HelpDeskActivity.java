/*
 * A help-desk chat screen: the user enters a name and a message, and MessageSender sends it and
 * feeds the MessageAdapter behind the ListView. The name is kept in private SharedPreferences
 * "save_name". It is read back in onCreate and written in onPause, so it survives leaving the
 * screen. Sending needs a non-empty name; otherwise the field is marked with an error and
 * delayHandler gets a delayed job. The back icon and the back key both leave through finish, and
 * helper methods check for the QQ app and open a QQ group page.
 */
package cn.jj.helpdesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jj.helpdesk.adapter.MessageAdapter;
import cn.jj.helpdesk.bean.Message;
import cn.jj.helpdesk.sender.MessageSender;
import cn.jj.helpdesk.util.MessageTypeUtil;

public class HelpDeskActivity extends Activity implements View.OnClickListener {

    MessageAdapter messageAdapter;
    MessageSender messageSender;
    String userName = null;
    EditText nameInput;
    View emptyNameWarning;
    private ImageView ivBack;
    private TextView sendButton;
    private EditText messageInput;
    private ListView messageList;
    private SwipeRefreshLayout refreshLayout;
    private InputMethodManager inputMethodManager;
    private RelativeLayout rootLayout;
    final String accessKey = "YOUR_QQ_GROUP_KEY";
    private final int defaultMode = 1;
    /**
     * Gets job 0 100 ms after onCreate and job 1 one second after a send with an empty name;
     * DelayedJobHandler holds this activity to act on them.
     */
    private Handler delayHandler = new DelayedJobHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_desk);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        sendButton = (TextView) findViewById(R.id.sendButton);
        messageInput = (EditText) findViewById(R.id.messageInput);
        messageList = (ListView) findViewById(R.id.messageList);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        // The same colour is passed four times, so every step of the refresh spinner's colour
        // cycle uses the primary colour.
        int color = getResources().getColor(R.color.primary);
        refreshLayout.setColorSchemeColors(color, color, color, color);

        messageAdapter = new MessageAdapter(this.getApplicationContext(), messageList);

        messageList.setAdapter(messageAdapter);
        ivBack.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        messageList.setOnItemClickListener(new ItemClickListener(this));
        nameInput = (EditText) this.findViewById(R.id.nameInput);
        // The file and key must match saveUserName, or the saved name will not come back.
        SharedPreferences sp = this.getSharedPreferences("save_name", Context.MODE_PRIVATE);
        // The "" default means a missing key yields an empty string, and an empty string leaves
        // the field as the layout defined it.
        userName = sp.getString("name", "");
        if (null != userName && !userName.equals("")) {
            nameInput.setText(userName);
        }
        nameInput.setOnFocusChangeListener(new NameFocusListener(this));
        emptyNameWarning = this.findViewById(R.id.emptyNameWarning);

        // The sender gets the same adapter the list shows, plus this activity; it is released in
        // onDestroy.
        messageSender = new MessageSender(this.getApplicationContext(), messageAdapter, this);
        delayHandler.sendEmptyMessageDelayed(0, 100);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.background));
        // 255 is full opacity, so the background colour is drawn solid.
        rootLayout.getBackground().setAlpha(255);
        messageList.setBackgroundColor(getResources().getColor(R.color.background));
        messageList.getBackground().setAlpha(255);
    }

    /**
     * Hides the spinner that a pull on refreshLayout starts; the refresh ends only when some
     * caller invokes this.
     */
    public final void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ivBack) {
            if (null == inputMethodManager) {
                inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // hideSoftInputFromWindow returns true only when a keyboard was actually shown and is
            // now hidden; with no focused view the token is null and it returns false.
            boolean keyboardHidden = inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus() == null ? null
                    : this.getCurrentFocus().getWindowToken(), 0);
            // With no keyboard to close, the exit runs after 1 ms instead of 300 ms.
            int delay = 1;

            // Give the keyboard time to close before leaving
            if (keyboardHidden) {
                delay = 300;
            }
            new Handler().postDelayed(new ExitTask(this), delay);
        } else if (id == R.id.sendButton) {
            String content = messageInput.getText().toString();
            
            // The name is re-read from the field on every send, so edits made since the last save
            // are used.
            userName = nameInput.getText().toString();
            if (userName != null && !userName.equals("")) {
                emptyNameWarning.setVisibility(View.GONE);
                // An empty message is dropped silently, though a valid name still clears the
                // warning above.
                if (!TextUtils.isEmpty(content)) {
                    // The input is cleared before sending, so a second tap cannot resend the same
                    // text.
                    messageInput.setText("");
                    Message message = new Message();
                    // Each new message starts in the SENDING status; its content and type are set
                    // before it goes to the sender.
                    message.setStatus(MessageSender.SENDING);
                    message.setContent(content);
                    message.setType(MessageTypeUtil.getMessageType());
                    messageSender.send(message, userName);
                }
            } else {
                Toast.makeText(this, R.string.please_enter_name, Toast.LENGTH_SHORT).show();
                emptyNameWarning.setVisibility(View.VISIBLE);
                nameInput.setBackgroundResource(R.drawable.name_input_error);
                // Padding is set after the background because setting a background resource
                // applies that drawable's own padding; here it is 5 dp on the left and 4 dp on the
                // other sides.
                nameInput.setPadding(dpToPx(this, 5), dpToPx(this, 4), dpToPx(this, 4), dpToPx(this, 4));
                delayHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        // Saving here keeps the name even if the process is killed after the screen leaves the
        // foreground.
        userName = nameInput.getText().toString();
        saveUserName(userName);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        messageSender.release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        exitWithAnimation();
    }

    public final void exitWithAnimation() {

        // Enter animation 0 means none. push_down is looked up by name, and getIdentifier returns
        // 0 if it is absent, which also means no animation.
        finish();
        overridePendingTransition(0, this.getResources().getIdentifier("push_down", "anim", this.getPackageName()));
    }

    @Override
    protected void onResume() {

        // ResumeTask runs 10 ms later, after onResume and super.onResume have finished.
        new Handler().postDelayed(new ResumeTask(this), 10);
        super.onResume();
    }

    // Opens the QQ group page for the given key in the QQ app
    public final boolean openQqScan(String accessKey) {
        boolean success = false;
        Intent intent = new Intent();
        // The key is appended unencoded to the end of an already URL-encoded link, after its "k="
        // parameter.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + accessKey));

        // startActivity throws when no installed app handles the scheme; that case returns false
        // instead of crashing.
        try {
            startActivity(intent);
            success = true;
        } catch (Exception e) {

        }
        return success;
    }

    public final boolean isQqInstalled() {

        boolean installed = false;
        final String packageName = "com.tencent.mobileqq";
        if (!"".equals(packageName)) {
            try {
                // getApplicationInfo throws NameNotFoundException for an unknown package.
                // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
                // data.
                getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
        }
        return installed;
    }

    final void saveUserName(String name) {

        SharedPreferences sp = this.getSharedPreferences("save_name", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, here the UI thread during onPause.
        sp.edit().putString("name", name).commit();
    }

    public static int dpToPx(Context context, int dp) {

        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
        // + 0.5 = 8 px.
        return (int) (dp * density + 0.5f);

    }

}
