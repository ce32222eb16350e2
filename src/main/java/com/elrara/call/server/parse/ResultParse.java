/*
 * Turns the server's JSON reply text into a typed result model, choosing the model class from the
 * request id that produced the reply. The single static method first collects any error codes,
 * then a switch builds the model for that request and fills it from the "module" field, in some
 * cases only when "success" is true. After the switch, the built model gets the success flag and
 * the error codes. The settings reply also writes several values straight into the app's
 * preference stores through the given context, so parsing it has side effects beyond the returned
 * model.
 */
package com.elrara.call.server.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultParse {

	/**
	 * Parses result as one JSON object. Malformed text, or a required key that is absent or of the
	 * wrong kind, raises JSONException out of this method rather than yielding a partially filled
	 * model.
	 */
	public static BaseInfoModel getResult(Context mContext, String result,
                                          int requestid) throws JSONException {
		BaseInfoModel mBaseInfoModel = null;
		Log.d("ResultParse", "requestid" + requestid);
		JSONObject mJsonObject = new JSONObject(result);
		// Stays null when the reply has no errorCodes key or the array is empty, so callers see
		// null rather than an empty array for no errors. Each element is read with getString, so
		// numeric codes come back as their text form.
		String[] errorcodes = null;
		if (mJsonObject.has("errorCodes")) {
			JSONArray errors = mJsonObject.getJSONArray("errorCodes");
			if (errors != null && errors.length() > 0) {
				errorcodes = new String[errors.length()];
				for (int i = 0; i < errors.length(); i++) {
					errorcodes[i] = errors.getString(i);
				}
			}
		}
		// Scratch object shared by several cases for the current array element; every loop
		// reassigns it before reading from it.
		JSONObject mJObject;
		switch (requestid) {
			// The callback, nickname, find-password, register and password-change replies carry no
			// payload; only success and the error codes are filled in after the switch.
			case Constants.CALL_BACK_ID:// 手机回拨
				mBaseInfoModel = new CallbackInfoModel();
				break;
			case Constants.PAY_BYPHONE_CARD_ID:// 充值
				mBaseInfoModel = new PrepaidInfoModel();
				// The module value is stored as text via getString whatever its JSON type; a
				// missing or JSON null module leaves the amount unset.
				if (!mJsonObject.isNull("module")) {
					((PrepaidInfoModel) mBaseInfoModel).setOthermoney(mJsonObject.getString("module"));
				}
				break;
			case Constants.GET_USERLIST_ID:// 用户信息
				mBaseInfoModel = new UserInfoModel();
				// Only a successful reply is read, and module must then be an array or
				// getJSONArray throws.
				if (mJsonObject.getBoolean("success")) {
					JSONArray mJsonArray = mJsonObject.getJSONArray("module");
					Map<String, UserInfoModel> lists = null;
					if (mJsonArray != null) {
						lists = new HashMap<String, UserInfoModel>();
						for (int i = 0; i < mJsonArray.length(); i++) {
							UserInfoModel mUserInfoModel = new UserInfoModel();
							mJObject = mJsonArray.getJSONObject(i);
							mUserInfoModel.setAccount(mJObject
									.getString("account"));
							mUserInfoModel
									.setNick(mJObject.getString("nick"));
							mUserInfoModel.setImage(mJObject
									.getString("image"));
							// Entries are keyed by account, so when two entries share an account
							// the later one replaces the earlier in the map.
							lists.put(mUserInfoModel.getAccount(),
									mUserInfoModel);
						}
						((UserInfoModel) mBaseInfoModel).setMaps(lists);
					}
				}
				break;
			case Constants.GET_CHECKNUM_ID:// 验证码
				mBaseInfoModel = new CheckNumInfoModel();
				if (!mJsonObject.isNull("module")) {
					((CheckNumInfoModel) mBaseInfoModel).setChecknum(mJsonObject
							.getString("module"));
				}
				break;
			case Constants.UPDATE_NICKNAME_ID:// 修改昵称
				mBaseInfoModel = new UpdateNickInfoModel();
				break;
			case Constants.LOGIN_ID:// 登录
				mBaseInfoModel = new LoginInfoModel();
				// Once module is present all nine fields are required and a missing key throws.
				// The reply key fenxiang is stored through setFengxiang.
				if (mJsonObject.getBoolean("success")) {
					if (!mJsonObject.isNull("module")) {
						mJObject = mJsonObject.getJSONObject("module");
						((LoginInfoModel) mBaseInfoModel).setAccount(mJObject
								.getString("account"));
						((LoginInfoModel) mBaseInfoModel).setPassword(mJObject
								.getString("password"));
						((LoginInfoModel) mBaseInfoModel).setImage(mJObject
								.getString("image"));
						((LoginInfoModel) mBaseInfoModel).setFengxiang(mJObject
								.getString("fenxiang"));
						((LoginInfoModel) mBaseInfoModel).setAboutUs(mJObject
								.getString("aboutUs"));
						((LoginInfoModel) mBaseInfoModel).setHelpCenter(mJObject
								.getString("helpCenter"));
						((LoginInfoModel) mBaseInfoModel).setSuiteName(mJObject
								.getString("suiteName"));
						((LoginInfoModel) mBaseInfoModel).setValidtime(mJObject
								.getString("validtime"));
						((LoginInfoModel) mBaseInfoModel).setNickName(mJObject
								.getString("nick"));
					}
				}
				break;
			case Constants.GET_LOCATION_ID:// 号码归属地
				mBaseInfoModel = new LocationInfoModel();
				if (!mJsonObject.isNull("module")) {
					((LocationInfoModel) mBaseInfoModel).setLocation(mJsonObject.getString("module"));
				}
				break;
			case Constants.GET_ALL_LOCATION_ID:// 多个号码归属地
				mBaseInfoModel = new LocationInfoModel();
				if (!mJsonObject.isNull("module")) {
					// getString returns the module's JSON text even when module is an object,
					// which the string handling below relies on.
					String str = mJsonObject.getString("module");
					if (!TextUtils.isEmpty(str)) {
						// The text is flattened by stripping braces and quotes, splitting on
						// commas, then on colons. For example {"111":"X","222":"Y"} becomes
						// 111:X,222:Y, giving two models: mobile 111 with location X and mobile
						// 222 with location Y. A value that itself holds a comma or colon is cut
						// at that character, and a piece without a colon is skipped.
						str = str.replace("{", "");
						str = str.replace("}", "");
						str = str.replace("\"", "");
						String[] pairs = str.split(",");
						if (pairs != null) {
							// The parsed pairs go into the list of the returned model; that
							// model's own mobile and location stay unset.
							List<LocationInfoModel> listLocationInfoModels = new ArrayList<LocationInfoModel>();
							for (String string : pairs) {
								String[] pair = string.split(":");
								if(pair != null && pair.length > 1){
									LocationInfoModel mLocationInfoModel = new LocationInfoModel();
									mLocationInfoModel.setMobile(pair[0]);
									mLocationInfoModel.setLocation(pair[1]);
									listLocationInfoModels.add(mLocationInfoModel);
								}
							}
							((LocationInfoModel) mBaseInfoModel).setLists(listLocationInfoModels);
						}
					}
				}
				break;
			case Constants.FIND_ID:// 找回密码
				mBaseInfoModel = new FindInfoModel();
				break;
			case Constants.REGISTER_ID:// 注册
				mBaseInfoModel = new RegisterInfoModel();
				break;
			case Constants.MODITIFY_ID:// 修改
				mBaseInfoModel = new ModitifyInfoModel();
				break;
			case Constants.GET_ANDROIDVERSION_ID:// 版本升级
				mBaseInfoModel = new AndroidVersionInfoModel();
				// Both version and url are required once module is present.
				if (!mJsonObject.isNull("module")) {
					JSONObject module = mJsonObject.getJSONObject("module");
					((AndroidVersionInfoModel) mBaseInfoModel)
							.setVersion(module.getString("version"));
					((AndroidVersionInfoModel) mBaseInfoModel)
							.setUrl(module.getString("url"));
				}
				break;
			case Constants.QUERY_FEERATE_ID:// 资费
				mBaseInfoModel = new TariffInfoModel();
				// The reply key fee is stored through setFree. An empty module array still sets an
				// empty list, unlike the news and advert cases, which leave the list unset when
				// their array is empty.
				if (mJsonObject.getBoolean("success")) {
					if (!mJsonObject.isNull("module")) {
						JSONArray mJsonArray = mJsonObject.getJSONArray("module");
						List<BaseInfoModel<TariffInfoModel>> lists = new ArrayList<BaseInfoModel<TariffInfoModel>>();
						if (mJsonArray != null && mJsonArray.length() > 0) {
							for (int i = 0; i < mJsonArray.length(); i++) {
								JSONObject rate = mJsonArray
										.getJSONObject(i);
								TariffInfoModel mTariffInfoModel = new TariffInfoModel();
								mTariffInfoModel.setAreacode(rate
										.getString("areacode"));
								mTariffInfoModel.setLocation(rate
										.getString("location"));
								mTariffInfoModel.setFree(rate
										.getString("fee"));
								lists.add(mTariffInfoModel);
							}
						}
						mBaseInfoModel.setLists(lists);
					}
				}
				break;
			case Constants.QUERY_CALLRECORD_ID:// 通话记录
				mBaseInfoModel = new CallLogInfoModel();
				if (mJsonObject.getBoolean("success")) {
					if (!mJsonObject.isNull("module")) {
						JSONArray mJsonArray = mJsonObject.getJSONArray("module");
						List<BaseInfoModel<CallLogInfoModel>> lists = new ArrayList<BaseInfoModel<CallLogInfoModel>>();
						if (mJsonArray != null && mJsonArray.length() > 0) {
							for (int i = 0; i < mJsonArray.length(); i++) {
								CallLogInfoModel mCallLogInfoModel = new CallLogInfoModel();
								mJObject = mJsonArray.getJSONObject(i);
								mCallLogInfoModel.setCalleee164(mJObject
										.getString("calleee164"));
								// fee is read as a number and turned into text by concatenation,
								// so a fee of 1 is stored as "1.0" and 0.25 as "0.25"; a
								// non-numeric fee throws.
								mCallLogInfoModel.setFee(""
										+ mJObject.getDouble("fee"));
								mCallLogInfoModel.setHoldtime(mJObject
										.getString("holdtime"));
								mCallLogInfoModel.setStarttime(mJObject
										.getString("starttime"));
								mCallLogInfoModel.setStoptime(mJObject
										.getString("stoptime"));
								lists.add(mCallLogInfoModel);
							}
						}
						mBaseInfoModel.setLists(lists);
					}
				}
				break;
			case Constants.GET_BALANCE_ID:// 余额查询
				mBaseInfoModel = new BalanceInfoModel();
				if (!mJsonObject.isNull("module")) {
					((BalanceInfoModel) mBaseInfoModel).setOthermoney(mJsonObject
							.getString("module"));
				}
				break;
			case Constants.NEW_ID:// 获取新闻
				mBaseInfoModel = new NewInfoModel();
				if (mJsonObject.getBoolean("success")) {
					if (!mJsonObject.isNull("module")) {
						JSONArray mJsonArray = mJsonObject.getJSONArray("module");
						List<NewInfoModel> listnewInfoModels = new ArrayList<NewInfoModel>();
						if (mJsonArray != null && mJsonArray.length() > 0) {
							for (int i = 0; i < mJsonArray.length(); i++) {
								mJObject = mJsonArray.getJSONObject(i);
								NewInfoModel mNewInfoModel = new NewInfoModel();
								mNewInfoModel.setName(mJObject
										.getString("name"));
								// newsList must be present in every category or getJSONArray
								// throws; an empty one leaves that category's item list unset
								// while the category is still added.
								JSONArray newsList = mJObject
										.getJSONArray("newsList");
								if (newsList != null && newsList.length() > 0) {
									List<NewInfoModel.NewList> listNewLists = new ArrayList<NewInfoModel.NewList>();
									for (int j = 0; j < newsList.length(); j++) {
										// NewList is an inner class, so each item is created
										// through the NewInfoModel it belongs to.
										NewInfoModel.NewList mNewList = mNewInfoModel.new NewList();
										mJObject = newsList.getJSONObject(j);
										mNewList.setTitle(mJObject
												.getString("title"));
										mNewList.setImage(mJObject
												.getString("image"));
										mNewList.setContent(mJObject
												.getString("content"));
										mNewList.setTime(mJObject
												.getString("time"));
										listNewLists.add(mNewList);
									}
									mNewInfoModel.setListPics(listNewLists);
								}
								listnewInfoModels.add(mNewInfoModel);
							}
							mBaseInfoModel.setLists(listnewInfoModels);
						}
					}
				}
				break;
			case Constants.ADVERTISE_ID:// 获取广告信息
				mBaseInfoModel = new AdvertiseInfoModel();
				if (mJsonObject.getBoolean("success")) {
					if (!mJsonObject.isNull("module")) {
						JSONArray ads = mJsonObject.getJSONArray("module");
						List<AdvertiseInfoModel> listAdvertiseInfoModels = new ArrayList<AdvertiseInfoModel>();
						if (ads != null && ads.length() > 0) {
							for (int i = 0; i < ads.length(); i++) {
								mJObject = ads.getJSONObject(i);
								AdvertiseInfoModel mAdvertiseInfoModel = new AdvertiseInfoModel();
								// type is read as a long and each picture's level as an int;
								// non-numeric values throw.
								mAdvertiseInfoModel.setType(mJObject.getLong("type"));
								mAdvertiseInfoModel.setName(mJObject.getString("name"));
								JSONArray picList = mJObject.getJSONArray("picList");
								if (picList != null && picList.length() > 0) {
									List<AdvertiseInfoModel.PicList> listPicLists = new ArrayList<AdvertiseInfoModel.PicList>();
									for (int j = 0; j < picList.length(); j++) {
										AdvertiseInfoModel.PicList mPicList = mAdvertiseInfoModel.new PicList();
										mJObject = picList.getJSONObject(j);
										mPicList.setPic(mJObject
												.getString("pic"));
										mPicList.setUrl(mJObject
												.getString("url"));
										mPicList.setLevel(mJObject
												.getInt("level"));
										listPicLists.add(mPicList);
									}
									// Pictures are put in PicList's natural ordering before being
									// attached, so its compareTo decides their order in the model.
									Collections.sort(listPicLists);
									mAdvertiseInfoModel.setListPics(listPicLists);
								}
								listAdvertiseInfoModels.add(mAdvertiseInfoModel);
							}
							mBaseInfoModel.setLists(listAdvertiseInfoModels);
						}
					}
				}
				break;
			case Constants.SETTINGS_ID:// 获取设置信息
				mBaseInfoModel = new SettingInfoModel();
				if (!mJsonObject.isNull("module")) {
					// verycode is the only required key in this object; every other key below is
					// skipped when absent or JSON null.
					JSONObject ads = mJsonObject.getJSONObject("module");

					((SettingInfoModel) mBaseInfoModel).setVerycode(ads
							.getInt("verycode"));
					// companyUrl, youxi and shangcheng are passed to the model's setters together
					// with the context.
					if (!ads.isNull("companyUrl"))
						((SettingInfoModel) mBaseInfoModel)
								.setCompanyUrl(mContext,
										ads.getString("companyUrl"));
					if (!ads.isNull("youxi"))
						((SettingInfoModel) mBaseInfoModel)
								.setYouxi(mContext,
										ads.getString("youxi"));
					if (!ads.isNull("shangcheng"))
						((SettingInfoModel) mBaseInfoModel)
								.setShangcheng(mContext,
										ads.getString("shangcheng"));
					// These values go straight to SettingPreference and DomicallPreference instead
					// of the returned model, so they are stored as soon as this case runs, whether
					// or not success is true. Keys left out of the reply leave their stored values
					// untouched. The reply key dahao is saved through setInvite.
					if (!ads.isNull("alipayUse"))
						SettingPreference.setAlipayUse(mContext, ads.getString("alipayUse"));
					if (!ads.isNull("yeepayUse"))
						SettingPreference.setYeepayUse(mContext,
								ads.getString("yeepayUse"));
					if (!ads.isNull("yinlianUse"))
						SettingPreference.setYinlianUse(mContext,
								ads.getString("yinlianUse"));
					if (!ads.isNull("dahao"))
						SettingPreference.setInvite(mContext, ads.getString("dahao"));
					if (!ads.isNull("fenxiang"))
						DomicallPreference.setShare(mContext,
								ads.getString("fenxiang"));
					if (!ads.isNull("fenxiangUrl")) {
						DomicallPreference.setShareUrl(mContext,
								ads.getString("fenxiangUrl"));
					}

					if (!ads.isNull("xinwen")) {
						DomicallPreference.setXinwen(mContext,
								ads.getString("xinwen"));
					}
				}
				break;
			case Constants.MEMBER_SHARE_ID: // 会员分享
				// As in the recharge, balance and sign-in cases, the module text is kept through
				// setOthermoney.
				mBaseInfoModel = new MemberShareInfoModel();
				if (!mJsonObject.isNull("module")) {
					((MemberShareInfoModel) mBaseInfoModel).setOthermoney(mJsonObject.getString("module"));
				}
				break;
			case Constants.MEMBER_SIGN_ID:// 会员签到
				mBaseInfoModel = new MemberSignInfoModel();
				if (!mJsonObject.isNull("module")) {
					((MemberSignInfoModel) mBaseInfoModel).setOthermoney(mJsonObject.getString("module"));
				}
				break;
			case Constants.UPLOAD_HEAD_PIC_ID:// 上传头像
				mBaseInfoModel = new UploadPicInfoModel();
				// The module text is stored as the uploaded head image value.
				if (!mJsonObject.isNull("module")) {
					((UploadPicInfoModel) mBaseInfoModel).setImage(mJsonObject.getString("module"));
				}
				break;
			case Constants.GET_YELLOW_ID:// 黄页
				mBaseInfoModel = new YellowInfoModel();
				// The reply has two levels, and both groups and their items are YellowInfoModel
				// instances. A group's name and list are optional; each item's image, title and
				// url are required. The top list is set even when the module array is empty.
				if (mJsonObject.getBoolean("success")) {
					if (!mJsonObject.isNull("module")) {
						JSONArray mJArray = mJsonObject.getJSONArray("module");
						List<YellowInfoModel> listYellowInfoModels = new ArrayList<YellowInfoModel>();
						for (int i = 0; i < mJArray.length(); i++) {
							YellowInfoModel mYInfoModel = new YellowInfoModel();
							mJObject = mJArray.getJSONObject(i);
							if (!mJObject.isNull("name")) {
								mYInfoModel.setName(mJObject
										.getString("name"));
							}
							if (!mJObject.isNull("list")) {
								JSONArray items = mJObject
										.getJSONArray("list");
								List<YellowInfoModel> list = new ArrayList<YellowInfoModel>();
								for (int j = 0; j < items.length(); j++) {
									YellowInfoModel mYellowInfoModel = new YellowInfoModel();
									JSONObject item = items
											.getJSONObject(j);
									mYellowInfoModel.setImage(item
											.getString("image"));
									mYellowInfoModel.setTitle(item
											.getString("title"));
									mYellowInfoModel.setUrl(item
											.getString("url"));
									list.add(mYellowInfoModel);
								}
								mYInfoModel.setLists(list);
							}
							listYellowInfoModels.add(mYInfoModel);
						}
						mBaseInfoModel.setLists(listYellowInfoModels);
					}
				}
				break;
			// An id not handled above leaves the model null, so callers must pass only the listed
			// request ids for the calls below to work.
			default:
				break;
		}
		// success is read again here for every request type and must be a boolean present in the
		// reply, otherwise JSONException is thrown. Cases that skip their payload on failure still
		// return a model carrying success false and the error codes.
		mBaseInfoModel.setSuccess(mJsonObject.getBoolean("success"));
		mBaseInfoModel.setErrorCodes(errorcodes);
		return mBaseInfoModel;
	}

}
