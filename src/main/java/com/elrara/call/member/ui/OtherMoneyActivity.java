/*
 * Shows the account details: the nickname (or the placeholder 昵称), the cached balance as a whole
 * number, the account number and the head picture. It requests a fresh balance shortly after
 * creation; the reply updates the stored amount and the label, or shows a toast on failure. It
 * also links to the password change and password recovery screens.
 */
package com.elrara.call.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.more.ui.FindPasswd;
import com.elrara.call.more.ui.ModitifyPasswd;
import com.elrara.call.server.model.BalanceInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

public class OtherMoneyActivity extends BaseActivity {
    private TextView othermoney;
    private TextView mind;
    private TextView nickname;
    private MImageView mHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_money_search);
        othermoney = (TextView) this.findViewById(R.id.other_money);
        mind = (TextView) this.findViewById(R.id.mind);
        nickname = (TextView) this.findViewById(R.id.nickname);
        if (TextUtils.isEmpty(SettingPreference.getNickName(this))) {
            nickname.setText("昵称");
        } else {
            nickname.setText(SettingPreference.getNickName(this));
        }
        mHead = (MImageView) this.findViewById(R.id.head);
        // The cached amount string is parsed and cast to long, which drops the fraction, so
        // "12.75" displays as 12.
        othermoney.setText(String.format(getResources().getString(R.string.dial_other_money), (long) Double.parseDouble(DomicallPreference.getOtherMoney(this))));
        mind.setText("帐号:" + DomicallPreference.getNum(this));
        // The balance request and loading view are posted 10 ms later through mhandler instead of
        // being started inline in onCreate.
        mhandler.sendEmptyMessageDelayed(0, 10);
        headHanler.sendEmptyMessage(2);
    }

    /**
     * Every message it gets triggers a balance request and the loading view; only what=0 is ever
     * sent.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            RequestImpl.getBalance(OtherMoneyActivity.this, mHandler, DomicallPreference.getNum(OtherMoneyActivity.this), DomicallPreference.getPasswd(OtherMoneyActivity.this));
            LoadingProgress.showLoading(OtherMoneyActivity.this, null);
        };
    };

    @Override
    protected void handleMessage(BaseInfoModel baseInfoModel) {
        super.handleMessage(baseInfoModel);
        if (!baseInfoModel.isSuccess()) {
            Toast.makeText(this, "获取余额失败!", Toast.LENGTH_LONG).show();
        } else {
            DomicallPreference.setOtherMoney(this, ((BalanceInfoModel) baseInfoModel).getOthermoney());
            othermoney.setText(String.format(getResources().getString(R.string.dial_other_money), (long) Double.parseDouble(((BalanceInfoModel) baseInfoModel).getOthermoney())));
        }
    }

    public void moditifypaswd(View v) {
        startActivity(new Intent(this, ModitifyPasswd.class));
    }

    public void findPaswd(View v) {
        startActivity(new Intent(this, FindPasswd.class));
    }

    public void back(View v) {
        finish();
    }

    /**
     * Only what=2 does anything: it redraws the head picture, as onCreate requests.
     */
    private Handler headHanler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 2:
                    mHead.setHead();
                    break;

                default:
                    break;
            }
        };
    };
}
