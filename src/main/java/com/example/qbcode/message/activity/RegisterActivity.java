/*
 * Drives the sign-up screen: it reads the phone, password, confirmation and code fields and checks
 * them on the UI thread. Each network step then runs on a new background thread. Those threads
 * never touch views; they post codes to RegisterHandler, which turns them into dialogs or
 * countdown text on the main thread. The isGetCode and isRegistering flags block a second request
 * of the same kind while one is running. A successful sign-up stores a login record through
 * IndexActivity's static state and notifies its handler, and the success dialog then restarts
 * IndexActivity as a fresh task.
 */
package com.example.qbcode.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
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
import com.example.qbcode.message.utils.SoftKeyBoardListener;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity implements View.OnClickListener {
    /**
     * These fields hold the values copied from the inputs on each click; the background threads
     * read them, not the views.
     */
    private String tel ;
    private String pawd ;
    private String pawd2 ;
    private String code;

    /**
     * One builder is reused for every dialog, while dia holds only the dialog shown most recently,
     * which closedia dismisses.
     */
    private AlertDialog.Builder dialog ;
    private AlertDialog dia ;

    private EditText tel_register ;
    private EditText password_register_1 ;
    private EditText password_register_2 ;
    private EditText verification_code_register ;

    private TextView get_verification_code_register ;
    private TextView register_sub ;
    private ImageView back_register ;

    /**
     * isGetCode stays true from the code request until the countdown reaches zero or a step fails;
     * isRegistering stays true after a successful registration, so later submit taps do nothing.
     */
    private boolean isGetCode = false ;
    private boolean isRegistering = false ;

    private RegisterHandler registerHandler ;
    /**
     * These are the codes the worker threads send to RegisterHandler; with CODE_TMIE the seconds
     * left travel in arg1.
     */
    private static final int CODE_TMIE = 100 ;
    private static final int REGISTER_ERROR = 200 ;
    private static final int REGISTER_OK = 300 ;
    private static final int CODE_ERROR = 400 ;
    /**
     * Static reference to the live screen, set in onCreate and set back to null in onDestroy.
     */
    public static RegisterActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register);
        /**
         *  注册全局变量
         * */
        instance = this ;
        isGetCode = false ;
        isRegistering = false ;
        /**
         *  注册输入法监听，获取IMM高度
         * */
        SoftKeyBoardListener.setListener(RegisterActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // Keeps the largest nonzero keyboard height seen so far in IndexActivity.immHeight.
            // With 600 stored, a report of 800 stores 800, and a later 500 leaves 800. This value
            // later becomes the TargetID of the login record.
            @Override
            public void keyBoardShow(int height) {
                //  拿到虚拟键盘的高度  并进行赋值
                if(height!=0)
                    IndexActivity.immHeight =(IndexActivity.immHeight > height)? IndexActivity.immHeight:height ;
            }
            @Override
            public void keyBoardHide(int height) {
            }
        });
        tel_register = (EditText) findViewById(R.id.tel_register);
        password_register_1 = (EditText) findViewById(R.id.password_register_1);
        password_register_2 = (EditText) findViewById(R.id.password_register_2);
        verification_code_register = (EditText) findViewById(R.id.verification_code_register);

        get_verification_code_register = (TextView) findViewById(R.id.get_verification_code_register);
        register_sub = (TextView) findViewById(R.id.register_sub);
        back_register = (ImageView) findViewById(R.id.back_register);

        // The handler is created on the main thread here, so its messages are handled on the UI
        // thread where views may be changed.
        registerHandler = new RegisterHandler();

        register_sub.setOnClickListener(this);
        get_verification_code_register.setOnClickListener(this);
        back_register.setOnClickListener(this);
        dialog = new AlertDialog.Builder(this ,R.style.MyDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null ;
    }

    /**
     * Dismisses the dialog that showExitDialog showed last, so dia must already have been set by
     * an earlier show.
     */
    private void closedia(){
        dia.dismiss();
    }

    /**
     * Inflates a fresh one-button dialog and fills its title and text by flag: 1 bad phone number,
     * 2 empty password, 3 passwords differ, 4 empty code, 5 user already registered, 6 wrong code,
     * 7 registration succeeded. The button only closes the dialog except for flag 7, and any other
     * flag keeps the layout's own text.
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
        switch (flag){
            case 1:
                title.setText("提示");
                text.setText("请输入正确的手机号码！");
                queding.setText("返回");
                break;
            case 2:
                title.setText("提示");
                text.setText("密码不能为空！");
                queding.setText("返回",null);
                break;
            case 3:
                title.setText("提示");
                text.setText("两次密码不一致！");
                queding.setText("返回",null);
                break;
            case 4:
                title.setText("提示");
                text.setText("验证码不能为空！");
                queding.setText("返回",null);
                break;
            case 5:
                title.setText("提示");
                text.setText("该用户已被注册 ！");
                queding.setText("返回",null);
                break;
            case 6:
                title.setText("提示");
                text.setText("验证码有误！");
                queding.setText("返回",null);
                break;
            case 7:
                title.setText("提示");
                text.setText("注册成功！");
                queding.setText("返回",null);
                // On success the button also starts IndexActivity; NEW_TASK with CLEAR_TASK makes
                // it the root of a new task and removes this screen with the rest of the old task,
                // so Back cannot return here.
                queding.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    closedia();
                    Intent in = new Intent(RegisterActivity.this ,IndexActivity.class) ;
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(in);
                }
            });
                break;
        }
        // The view is set on the shared builder before each show, and dia is replaced by the new
        // dialog.
        dialog.setView(bottomView);
        dia = dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_verification_code_register :
                // Only the length is checked: exactly 11 characters passes, so a 10-character
                // entry shows dialog 1, and the characters themselves are not examined.
                tel = tel_register.getText().toString() ;
                if(tel.length()!=11){
                    showExitDialog(1);
                }else {
                    // A tap while a request or countdown is running does nothing.
                    if(!isGetCode)
                    {
                        isGetCode = true ;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String ,Object> params =  new HashMap<String, Object>() ;
                                params.put("loginName" ,tel) ;
                                // First asks the server whether the phone is already registered;
                                // the cast below needs getData to hold a Boolean. A null reply
                                // clears isGetCode with no dialog, so the user can simply tap
                                // again.
                                JsonData userexit = HttpClientHelper.sendGet2(MyData.apiurl+"/api/DesignLogin/UserExists", params, null, "UTF-8") ;
                                if(userexit!=null)
                                {
                                    // True means the number is taken, so dialog 5 is shown through
                                    // the handler and the flag is cleared.
                                    if((boolean)userexit.getData())
                                    {
                                        Message message = new Message() ;
                                        message.what = REGISTER_ERROR ;
                                        registerHandler.sendMessage(message) ;
                                        isGetCode = false ;
                                    }else
                                    {
                                        Map<String ,Object> bodys =  new HashMap<String, Object>() ;
                                        bodys.put("Phone" ,tel) ;
                                        bodys.put("Type" ,"YuYue") ;
                                        // A code is sent only for a free number; a null reply
                                        // clears the flag silently.
                                        JsonData jsreturn = HttpClientHelper.sendPost2(MyData.apiurl+"/api/DesignPhoneCode/SendPhoneCode", null, null ,bodys, "UTF-8") ;
                                        if(jsreturn!=null){
                                            // 60秒倒计时
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Sends arg1 values 59 down to 0, one per second,
                                                    // each before its sleep. The label first shows 59s,
                                                    // and about 59 seconds in, the 0 message restores
                                                    // the button text and clears isGetCode. An interrupt
                                                    // ends the loop early, and then no 0 message is
                                                    // sent.
                                                    int i = 60 ;
                                                    while(i!=0){
                                                        i-- ;
                                                        try {
                                                            Message message = new Message() ;
                                                            message.what = CODE_TMIE ;
                                                            message.arg1 = i ;
                                                            registerHandler.sendMessage(message) ;
                                                            Thread.sleep(1000);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }).start() ;
                                        }else {
                                            isGetCode = false ;
                                        }
                                    }
                                }else {
                                    isGetCode = false ;
                                }

                            }
                        }).start() ;
                    }
                }
                break;
            case R.id.register_sub :
                tel = tel_register.getText().toString() ;
                pawd = password_register_1.getText().toString() ;
                pawd2 = password_register_2.getText().toString() ;
                code = verification_code_register.getText().toString() ;
                // Checks run in this order and only the first failure is shown: phone length,
                // empty password, mismatched confirmation, empty code.
                if(tel.length()!=11){
                    showExitDialog(1);
                }else if(pawd==null || "".equals(pawd.toString())){
                    showExitDialog(2);
                }else if(!pawd.equals(pawd2)){
                    showExitDialog(3);
                }else if(code==null || "".equals(code)){
                    showExitDialog(4);
                }else{
                    // isRegistering blocks repeat submits; every failure path clears it, but
                    // success does not.
                    if(!isRegistering){
                        isRegistering = true ;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //验证手机验证码
                                Map<String ,Object> bodys =  new HashMap<String, Object>() ;
                                bodys.put("phone" ,tel) ;
                                bodys.put("code" ,code) ;
                                // First the server checks the phone and code together; a null
                                // reply only clears the flag, with no dialog.
                                JsonData jsreturn = HttpClientHelper.sendPost2(MyData.apiurl+"/api/DesignPhoneCode/VerifyPhoneCode", bodys, null ,null, "UTF-8") ;
                                if(jsreturn!=null){
                                    // A false result means the code was rejected, so the flag is
                                    // cleared and dialog 6 follows through CODE_ERROR.
                                    if((boolean)jsreturn.getData()){
                                        //注册
                                        Map<String ,Object> params =  new HashMap<String, Object>() ;
                                        params.put("LoginName" ,tel) ;
                                        params.put("Password" ,pawd) ;
                                        params.put("RegisterType" ,"APP-Register") ;
                                        // Registration runs only after the code is accepted; a
                                        // null reply clears the flag with no dialog.
                                        JsonData regreturn = HttpClientHelper.sendPost2(MyData.apiurl+"/api/DesignLogin/Register", null, null ,params, "UTF-8") ;
                                        if(regreturn!=null ){
                                            // The login record takes the phone as TrueName, the
                                            // password in UUID, MyData.LOGIN as Type and the
                                            // keyboard height as TargetID, and is inserted through
                                            // IndexActivity's dbDao.
                                            MyMessages myMessages = new MyMessages() ;
                                            myMessages.setTrueName(tel);
                                            myMessages.setUUID(pawd);
                                            myMessages.setType(MyData.LOGIN) ;
                                            myMessages.setTargetID(IndexActivity.immHeight);
                                            IndexActivity.dbDao.insert(myMessages);
                                            // IndexActivity's static credentials are set before
                                            // its handler receives the LOGIN message, and only
                                            // after that is REGISTER_OK posted to show dialog 7.
                                            IndexActivity.loginname = tel ;
                                            IndexActivity.password = pawd ;
                                            Message Msg = new Message();
                                            Msg.what = MyData.LOGIN ;
                                            IndexActivity.indexHandler.sendMessage(Msg);
                                            Message message = new Message() ;
                                            message.what = REGISTER_OK ;
                                            registerHandler.sendMessage(message) ;
                                        }else {
                                            isRegistering = false ;
                                        }
                                    }else {
                                        isRegistering = false ;
                                        Message message = new Message() ;
                                        message.what = CODE_ERROR ;
                                        registerHandler.sendMessage(message) ;
                                    }
                                }else {
                                    isRegistering = false ;
                                }
                            }
                        }).start();
                    }
                }

                break;
            case R.id.back_register :
                // Closes the screen without sending any request.
                this.finish();
                break;
        }
    }


    /**
     *  异步消息处理器
     * */
    private class RegisterHandler extends Handler{
        /**
         * Maps each code to the UI: CODE_TMIE updates the countdown label, and REGISTER_ERROR,
         * CODE_ERROR and REGISTER_OK show dialogs 5, 6 and 7.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the screen was closed shows nothing.
            if(isFinishing())
                return ;
            if(msg.what==CODE_TMIE)
            {
                // A nonzero count shows, for example, 42 as "42s"; zero restores the original
                // label and clears isGetCode so a new code can be requested.
                if(msg.arg1!=0)
                {
                    get_verification_code_register.setText(msg.arg1+"s");
                }else
                {
                    get_verification_code_register.setText("获取验证码");
                    isGetCode = false ;
                }
            }
            if(msg.what==REGISTER_ERROR)
            {
                showExitDialog(5);
            }
            if(msg.what == REGISTER_OK)
            {
                showExitDialog(7);
            }
            if(msg.what == CODE_ERROR)
            {
                showExitDialog(6);
            }
        }
    }




}
