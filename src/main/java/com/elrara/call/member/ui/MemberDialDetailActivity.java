/*
 * Searches call records between two dates. The user types a start and an end date, which
 * TwoDateLogic checks. search() sends the query with the stored number and password and shows a
 * loading view. handleMessage then dismisses it and fills CallLogsAdapter with the returned
 * records, or empties the list on failure. back and search have the signature of layout click
 * handlers.
 */
package com.elrara.call.member.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.main.logic.MainLogic;
import com.elrara.call.member.adapter.CallLogsAdapter;
import com.elrara.call.member.logic.TwoDateLogic;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import java.text.ParseException;

public class MemberDialDetailActivity extends BaseActivity {
    private EditText startTime;
    private EditText endTime;
    private ListView mListView;
    private CallLogsAdapter mCallLogsAdapter;

    private TwoDateLogic mTwoDateLogic;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_dial_detail);
        startTime = (EditText) findViewById(R.id.starttime);
        endTime = (EditText) findViewById(R.id.endtime);
        mListView = (ListView) this.findViewById(R.id.value);
        mCallLogsAdapter = new CallLogsAdapter(this);
        mListView.setAdapter(mCallLogsAdapter);
        // TwoDateLogic takes both fields so that search() can check the range through isCanQuery.
        mTwoDateLogic = new TwoDateLogic(this, startTime, endTime);
    }

    public void back(View v) {
        finish();
    }

    public void search(View v) {
        try {
            // isCanQuery runs first, so the login check and the request happen only for a valid
            // range. If it throws ParseException, the error is logged and nothing is sent.
            if (mTwoDateLogic.isCanQuery() && MainLogic.getInstance().isLogin(this)) {
                RequestImpl.queryCallRecord(this, mHandler, DomicallPreference.getNum(MemberDialDetailActivity.this), DomicallPreference.getPasswd(MemberDialDetailActivity.this),
                        startTime.getText().toString(), endTime.getText().toString());
                LoadingProgress.showLoading(this, startTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleMessage(BaseInfoModel baseInfoModel) {
        super.handleMessage(baseInfoModel);
        LoadingProgress.dismissLoading();
        if (baseInfoModel.isSuccess()) {
            mCallLogsAdapter.setLists(baseInfoModel.getLists());
        } else {
            mCallLogsAdapter.setLists(null);
        }
    }
}
