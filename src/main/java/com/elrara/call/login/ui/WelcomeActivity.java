package com.elrara.call.login.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Const_adver;
import com.elrara.call.comm.ErrorLogic;
import com.elrara.call.comm.animation.AnimationSUtils;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.contact.adapter.AdvertAdapter;
import com.elrara.call.contact.logic.ContactCacheManager;
import com.elrara.call.contact.logic.UserInfoCacheManager;
import com.elrara.call.db.NewDbHelper;
import com.elrara.call.db.OringinalDBOperator;
import com.elrara.call.login.logic.AdverLogic;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.main.ui.MainActivity;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.AndroidVersionInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.LocationInfoModel;
import com.elrara.call.server.model.LoginInfoModel;
import com.elrara.call.server.model.UserInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.server.task.Constants;
import com.elrara.call.share.utils.Constants_WeChat;
import com.elrara.call.share.utils.SinaWeiboConstants;
import com.elrara.call.ui.R;
import com.elrara.sip.Account;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WelcomeActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    public final static String NOTIFY_CALLLOG_UPDATE_ACTION = "com.addrss.call.calllog.update.action";

    /**
     * Milliseconds each advert is shown, and also the minimum splash duration.
     */
    private static final int time = 2000;

    private LinearLayout adverPager;

    private AdvertAdapter pagerAdapter;

    private LinearLayout viewFlowButtomView;

    private long loadtime = 0L;

    public static final int[] KEY = new int[]{R.attr.weixin_key,
            R.attr.sina_key};

    private int childIndex = 0;

    private List<MImageView> listViews = new ArrayList<MImageView>();

    private ImageView start;

    private ViewPager mViewPager;

    private boolean isLoadSuccess = false;

    private View mFirstView;

    private MImageView mImageView;

    private ContactCacheManager mCacheManager;

    private Object object = new Object();

    /**
     * Message codes: 0 advances the advert slideshow, 1 and 2 load cached adverts, 3 builds the
     * advert views, 4 ends the splash, 5 saves locations, 6 checks the stored login, and 7 opens
     * the main screen.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    childIndex++;
                    if (childIndex >= Integer.MAX_VALUE) {
                        childIndex = 0;
                    }
                    // Once past the last advert, the slideshow stops and the splash is marked
                    // finished.
                    if (childIndex > listViews.size() - 1) {
                        sendEmptyMessage(4);
                    } else {
                        adverPager.addView(listViews.get(childIndex));
                        AnimationSUtils.loadAnimatinOut(WelcomeActivity.this);
                        // childIndex is at least 1 after the increment, so the previous view is
                        // always a valid index.
                        adverPager.removeView(listViews.get(childIndex - 1));
                        AnimationSet inDis = AnimationSUtils.loadAnimatinIn(WelcomeActivity.this);
                        listViews.get(childIndex).startAnimation(inDis);
                        sendEmptyMessageDelayed(0, time);
                    }
                    break;
                case 1:
                    AdvertiseInfoModel lastLoaded = (AdvertiseInfoModel) new AdverCacheManager(
                            WelcomeActivity.this).loadFile();
                    if (lastLoaded != null) {
                        BootApp.lists = lastLoaded.getLists();
                    }
                    sendEmptyMessage(3);
                    break;
                case 2:
                    AdvertiseInfoModel data = (AdvertiseInfoModel) new AdverCacheManager(
                            WelcomeActivity.this).loadFile();
                    if (data == null) {
                        if (!SettingPreference.isFirst(WelcomeActivity.this))

                            sendEmptyMessageDelayed(
                                    4,
                                    (System.currentTimeMillis() - loadtime) > time ? 0
                                            : (time
                                            - (System.currentTimeMillis()) + loadtime));
                    } else {
                        BootApp.lists = data.getLists();
                        sendEmptyMessage(3);
                    }
                    break;
                case 3:
                    if (!SettingPreference.isFirst(WelcomeActivity.this)) {
                        if (BootApp.lists == null
                                || BootApp.lists.size() == 0) {
                            System.out
                                    .println("[welcomeActivity] adversize is null");
                            sendEmptyMessageDelayed(
                                    4,
                                    (System.currentTimeMillis() - loadtime) > time ? 0
                                            : (time
                                            - (System.currentTimeMillis()) + loadtime));
                            return;
                        } else {
                            System.out
                                    .println("[welcomeActivity] adversize is "
                                            + BootApp.lists.size());
                            List<AdvertiseInfoModel.PicList> listPics = null;
                            // Only the first entry with the welcome-page type is used; later
                            // matches are ignored.
                            for (AdvertiseInfoModel advertiseInfoModel : BootApp.lists) {
                                System.out.println(advertiseInfoModel.getType());
                                if (advertiseInfoModel.getType() == Const_adver.welcome) {
                                    listPics = advertiseInfoModel.getListPics();
                                    break;
                                }
                            }
                            if (listPics == null || listPics.size() == 0) {
                                sendEmptyMessageDelayed(
                                        4,
                                        (System.currentTimeMillis() - loadtime) > time ? 0
                                                : (time
                                                - (System.currentTimeMillis()) + loadtime));
                                return;
                            }
                            System.out
                                    .println("[welcomeActivity] welcome advertsize "
                                            + listPics.size());
                            for (AdvertiseInfoModel.PicList info : listPics) {
                                MImageView imageview = new MImageView(
                                        WelcomeActivity.this);
                                imageview
                                        .setLayoutParams(new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.FILL_PARENT,
                                                LinearLayout.LayoutParams.FILL_PARENT));
                                imageview.setAdver(info, Const_adver.welcome);
                                listViews.add(imageview);
                            }
                            // mFirstView exists here because this branch, like its inflation in
                            // onCreate, runs only when it is not the first launch.
                            childIndex = 0;
                            adverPager
                                    .addView(listViews.get(childIndex));
                            AnimationSet outAni = AnimationSUtils
                                    .loadAnimatinOut(WelcomeActivity.this);
                            mFirstView.startAnimation(outAni);
                            adverPager.removeView(mFirstView);
                            AnimationSet inAni = AnimationSUtils
                                    .loadAnimatinIn(WelcomeActivity.this);
                            listViews.get(0).startAnimation(inAni);
                            // Each advert stays on screen for time ms before message 0 shows the
                            // next.
                            sendEmptyMessageDelayed(0, time);
                        }
                    }
                    break;
                case 4:
                    SettingPreference.setFirst(WelcomeActivity.this, false);
                    // isLoadSuccess is the only gate for messages 6 and 7. Clearing the first-run
                    // flag here means the guide pages are shown on one launch only.
                    isLoadSuccess = true;
                    break;
                case 5:
                    // 将位置信息更新到数据库
                    synchronized (object) {
                        LocationInfoModel model = (LocationInfoModel) msg.obj;
                        NewDbHelper mDbHelper = NewDbHelper
                                .getInstance(WelcomeActivity.this);
                        try {
                            mDbHelper.saveLocations(model);
                            mDbHelper.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mDbHelper != null) {
                                mDbHelper.close();
                            }
                        } finally {
                            // The broadcast is in finally, so listeners are notified even when
                            // saving fails.
                            Intent customUpdateIntent = new Intent(
                                    NOTIFY_CALLLOG_UPDATE_ACTION);
                            WelcomeActivity.this
                                    .sendBroadcast(customUpdateIntent);
                        }
                    }
                    break;
                case 6:
                    // A screen the user has left by back starts no other screen.
                    if (isFinishing()) {
                        break;
                    }
                    if (AndroidUtils.isNetworkConnected(WelcomeActivity.this, false)) {
                        if (TextUtils.isEmpty(DomicallPreference
                                .getNum(WelcomeActivity.this))) {
                            if (!isLoadSuccess) {
                                // Polls every 100 ms until message 4 has set isLoadSuccess, so the
                                // login screen never replaces the splash early.
                                sendEmptyMessageDelayed(6, 100);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(WelcomeActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            // A stored number skips the login screen. The next step is the version
                            // check, whose reply is handled in handleMessage.
                            Account.getInstance().setPaswd(WelcomeActivity.this,
                                    DomicallPreference.getPasswd(WelcomeActivity.this));
                            Account.getInstance().setNum(WelcomeActivity.this,
                                    DomicallPreference.getNum(WelcomeActivity.this));
                            Account.getInstance().setPort(Constants.PORT);
                            Account.getInstance().setUrl(Constants.getBaseSipUrl(WelcomeActivity.this));
                            RequestImpl.getAndroidVersion(WelcomeActivity.this,
                                    mHandler);
                        }
                    } else {
                        if (!isLoadSuccess) {
                            sendEmptyMessageDelayed(6, 100);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(WelcomeActivity.this,
                                    LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    break;
                case 7:
                    // Same 100 ms poll as message 6: a successful login still waits for the splash
                    // or adverts to finish.
                    if (isFinishing()) {
                        break;
                    }
                    if (!isLoadSuccess) {
                        sendEmptyMessageDelayed(7, 100);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        start = (ImageView) findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 未等广告读完便点击跳过
                refreshHandler.removeMessages(4);
                refreshHandler.sendEmptyMessage(4);
                refreshHandler.sendEmptyMessage(6);
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.welcome_first);
        viewFlowButtomView = (LinearLayout) findViewById(R.id.viewflowbuttomview);
        Resources res = this.getResources();
        TypedArray typedArray = obtainStyledAttributes(null, MImageView.ATTRS,
                R.attr.custom, 0);

        // index 10 of MImageView.ATTRS holds the agent
        DomicallPreference.setAgent(WelcomeActivity.this, typedArray.getText(
                10).toString());
        if (!SettingPreference.isFirst(WelcomeActivity.this)) {
            // 无需引导页
            mFirstView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.welcome_first, null);
            mFirstView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        }
        // index 13 of MImageView.ATTRS holds the SIP port
        Constants.PORT = Integer.parseInt(typedArray.getText(
                13).toString());
        Account.getInstance().setUploadurl(WelcomeActivity.this, Constants.getBaseUrl(WelcomeActivity.this));

        typedArray.recycle();

        typedArray = obtainStyledAttributes(null, KEY, R.attr.key, 0);
        Constants_WeChat.APP_ID = typedArray.getText(0).toString();
        SinaWeiboConstants.APP_KEY = typedArray.getText(1).toString();
        typedArray.recycle();

        adverPager = (LinearLayout) findViewById(R.id.welcome);
        if (SettingPreference.isFirst(WelcomeActivity.this)) {
            pagerAdapter = new AdvertAdapter(WelcomeActivity.this);
            mViewPager.setOnPageChangeListener(this);
            mViewPager.setVisibility(View.VISIBLE);
            mViewPager.setAdapter(pagerAdapter);
            // On first launch the guide ViewPager is shown and the advert area is hidden; on later
            // launches it is the other way round.
            adverPager.setVisibility(View.INVISIBLE);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            for (int i = 0; i < 4; i++) {
                mImageView = new MImageView(WelcomeActivity.this);
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Assumes the next three drawable ids follow welcomebg1 consecutively; i runs from
                // 0 to 3.
                mImageView.setImageBitmap(BitmapFactory.decodeResource(res,
                        R.drawable.welcomebg1 + i, opts));
                listViews.add(mImageView);
            }
        } else {
            mViewPager.setVisibility(View.INVISIBLE);
            adverPager.setVisibility(View.VISIBLE);
            adverPager.addView(mFirstView);
        }
        new LoadLogin().execute();
    }

    @Override
    protected void handleMessage(BaseInfoModel model) {
        super.handleMessage(model);
        // The login and version replies lead to another screen, which one the user has left by
        // back doesn't open.
        if (isFinishing() && (model instanceof LoginInfoModel || model instanceof AndroidVersionInfoModel)) {
            return;
        }
        if (model instanceof LoginInfoModel) {// 1.登陆请求
            if (model.isSuccess()) {
                DomicallPreference.setNum(WelcomeActivity.this,
                        ((LoginInfoModel) model).getAccount());
                DomicallPreference.setShare(WelcomeActivity.this,
                        ((LoginInfoModel) model).getFengxiang());
                DomicallPreference.setPasswd(WelcomeActivity.this,
                        ((LoginInfoModel) model).getPassword());
                DomicallPreference.setFeeRateGroup(WelcomeActivity.this, ((LoginInfoModel) model).getFeeRateGroup());
                DomicallPreference.setAbout(WelcomeActivity.this,
                        ((LoginInfoModel) model).getAboutUs());
                DomicallPreference.setHelpCenter(WelcomeActivity.this,
                        ((LoginInfoModel) model).getHelpCenter());
                DomicallPreference.setsuiteName(WelcomeActivity.this, ((LoginInfoModel) model).getSuiteName());
                DomicallPreference.setValidTime(WelcomeActivity.this, ((LoginInfoModel) model).getValidtime());
                DomicallPreference.setE164(WelcomeActivity.this, ((LoginInfoModel) model).getE164());
                // Account is filled from the values just stored in preferences, not directly from
                // the model.
                Account.getInstance().setPaswd(WelcomeActivity.this,
                        DomicallPreference.getPasswd(WelcomeActivity.this));
                Account.getInstance().setNum(WelcomeActivity.this,
                        DomicallPreference.getNum(WelcomeActivity.this));
                DomicallPreference.setImage(WelcomeActivity.this, ((LoginInfoModel) model).getImage());
                SettingPreference.setNickName(WelcomeActivity.this,((LoginInfoModel) model).getNickName());
                Account.getInstance().setPort(Constants.PORT);
                Account.getInstance().setUrl(Constants.getBaseSipUrl(WelcomeActivity.this));
                // Goes to MainActivity through message 7, which still waits for the splash to
                // finish.
                refreshHandler.sendEmptyMessage(7);
            } else {
                String toast_msg = "";
                String[] codes = ((LoginInfoModel) model).getErrorCodes();
                if (codes != null && codes.length > 0) {
                    // The first error code, if any, comes before the text, as "<code>,用户登录失败！".
                    toast_msg += codes[0] + ",";
                }
                toast_msg += "用户登录失败！";
                Toast.makeText(this, toast_msg, Toast.LENGTH_LONG).show();
                Intent logIntent = new Intent();
                logIntent.setClass(WelcomeActivity.this, LoginActivity.class);
                startActivity(logIntent);
                finish();

            }

        } else if (model instanceof AndroidVersionInfoModel) {// 2.获取版本信息
            // 比较获取到的版本信息和客户端的版本信息
            if (model.isSuccess()) {
                try {
                    // Any difference from the installed version name, not only a newer one, sends
                    // the user to LoginActivity with the model as the "version" extra.
                    if (!((AndroidVersionInfoModel) model).getVersion()
                            .equals(
                                    AndroidUtils.getVersionName(this))) {
                        Intent intent = new Intent(WelcomeActivity.this,
                                LoginActivity.class);
                        intent.putExtra("version", model);
                        startActivity(intent);
                        finish();
                    } else {
                        new AutoLogin().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            } else {
                // A failed version request still continues with auto-login.
                new AutoLogin().execute();
            }
        } else if (model instanceof LocationInfoModel) {// 3.归属地加载
            if (model.isSuccess()) {
                refreshHandler.sendMessage(refreshHandler.obtainMessage(5, model));
            } else {
                // Listeners are notified even when the location request fails.
                Intent customUpdateIntent = new Intent(
                        NOTIFY_CALLLOG_UPDATE_ACTION);
                WelcomeActivity.this.sendBroadcast(customUpdateIntent);
            }

        } else if (model instanceof UserInfoModel) {// 4.用户信息加载
            if (model.isSuccess()) {
                if (((UserInfoModel) model).getMaps() != null) {
                    // Server entries are merged into the shared map, and the whole map is then
                    // written to the cache.
                    BootApp.getUserInfos().putAll(
                            ((UserInfoModel) model).getMaps());
                    new UserInfoCacheManager(WelcomeActivity.this)
                            .saveFile(BootApp.getUserInfos());
                }
            }
        }
    }

    /**
     * Only the splash and advert messages 0 to 4 are removed; 5, 6 and 7 stay queued.
     */
    public void clearAllMsg() {
        refreshHandler.removeMessages(0);
        refreshHandler.removeMessages(1);
        refreshHandler.removeMessages(2);
        refreshHandler.removeMessages(3);
        refreshHandler.removeMessages(4);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearAllMsg();
        // Releases the advert views' images, then recycles the drawing-cache bitmaps of the
        // indicator images.
        AdverLogic.getInstance().clearAdver(listViews);
        if (viewFlowButtomView != null
                && viewFlowButtomView.getChildCount() > 0) {
            ImageView imageView;
            for (int i = 0; i < viewFlowButtomView.getChildCount(); i++) {
                imageView = (ImageView) viewFlowButtomView.getChildAt(i);
                imageView.setDrawingCacheEnabled(true);
                Bitmap mBitmap = imageView.getDrawingCache();
                imageView.setDrawingCacheEnabled(false);
                imageView.setImageBitmap(null);
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }

    class LoadLogin extends AsyncTask<Object, Object, Map<String, String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loadtime marks the start of the two-second minimum splash that messages 2, 3 and 4
            // measure against.
            loadtime = System.currentTimeMillis();
        }

        @Override
        protected Map<String, String> doInBackground(Object... params) {
            try {
                AndroidUtils.initShareImage(WelcomeActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            // On first launch nothing else is started; navigation waits for the skip button on the
            // last guide page.
            if (SettingPreference.isFirst(WelcomeActivity.this)) {
                pagerAdapter.setLists(listViews);
            }
            if (!SettingPreference.isFirst(WelcomeActivity.this)) {
                // Both messages are queued together, so the login check can start before message 3
                // has built the adverts. Only the 100 ms polling holds navigation back.
                refreshHandler.sendEmptyMessage(1); // 1.加载广告缓存数据
                refreshHandler.sendEmptyMessage(6); // 2.检测登录状态进行登录
            }
        }

    }

    private String userLists = "";

    class AutoLogin extends AsyncTask<Object, Object, Map<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Map<String, String> doInBackground(Object... params) {
            Map<String, String> map = new HashMap<String, String>();

            // Shares the lock with message 5 so this read never sees a half-written location save.
            synchronized (object) {
                NewDbHelper mDbHelper = null;
                Cursor callOp = null;
                try {
                    mDbHelper = NewDbHelper.getInstance(WelcomeActivity.this);
                    BootApp.mapLocations = mDbHelper.getLocations();
                    mDbHelper.close();

                    callOp = OringinalDBOperator
                            .queryCallLogCursor(WelcomeActivity.this);
                    if (callOp != null) {
                        while (callOp.moveToNext()) {
                            String oldMobile = AndroidUtils.formatNum(callOp
                                    .getString(1));
                            String num = oldMobile;
                            // Only 11-digit numbers starting with "1" are grouped by their first 7
                            // digits. For example, 13812345678 gives the key 1381234, and just one
                            // full number per key is kept.
                            if (num.length() == 11
                                    && PhoneNumberUtils.isGlobalPhoneNumber(num)&&num.startsWith("1",0)) {
                                num = num.substring(0, 7);
                                // Keys already known in mapLocations, or already queued, are
                                // skipped so each prefix is requested at most once.
                                if (!BootApp.mapLocations.containsKey(num)
                                        && !map.containsKey(num)) {
                                    System.out.println(num + ":" + oldMobile);
                                    map.put(num, oldMobile);
                                }
                            }
                        }
                        callOp.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mDbHelper != null) {
                        mDbHelper.close();
                    }
                    ErrorLogic.getInstance().writeError(WelcomeActivity.this,
                            e);
                    // After any failure mapLocations is reset to an empty map, so later lookups
                    // never see null or a stale map.
                    BootApp.mapLocations = new HashMap<>();
                } finally {
                    AndroidUtils.closeCursor(callOp);
                }
            }

            return map;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                // Joins the full numbers with a trailing comma, for example
                // "13812345678,13900001111,".
                StringBuffer sb = new StringBuffer();
                Set<String> mSet = result.keySet();
                for (String num : mSet) {
                    sb.append(result.get(num));
                    sb.append(",");
                }
                // When offline, the pending numbers are kept in mapTempLocations; when online,
                // that map is emptied and the lookup is requested.
                if (!AndroidUtils.isNetworkConnected(WelcomeActivity.this, false)) {
                    BootApp.mapTempLocations = result;
                } else {
                    BootApp.mapTempLocations = new HashMap<String, String>();
                    RequestImpl.getALLLocation(WelcomeActivity.this, mHandler,
                            sb.toString());
                }

            } else {
                BootApp.mapTempLocations = new HashMap<String, String>();
            }
            // Login is sent whether or not the location lookup ran; its result arrives in
            // handleMessage as a LoginInfoModel.
            RequestImpl
                    .login(
                            WelcomeActivity.this,
                            mHandler,
                            DomicallPreference.getNum(WelcomeActivity.this),
                            DomicallPreference
                                    .getPasswd(WelcomeActivity.this));
            if (BootApp.mapTempLocations == null)
                BootApp.mapTempLocations = new HashMap<String, String>();
            try {
                userLists = OringinalDBOperator.queryNativeContactMobiles(
                        BootApp.getUserInfos(), WelcomeActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The user-list request is skipped when no contact mobiles were found or the query
            // threw.
            if (!TextUtils.isEmpty(userLists)) {
                RequestImpl.getUserList(WelcomeActivity.this, mHandler,
                        userLists);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        onChoose(arg0);
        // The skip button appears only on the last guide page.
        if (arg0 == (listViews.size() - 1)) {
            start.setVisibility(View.VISIBLE);
        } else {
            start.setVisibility(View.INVISIBLE);
        }
    }

    public void onChoose(int position) {
    }
}
