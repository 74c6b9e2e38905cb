/*
 * Login screen hosted in the same sliding side-menu container as the other pages. A tap on the
 * login button checks the two fields; when both are filled it shows a progress dialog, fills txts
 * with the credentials plus any stored location, and posts them from a worker thread through
 * Upload.uploadFiles. The worker reports SUCCESS, LOGINERROR or NETERROR to loginHandler, which
 * dismisses the dialog and then either saves the credentials and opens ActivityUserHome or shows a
 * toast. The activity adds itself to ActivityRegist.activityList when created and removes itself
 * when destroyed.
 */
package com.elnenix.volunteer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.elnenix.volunteer.info.Contants;
import com.elnenix.volunteer.info.Upload;
import com.elnenix.volunteer.util.XmppTool;
import com.elnenix.volunteer.view.MenuHorizontalScrollView;
import com.elnenix.volunteer.view.SizeCallBackForMenu;

import java.util.HashMap;
import java.util.Map;

public class ActivityLogin extends Activity {

    private Button btn_regist, btn_loginin;
    private EditText edit_username, edit_password;
    private View contentView;
    private MenuHorizontalScrollView horizontalScrollView;
    private ScrollView left_mune_scrollView;
    private View page;
    private Button menuBtn;
    private View[] children;
    private LeftView mLeftView;
    /**
     * Result codes the login worker posts to loginHandler.
     */
    static final int SUCCESS = 1001, NETERROR = 1002, LOGINERROR = 1003;
    private ProgressDialog dialog;
    /**
     * Rebuilt by each validateForm call; an empty builder means the form passed.
     */
    private StringBuilder suggest;
    private Map<String, String> txts = new HashMap<String, String>();
    /**
     * Passed to Upload.uploadFiles together with txts; nothing in this class puts an entry in it.
     */
    private Map<String, Bitmap> bmps = new HashMap<String, Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegist.activityList.add(ActivityLogin.this);
        contentView = LayoutInflater.from(ActivityLogin.this).inflate(R.layout.left_menu, null);
        setContentView(contentView);

        initWidgets();

        viewsClick();

    }

    @SuppressWarnings("deprecation")
    private void initWidgets() {
        page = LayoutInflater.from(this).inflate(R.layout.login_page, null);
        menuBtn = (Button) page.findViewById(R.id.menuBtn);

        left_mune_scrollView = (ScrollView) findViewById(R.id.left_scroollview_menu);
        horizontalScrollView = (MenuHorizontalScrollView) findViewById(R.id.right_scrollview_body);

        View leftView = new View(this);
        leftView.setBackgroundColor(Color.TRANSPARENT);
        children = new View[]{leftView, page};
        horizontalScrollView.initViews(children, new SizeCallBackForMenu(menuBtn), left_mune_scrollView, Contants.getScreenWidth(this));

        horizontalScrollView.setMenuBtn(menuBtn);

        mLeftView = new LeftView(ActivityLogin.this, contentView);
        mLeftView.initLeftView(1);

        btn_regist = (Button) contentView.findViewById(R.id.login_button_register);
        btn_loginin = (Button) contentView.findViewById(R.id.login_button_loginin);
        edit_username = (EditText) contentView.findViewById(R.id.login_edit_username);
        edit_password = (EditText) contentView.findViewById(R.id.login_edit_password);
    }

    private void viewsClick() {
        menuBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                horizontalScrollView.clickMenuBtn();
            }
        });

        btn_regist.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityLogin.this, ActivityRegist.class);
                startActivity(intent);
            }
        });

        btn_loginin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                validateForm(edit_username.getText().toString(), edit_password.getText().toString());
                // The login goes ahead only when validateForm left suggest empty.
                if (suggest.length() == 0) {
                    dialog = ProgressDialog.show(ActivityLogin.this, "登录", "连接服务器，请稍侯...");
                    txts.put("name", edit_username.getText().toString());
                    txts.put("psd", edit_password.getText().toString());
                    // Location keys are added only when both lat and lng are stored under
                    // "userInfo".
                    SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                    String lat = sp.getString("lat", null);
                    String lng = sp.getString("lng", null);
                    if (lat != null && lng != null) {
                        txts.put("latitude", lat);
                        txts.put("longitude", lng);
                    }
                    LoginUpload();
                }

            }
        });
    }

    private void LoginUpload() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String user_info = Upload.uploadFiles("http://volunteer-api.example:8001/volunteerHome/json/login.php", txts, bmps);
                    // A reply of exactly "0" counts as success, and any other reply as wrong
                    // credentials.
                    if (user_info.equals("0")) {
                        loginHandler.sendEmptyMessage(SUCCESS);
                    } else {
                        loginHandler.sendEmptyMessage(LOGINERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When the upload throws, the XmppTool connection is closed before NETERROR is
                    // reported.
                    XmppTool.closeConnection();
                    loginHandler.sendEmptyMessage(NETERROR);
                }
            }
        });
        thread.start();
    }

    private void validateForm(String username, String password) {
        // With both fields empty the message is the two warnings joined by one line break; with
        // only the username empty it is that warning alone, because its trailing break is cut off
        // below.
        suggest = new StringBuilder();
        if (username.length() < 1) {
            suggest.append("用户名不能为空\n");
        }
        if (password.length() < 1) {
            suggest.append("密码不能为空");
        }
        if (suggest.length() > 0) {
            // drop only a trailing line break
            CharSequence message = suggest.charAt(suggest.length() - 1) == '\n'
                    ? suggest.subSequence(0, suggest.length() - 1) : suggest;
            Toast.makeText(ActivityLogin.this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate.
        ActivityRegist.activityList.remove(this);
        super.onDestroy();
    }

    public MenuHorizontalScrollView getScrollView() {
        return horizontalScrollView;
    }

    public void setScrollView(MenuHorizontalScrollView scrollView) {
        this.horizontalScrollView = scrollView;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (horizontalScrollView.isMenuout()) {
                Contants.ShowDialog(this);
            } else {
                horizontalScrollView.clickMenuBtn();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SUCCESS) {
                // The dialog is created in the click handler before the worker starts, so it
                // exists when any of these messages arrive.
                dialog.dismiss();
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("username", edit_username.getText().toString());
                // commit writes both strings, username and password, to "userInfo".
                editor.putString("password", edit_password.getText().toString()).commit();
                Intent intent = new Intent(ActivityLogin.this, ActivityUserHome.class);
                startActivity(intent);
                // Closes the login screen once ActivityUserHome is started, so it no longer sits
                // beneath it.
                finish();
            } else if (msg.what == LOGINERROR) {
                dialog.dismiss();
                Toast.makeText(ActivityLogin.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
            } else if (msg.what == NETERROR) {
                dialog.dismiss();
                Toast.makeText(ActivityLogin.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

}
