/*
 * Maps a request id from Constants to a new, default-constructed BaseInfoModel subclass for that
 * request. The single static method holds no state, so calls are independent. A caller gets an
 * object of the right type whose fields are still unset.
 */
package com.elrara.call.server.parse;

import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.AndroidVersionInfoModel;
import com.elrara.call.server.model.BalanceInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.CallLogInfoModel;
import com.elrara.call.server.model.CallbackInfoModel;
import com.elrara.call.server.model.CheckNumInfoModel;
import com.elrara.call.server.model.FindInfoModel;
import com.elrara.call.server.model.LocationInfoModel;
import com.elrara.call.server.model.LoginInfoModel;
import com.elrara.call.server.model.MemberShareInfoModel;
import com.elrara.call.server.model.MemberSignInfoModel;
import com.elrara.call.server.model.ModitifyInfoModel;
import com.elrara.call.server.model.NewInfoModel;
import com.elrara.call.server.model.PrepaidInfoModel;
import com.elrara.call.server.model.RegisterInfoModel;
import com.elrara.call.server.model.SettingInfoModel;
import com.elrara.call.server.model.TariffInfoModel;
import com.elrara.call.server.model.UpdateNickInfoModel;
import com.elrara.call.server.model.UploadPicInfoModel;
import com.elrara.call.server.model.UserInfoModel;
import com.elrara.call.server.model.YellowInfoModel;
import com.elrara.call.server.task.Constants;

/**
 * Has no fields and only a static method, so it is never instantiated to be used.
 */
public class ErrorParse {
	// Returns an empty model matching the request id, or null for an unknown id
	public  static BaseInfoModel getInfo(int requestid)
	{
		// Must start at null, because the switch has no default branch. Without this, Java's
		// definite-assignment rule would reject the return for an id that matches no case.
		BaseInfoModel mBaseInfoModel = null;
		// A new instance is built on every call, so nothing is shared between results.
		switch (requestid) {
		// Case labels must be compile-time constants, so each Constants id used here is a constant
		// int. Two ids with the same value would not compile as duplicate labels.
		case Constants.REGISTER_ID:
				mBaseInfoModel=new RegisterInfoModel();
				// Each case ends with break. Dropping this one would fall into the next case and
				// return a BalanceInfoModel for REGISTER_ID.
				break;
		case Constants.GET_BALANCE_ID:
				mBaseInfoModel=new BalanceInfoModel();
				break;
		case Constants.QUERY_FEERATE_ID:
				mBaseInfoModel=new TariffInfoModel();
				break;
		case Constants.QUERY_CALLRECORD_ID:
				mBaseInfoModel=new CallLogInfoModel();
				break;
		case Constants.GET_ANDROIDVERSION_ID:
				mBaseInfoModel=new AndroidVersionInfoModel();
				break;
		case Constants.PAY_BYPHONE_CARD_ID:
				mBaseInfoModel=new PrepaidInfoModel();
				break;
		case Constants.CALL_BACK_ID:
				mBaseInfoModel=new CallbackInfoModel();
				break;
		case Constants.GET_CHECKNUM_ID:
				mBaseInfoModel=new CheckNumInfoModel();
				break;
		case Constants.LOGIN_ID:
				// Every String field of this LoginInfoModel starts as null.
				mBaseInfoModel=new LoginInfoModel();
				break;
		case Constants.MODITIFY_ID:
			mBaseInfoModel=new ModitifyInfoModel();
			break;
		case Constants.FIND_ID:
			mBaseInfoModel=new FindInfoModel();
			break;
		case Constants.ADVERTISE_ID:
			 mBaseInfoModel=new AdvertiseInfoModel();
			break;
		case Constants.NEW_ID:
			 mBaseInfoModel=new NewInfoModel();
			break;
		// This label has no statements of its own, so it falls through to the next label's code.
		case Constants.GET_LOCATION_ID:
		// The single and batch location lookups deliberately share one model type.
		case Constants.GET_ALL_LOCATION_ID:
			mBaseInfoModel=new LocationInfoModel();
			break;
		case Constants.UPLOAD_HEAD_PIC_ID:
			mBaseInfoModel=new UploadPicInfoModel();
			break;
		case Constants.MEMBER_SIGN_ID:
			mBaseInfoModel=new MemberSignInfoModel();
			break;
		case Constants.MEMBER_SHARE_ID:
			mBaseInfoModel=new MemberShareInfoModel();
			break;
		case Constants.SETTINGS_ID:
			// The no-argument constructor runs, so the setters that write SettingPreference are
			// not called. companyUrl stays null and verycode stays 0.
			mBaseInfoModel=new SettingInfoModel();
			break;
		case Constants.UPDATE_NICKNAME_ID:
			mBaseInfoModel=new UpdateNickInfoModel();
			break;
		case Constants.GET_USERLIST_ID:
			mBaseInfoModel=new UserInfoModel();
			break;
		case Constants.GET_YELLOW_ID:
			// The last case. An id added to Constants needs its own case here, or this method
			// returns null for it.
			mBaseInfoModel=new YellowInfoModel();
			break;
		}
		// This is null for an id that Constants does not define, so callers must check before use.
		return mBaseInfoModel;
	}
}
