/*
 * Runs the sign-in screen: the login button starts a chain of server calls whose replies all come
 * back through handleMessage. loginOper validates input and asks for the current app version; the
 * version reply either shows an update prompt or starts LoadLogin. LoadLogin reads the location
 * table and call log off the main thread, then sends the location, login and user-list requests.
 * Later replies store account data and open MainActivity, save locations through refreshHandler,
 * or merge user infos into the cache. LoadLogin and refreshHandler share the lock object, so
 * reading and saving the location table never overlap.
 */
package com.elrara.call.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.contact.logic.UserInfoCacheManager;
import com.elrara.call.db.NewDbHelper;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.login.widget.LoginLayout;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.more.ui.FindPasswd;
import com.elrara.call.server.model.AndroidVersionInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.LocationInfoModel;
import com.elrara.call.server.model.LoginInfoModel;
import com.elrara.call.server.model.UserInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.server.task.Constants;
import com.elrara.call.ui.R;
import com.elrara.sip.Account;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Screen that collects account and password, drives the request chain and hands off to
 * MainActivity once login succeeds; all server replies are dispatched through the overridden
 * handleMessage.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = LoginActivity.class.getSimpleName();
    public static SharedPreferences settings;
    private Button loginButton;
    private EditText accoutEditText, paswdEditText;
    private TextView forgetPasswdTextView, registerTextView;
    private String userAccount;
    private String userPassword;
    private ImageView login_wel_area_iv;
    private TextView login_wel_area_hid;
    private RelativeLayout login_background;
    private ImageView login_title;
    private LoginLayout loginlayout;
    /**
     * Set in onCreate before initView runs, because initView reads styled attributes through it;
     * it still points at the last instance created.
     */
    private static Context context;

    /**
     * Builds the views, wires the clicks, then checks any version model passed in the launching
     * intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        context = this;
        initView();
        setListener();
        // Any difference between the passed version and the installed one, older or newer, shows
        // the update prompt; a null version throws, and the exception is only printed.
        AndroidVersionInfoModel mAndroidVersionInfoModel = (AndroidVersionInfoModel) getIntent().getSerializableExtra("version");
        if (mAndroidVersionInfoModel != null) {
            try {
                if (!mAndroidVersionInfoModel.getVersion().equals(AndroidUtils.getVersionName(this))) {
                    showUpdateDialog(mAndroidVersionInfoModel.getUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Given to LoginLayout in initView; message 0 shows the welcome image and its area, message 1
     * hides both, and any other value is ignored.
     */
    private Handler loadHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    login_wel_area_iv.setVisibility(View.VISIBLE);
                    findViewById(R.id.login_wel_area).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    login_wel_area_iv.setVisibility(View.GONE);
                    findViewById(R.id.login_wel_area).setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the views, prefills the fields from stored preferences and applies a themed
     * drawable to the welcome image.
     */
    private void initView() {
        accoutEditText = (EditText) findViewById(R.id.account_input);
        paswdEditText = (EditText) findViewById(R.id.pwd_input);
        loginButton = (Button) findViewById(R.id.login_btn);
        forgetPasswdTextView = (TextView) findViewById(R.id.exper_btn);
        registerTextView = (TextView) findViewById(R.id.register_account);
        login_wel_area_iv = (ImageView) findViewById(R.id.login_wel_area_iv);
        login_wel_area_hid = (TextView) findViewById(R.id.login_wel_area_hid);
        login_background = (RelativeLayout) findViewById(R.id.login_background);
        login_title = (ImageView) findViewById(R.id.login_title);
        loginlayout = (LoginLayout) findViewById(R.id.loginlayout);
        loginlayout.setHandler(loadHander);
        // The title image stays visible only when the running package name equals this exact
        // literal.
        if (!getPackageName().equals("com.elrara.call")) {
            login_title.setVisibility(View.GONE);
        }
        // Prefilling with the last saved account and password lets a returning user press login
        // without typing.
        accoutEditText.setText(DomicallPreference.getNum(this));
        paswdEditText.setText(DomicallPreference.getPasswd(this));

        // Index 8 of MImageView.ATTRS, resolved through the R.attr.custom theme attribute,
        // supplies the welcome image background; when the theme gives none, the layout's own
        // background is kept.
        TypedArray typedArray = context.obtainStyledAttributes(null, MImageView.ATTRS, R.attr.custom, 0);

        Drawable mDrawable = typedArray.getDrawable(8);

        typedArray.getDrawable(9);

        if (mDrawable != null) {
            login_wel_area_iv.setBackgroundDrawable(mDrawable);
        }
        typedArray.recycle();
    }


    private void setListener() {
        loginButton.setOnClickListener(this);
        forgetPasswdTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
    }

    /**
     * Hides the soft keyboard through whichever input field has focus; if neither has focus,
     * nothing happens.
     */
    private void hide() {
        if (accoutEditText.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(accoutEditText.getWindowToken(), 0);
        } else if (paswdEditText.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(paswdEditText.getWindowToken(), 0);

        }
    }

    /**
     * Routes the three clickable views: login runs loginOper, the other two open password recovery
     * or registration.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            loginOper();
        } else if (id == R.id.exper_btn) {
            startActivity(new Intent(this, FindPasswd.class));
        } else if (id == R.id.register_account) {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    /**
     * Started only from the version reply in handleMessage, so it always runs after loginOper has
     * passed validation and set userAccount and userPassword.
     */
    class LoadLogin extends AsyncTask<Object, Object, Map<String, String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(Object... params) {
            Map<String, String> maps = new HashMap<String, String>();
            // Shares the lock with refreshHandler, so the location table is never read here while
            // a location reply is being saved.
            synchronized (object) {
                NewDbHelper newDbHelper = null;
                Cursor mCursor = null;
                try {
                    newDbHelper = NewDbHelper.getInstance(LoginActivity.this);
                    // Every cached location is loaded first, because the call-log scan below skips
                    // number prefixes that are already known.
                    BootApp.mapLocations = newDbHelper.getLocations();
                    newDbHelper.close();
                    mCursor = OringinalDBOperator.queryCallLogCursor(LoginActivity.this);
                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            // Numbers are first normalized by AndroidUtils.formatNum; only
                            // 11-digit global numbers starting with 1 are kept, cut to their first
                            // 7 digits, e.g. 13812345678 gives the key 1381234.
                            String oldMobile = AndroidUtils.formatNum(mCursor.getString(1));
                            String mobile = oldMobile;
                            if (mobile.length() == 11) {
                                if (PhoneNumberUtils.isGlobalPhoneNumber(mobile) && mobile.startsWith("1", 0)) {
                                    mobile = mobile.substring(0, 7);
                                    if (!BootApp.mapLocations.containsKey(mobile)) {
                                        // Only the first call-log number seen for a given prefix
                                        // is kept as its sample, so each unknown prefix is
                                        // requested once.
                                        if (!maps.containsKey(mobile)) {
                                            System.out.println(mobile + ":" + oldMobile);
                                            maps.put(mobile, oldMobile);
                                        }
                                    }
                                }
                            }
                        }
                        mCursor.close();
                        return maps;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (newDbHelper != null) {
                        newDbHelper.close();
                    }
                    ErrorLogic.getInstance().writeError(LoginActivity.this, e);
                    BootApp.mapLocations = new HashMap<String, String>();
                } finally {
                    AndroidUtils.closeCursor(mCursor);
                }
                return maps;
            }
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                // The sample numbers are joined with a trailing comma after each one, e.g. two
                // prefixes give "13812345678,13998765432,", and this string is the payload of the
                // location request.
                StringBuffer stringBuffer = new StringBuffer();
                Set<String> keys = result.keySet();
                for (String key : keys) {
                    stringBuffer.append(result.get(key));
                    stringBuffer.append(",");
                }
                // Offline, the unresolved prefix map is kept in mapTempLocations; online, that map
                // is cleared and the server is asked to resolve the numbers instead.
                if (!AndroidUtils.isNetworkConnected(LoginActivity.this, false)) {
                    BootApp.mapTempLocations = result;
                } else {
                    BootApp.mapTempLocations = new HashMap<String, String>();
                    RequestImpl.getALLLocation(LoginActivity.this, mHandler, stringBuffer.toString());
                }
            } else {
                BootApp.mapTempLocations = new HashMap<String, String>();
            }
            LoadingProgress.showLoading(LoginActivity.this, paswdEditText);
            RequestImpl.login(LoginActivity.this, mHandler, userAccount, userPassword);
            if (BootApp.mapTempLocations == null) {
                BootApp.mapTempLocations = new HashMap<String, String>();
            }
            // The contact query takes the cached user infos; a failure is only printed, leaving
            // userLists at its previous value, and the user-list request is skipped whenever the
            // string is empty.
            try {
                userLists = OringinalDBOperator.queryNativeContactMobiles(BootApp.getUserInfos(), LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(userLists)) {
                RequestImpl.getUserList(LoginActivity.this, mHandler, userLists);
            }
        }

    }

    /**
     * Dispatches every reply model by its type; the order of replies is not fixed, because the
     * location, login and user-list requests are all sent together.
     */
    @Override
    protected void handleMessage(BaseInfoModel baseInfoModel) {
        super.handleMessage(baseInfoModel);
        if (baseInfoModel instanceof LoginInfoModel) {
            if (baseInfoModel.isSuccess()) {
                // On success the server's account fields are stored first, because the SIP Account
                // below reads its number and password back from these same preferences.
                DomicallPreference.setNum(LoginActivity.this, ((LoginInfoModel) baseInfoModel).getAccount());
                DomicallPreference.setShare(this, ((LoginInfoModel) baseInfoModel).getFengxiang());
                DomicallPreference.setPasswd(LoginActivity.this,
                        ((LoginInfoModel) baseInfoModel).getPassword());
                /* 费率组 */
                DomicallPreference.setFeeRateGroup(this, ((LoginInfoModel) baseInfoModel)
                        .getFeeRateGroup());
                /* 关于我们 */
                DomicallPreference.setAbout(this, ((LoginInfoModel) baseInfoModel).getAboutUs());

                /* 如何超值省钱 */
                DomicallPreference.setHelpCenter(this, ((LoginInfoModel) baseInfoModel)
                        .getHelpCenter());
                DomicallPreference.setsuiteName(this, ((LoginInfoModel) baseInfoModel)
                        .getSuiteName());
                DomicallPreference.setValidTime(this, ((LoginInfoModel) baseInfoModel).getValidtime());
                DomicallPreference.setE164(this,
                        ((LoginInfoModel) baseInfoModel).getE164());
                Account.getInstance().setPaswd(LoginActivity.this,
                        DomicallPreference.getPasswd(LoginActivity.this));
                Account.getInstance().setNum(LoginActivity.this, DomicallPreference.getNum(LoginActivity.this));
                DomicallPreference.setImage(LoginActivity.this,
                        ((LoginInfoModel) baseInfoModel).getImage());
                SettingPreference.setNickName(this,
                        ((LoginInfoModel) baseInfoModel).getNickName());
                // The SIP account is pointed at the fixed port and the base SIP URL before
                // MainActivity starts.
                Account.getInstance().setPort(Constants.PORT);
                Account.getInstance().setUrl(Constants.getBaseSipUrl(LoginActivity.this));
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the login screen, so going back from the main screen does not
                // return here.
                finish();
            } else {
                String toast_msg = "";
                // When the reply carries error codes, only the first one is shown, joined by a
                // comma in front of the fixed failure text.
                String[] errorCodes = ((LoginInfoModel) baseInfoModel).getErrorCodes();
                if (errorCodes != null && errorCodes.length > 0) {
                    toast_msg += errorCodes[0] + ",";
                }
                toast_msg += "用户登录失败！";
                Toast.makeText(this, toast_msg, Toast.LENGTH_LONG).show();
            }
        } else if (baseInfoModel instanceof AndroidVersionInfoModel) {
            if (baseInfoModel.isSuccess()) {
                try {
                    // A version mismatch stops the chain at the update prompt; a matching version,
                    // or a failed version request, still goes on to LoadLogin.
                    if (!((AndroidVersionInfoModel) baseInfoModel).getVersion().equals(getVersionName())) {
                        showUpdateDialog(((AndroidVersionInfoModel) baseInfoModel).getUrl());
                    } else {
                        new LoadLogin().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new LoadLogin().execute();
            }
        } else if (baseInfoModel instanceof LocationInfoModel) {
            if (baseInfoModel.isSuccess()) {
                // Saving happens later through refreshHandler with message 5, which runs under the
                // same lock as the LoadLogin scan.
                refreshHandler.sendMessage(refreshHandler.obtainMessage(5,
                        baseInfoModel));
            } else {
                // The call-log update broadcast is sent even when the location request fails, so
                // receivers get told either way.
                Intent intent = new Intent(WelcomeActivity.NOTIFY_CALLLOG_UPDATE_ACTION);
                sendBroadcast(intent);
            }
        } else if (baseInfoModel instanceof UserInfoModel) {
            // New user infos are merged into the shared map, overwriting entries with the same
            // key, and the whole map is then written to the cache file.
            if (baseInfoModel.isSuccess() && (((UserInfoModel) baseInfoModel).getMaps() != null)) {
                BootApp.getUserInfos().putAll(((UserInfoModel) baseInfoModel).getMaps());
                new UserInfoCacheManager(this).saveFile(BootApp.getUserInfos());
            }
        }
    }

    /**
     * The button labelled cancel sits in the positive slot and only closes the dialog; the ok
     * button in the negative slot starts the download.
     */
    private void showUpdateDialog(final String str_url) {
        MDialog.Builder mDialog = new MDialog.Builder(this);
        mDialog.setTitle("提示");
        mDialog.setMessage("存在新的版本请先更新?");
        mDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        mDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                downLoad(str_url);
            }
        });
        mDialog.create().show();
    }

    /**
     * 下载客户端程序
     *
     * @param url String
     */
    private void downLoad(String url) {
        // Does nothing while offline; an empty URL shows a toast, and any other URL is handed to
        // the system as a view intent, so a browser or other handler opens it.
        if (AndroidUtils.isNetworkConnected(this)) {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, "下载地址为空,请重新获取!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                Log.d(TAG, "content_url=" + content_url.toString());
                startActivity(intent);
            }
        }
    }

    /**
     * 获取当前版本
     *
     * @return String
     * @throws Exception
     */
    private String getVersionName() throws Exception {
        // Asks the package manager for this package's versionName; the check in handleMessage
        // compares the server version string against it.
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * Trims both fields and asks for the app version only when both are filled and a network is
     * present; every later step runs from the reply to that request.
     */
    private void loginOper() {
        hide();
        userAccount = accoutEditText.getText().toString().trim();
        userPassword = paswdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(userAccount)) {
            Toast.makeText(this, getResources().getString(R.string.account_input_hint), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userPassword)) {
            Toast.makeText(this, getResources().getString(R.string.pwd_input_hint), Toast.LENGTH_SHORT).show();
        } else {
            if (AndroidUtils.isNetworkConnected(LoginActivity.this, true)) {
                // The loading indicator is shown here and again before the login request in
                // onPostExecute.
                LoadingProgress.showLoading(this, accoutEditText);
                RequestImpl.getAndroidVersion(this, mHandler);
            }
        }
    }


    /**
     * Lock shared by LoadLogin.doInBackground and refreshHandler, so a location save and a
     * location read never run at the same time.
     */
    private Object object = new Object();

    private Handler autoHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!TextUtils.isEmpty(DomicallPreference.getNum(LoginActivity.this))
                    && AndroidUtils.isNetworkConnected(LoginActivity.this, false)) {
                loginOper();
            }
        }

        ;
    };
    private String userLists = "";
    private String lastPassword, lastUserAccount;
    /**
     * Runs on the main thread. Message 5 carries a LocationInfoModel; it is saved while holding
     * the lock, so it can wait for a running LoadLogin scan to finish.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 5:
                    synchronized (object) {
                        LocationInfoModel mLocationInfoModel = (LocationInfoModel) msg.obj;
                        NewDbHelper newDbHelper = NewDbHelper.getInstance(LoginActivity.this);
                        try {
                            newDbHelper.saveLocations(mLocationInfoModel);
                            newDbHelper.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (newDbHelper != null) {
                                newDbHelper.close();
                            }
                        } finally {
                            // Being in finally, the update broadcast goes out whether or not the
                            // save succeeded.
                            Intent intent = new Intent(WelcomeActivity.NOTIFY_CALLLOG_UPDATE_ACTION);
                            sendBroadcast(intent);
                        }
                    }
                    break;
            }
        }

        ;
    };
}
