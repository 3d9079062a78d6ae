/*
 * Login screen that checks the phone number and password on the UI thread and sends them to the
 * login service on a worker thread. The result comes back through LoginHandler, which runs on the
 * UI thread. On success, the worker stores the login as a MyMessages row, sets IndexActivity's
 * login statics and sends the token to IndexActivity.indexHandler; the handler then closes this
 * screen. Wrong input and a refused login share one message dialog, shown by showExitDialog. The
 * isLogining flag allows only one request at a time.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qbcode.message.R;
import com.example.qbcode.message.example.JsonData;
import com.example.qbcode.message.example.MyData;
import com.example.qbcode.message.example.MyMessages;
import com.example.qbcode.message.utils.HttpClientHelper;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Both values are read from the two fields at each click, and the worker thread reads them
     * when it builds the request body.
     */
    private String tel ;
    private String pawd ;

    /**
     * One builder, styled once in onCreate, is reused for every message dialog; dia holds the
     * dialog it showed last so that its button can dismiss it.
     */
    private AlertDialog.Builder dialog ;
    private AlertDialog dia ;

    private EditText tel_login ;
    private EditText password_login ;

    private TextView login_sub ;
    private TextView register_of_login ;
    private ImageView back_login ;

    /**
     * Set before a request thread starts and cleared in LoginHandler, both on the UI thread, so
     * further taps start no second request while one is pending.
     */
    private boolean isLogining = false ;

    private LoginHandler loginHandler ;
    private static final int LOGIN_ERROR = 200 ;
    private static final int LOGIN_OK = 300 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        tel_login = (EditText) findViewById(R.id.tel_login);
        password_login = (EditText) findViewById(R.id.password_login);
        login_sub = (TextView) findViewById(R.id.login_sub);
        register_of_login = (TextView) findViewById(R.id.register_of_login);
        back_login = (ImageView) findViewById(R.id.back_login);

        loginHandler = new LoginHandler();

        login_sub.setOnClickListener(this);
        register_of_login.setOnClickListener(this);
        back_login.setOnClickListener(this);
        dialog = new AlertDialog.Builder(this ,R.style.MyDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each screen opened from IndexActivity clears this shared flag when it is destroyed.
        if(IndexActivity.IsStartIntent){
            IndexActivity.IsStartIntent = false;
        }
    }

    private void closedia(){
        dia.dismiss();
    }

    /**
     * Flag 1 gives the phone-number message, 2 the empty-password message and 3 the refused-login
     * message; any other flag keeps the layout's own text.
     */
    private void showExitDialog(int flag){
        View bottomView = View.inflate(this, R.layout.dialog_one, null);
        Button queding = (Button) bottomView.findViewById(R.id.queding);
        TextView title = (TextView) bottomView.findViewById(R.id.title);
        TextView text = (TextView) bottomView.findViewById(R.id.text);
        queding.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                closedia();
            }
        });
        title.setText("提示");
        queding.setText("返回");
        switch (flag){
            case 1:
                text.setText("请输入正确的手机号码！");
                break;
            case 2:
                text.setText("密码不能为空！");
                break;
            case 3:
                text.setText("手机号或密码错误！");
                break;
        }
        // setView replaces the view on the shared builder, so each call shows a new dialog with
        // its own button listener.
        dialog.setView(bottomView);
        dia = dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_sub :
                tel = tel_login.getText().toString() ;
                pawd = password_login.getText().toString() ;
                // Only the length is checked: a 7-digit entry such as 1390000 gets flag 1, while
                // any 11 characters pass.
                if(tel.length()!=11){
                    showExitDialog(1);
                }else if("".equals(pawd)){
                    showExitDialog(2);
                }else if(!isLogining){
                    isLogining = true ;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String ,Object> bodys =  new HashMap<String, Object>() ;
                            bodys.put("LoginName" ,tel) ;
                            bodys.put("Password" ,pawd) ;
                            // The request has no query parameters or headers, and its body becomes
                            // JSON with LoginName and Password. HttpClientHelper gives null for a
                            // non-200 reply or any failure, and that null is the only path to
                            // LOGIN_ERROR, so any parsed reply counts as a success here.
                            JsonData jsonData = HttpClientHelper.sendPost2(MyData.apiurl+"/api/DesignLogin/Login", null, null ,bodys, "UTF-8") ;
                            Message message = new Message() ;
                            if(jsonData!=null){
                                // 保存登录信息，下次启动自动登录
                                MyMessages myMessages = new MyMessages() ;
                                // TrueName carries the phone number and UUID carries the password.
                                myMessages.setTrueName(tel);
                                myMessages.setUUID(pawd);
                                myMessages.setType(MyData.LOGIN) ;
                                // TargetID keeps IndexActivity.immHeight, the keyboard height
                                // measured earlier.
                                myMessages.setTargetID(IndexActivity.immHeight);
                                IndexActivity.dbDao.insert(myMessages);
                                IndexActivity.loginname = tel ;
                                IndexActivity.password = pawd ;
                                Bundle bundle = new Bundle();
                                // String.valueOf turns a null Data into the text null rather than
                                // failing.
                                bundle.putString("token", String.valueOf(jsonData.getData()));
                                Message Msg = new Message();
                                Msg.what = MyData.LOGIN_INFO ;
                                Msg.setData(bundle);
                                IndexActivity.indexHandler.sendMessage(Msg);
                                message.what = LOGIN_OK ;
                            }else{
                                message.what = LOGIN_ERROR ;
                            }
                            loginHandler.sendMessage(message) ;
                        }
                    }).start();
                }
                break;
            case R.id.register_of_login :
                startActivity(new Intent(LoginActivity.this ,RegisterActivity.class));
                break;
            case R.id.back_login :
                this.finish();
                break;
        }
    }

    /**
     *  异步消息处理器
     * */
    private class LoginHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared before the outcome is shown, so the user can submit again after the error
            // dialog.
            isLogining = false ;
            if(msg.what==LOGIN_ERROR)
            {
                showExitDialog(3);
            }
            if(msg.what==LOGIN_OK)
            {
                finish();
            }
        }
    }
}
