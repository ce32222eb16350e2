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

/**
 * Maps a request id to the empty model type that carries its response.
 */
public class ErrorParse {
	// Returns an empty model matching the request id, or null for an unknown id
	public  static BaseInfoModel getInfo(int requestid)
	{
		BaseInfoModel mBaseInfoModel = null;
		// Each case number is a request id; renumbering one changes which model that response is
		// read into. A new instance is built on every call, so nothing is shared between results.
		switch (requestid) {
		case 0:
				mBaseInfoModel=new RegisterInfoModel();
				break;
		case 1:
				mBaseInfoModel=new BalanceInfoModel();
				break;
		case 2:
				mBaseInfoModel=new TariffInfoModel();
				break;
		case 3:
				mBaseInfoModel=new CallLogInfoModel();
				break;
		case 4:
				mBaseInfoModel=new AndroidVersionInfoModel();
				break;
		case 5:
				mBaseInfoModel=new PrepaidInfoModel();
				break;
		case 6:
				mBaseInfoModel=new CallbackInfoModel();
				break;
		case 7:
				mBaseInfoModel=new CheckNumInfoModel();
				break;
		case 8:
				mBaseInfoModel=new LoginInfoModel();
				break;
		case 9:
			mBaseInfoModel=new ModitifyInfoModel();
			break;
		case 10:
			mBaseInfoModel=new FindInfoModel();
			break;
		case 11:
			 mBaseInfoModel=new AdvertiseInfoModel();
			break;
		case 12:
			 mBaseInfoModel=new NewInfoModel();
			break;
		case 13:
		// Ids 13 and 14 deliberately share one model type.
		case 14:
			mBaseInfoModel=new LocationInfoModel();
			break;
		case 15:
			mBaseInfoModel=new UploadPicInfoModel();
			break;
		case 16:
			mBaseInfoModel=new MemberSignInfoModel();
			break;
		case 17:
			mBaseInfoModel=new MemberShareInfoModel();
			break;
		case 18:
			mBaseInfoModel=new SettingInfoModel();
			break;
		case 19:
			mBaseInfoModel=new UpdateNickInfoModel();
			break;
		case 20:
			mBaseInfoModel=new UserInfoModel();
			break;
		case 21:
			mBaseInfoModel=new YellowInfoModel();
			break;
		}
		// This is null for negative ids or ids above 21, so callers must check before use.
		return mBaseInfoModel;
	}
}
