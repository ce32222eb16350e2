/*
 * Runs the account screen: it shows the avatar, nickname and account number, sends buttons to
 * other screens, and lets the user replace the avatar, rename themselves or check for a newer app
 * version. For a new avatar, the user picks camera or gallery, the picture goes through the crop
 * screen, and the cropped file's path goes to headHanler as message 0. That message reads, shrinks
 * and re-encodes the image and uploads it through RequestImpl. The upload result comes back
 * through handleMessage, which forwards it as message 1 to save and clean up, and message 2 then
 * redraws the avatar. The fields arrayOutputStream, photoFile and nickName hold state between a
 * request and its response.
 */
package com.elrara.call.more.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.Consts_File;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.AndroidUtils;
import com.elrara.call.comm.utils.DisplayMetricsUtils;
import com.elrara.call.comm.utils.ImageUtils;
import com.elrara.call.crop.CropImage;
import com.elrara.call.login.ui.LoginActivity;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.main.logic.MainLogic;
import com.elrara.call.member.ui.IpPayActivity;
import com.elrara.call.member.ui.MemberActivity;
import com.elrara.call.member.ui.OtherMoneyActivity;
import com.elrara.call.member.ui.RecommendActivity;
import com.elrara.call.server.model.AndroidVersionInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.MemberShareInfoModel;
import com.elrara.call.server.model.UpdateNickInfoModel;
import com.elrara.call.server.model.UploadPicInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handles clicks on the avatar, the nickname and headSet through onClick. The other buttons reach
 * the public methods that take a View.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "MoreActivity";

	private MImageView mHead;
	private LinearLayout headSet;
	private TextView mind;
	private TextView nickname;
	private Dialog mDialog = null;
	/**
	 * These request codes also equal the positions of the camera and gallery items in
	 * R.array.head_choose, so showHeadImageChoose can switch on the tapped index directly.
	 */
	private static final int TAKE_PIC_RESULT = 0;
	private static final int GET_PIC_RESULT = 1;
	private static final int CROP_PIC_RESULT = 2;

	/**
	 * Static and read once when the class loads. It is the folder for camera photos and for the
	 * local copy of an uploaded avatar.
	 */
	private static String PHOTO_DOMICALL_PATH = Consts_File.getDomicallLocation();

	/**
	 * Holds the encoded avatar bytes from message 0 until message 1 writes them to disk, closes
	 * the stream and sets it back to null.
	 */
	private ByteArrayOutputStream arrayOutputStream = null;
	/**
	 * The camera output file, set when the camera is chosen; it is deleted after any upload
	 * response.
	 */
	private File photoFile;

	/**
	 * Created on the activity's thread, so all three cases run on the UI thread: 0 uploads a
	 * cropped file, 1 handles the upload result, 2 redraws the avatar.
	 */
	private Handler headHanler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The path comes from the crop result in onActivityResult; an empty path or a
				// missing file skips the upload and leaves no loading indicator.
				String filePath = (String) msg.obj;
				if (!TextUtils.isEmpty(filePath)) {
					arrayOutputStream = new ByteArrayOutputStream();
					File file = new File(filePath);
					if (file.exists()) {
						try {
							FileInputStream mInputStream = new FileInputStream(file);
							byte[] buf = new byte[4096];
							while (true) {
								int read = mInputStream.read(buf);
								if (read == -1) {
									break;
								}
								arrayOutputStream.write(buf, 0, read);
							}
							// Converts 75 dp to pixels for reduceImage; at density 2.0 this gives
							// 150, and at 1.5 it gives 112 after the int cast truncates.
							int commonIcon = (int) (75 * DisplayMetricsUtils.getDisplayMetrics().density);
							Bitmap mBitmap = ImageUtils.reduceImage(arrayOutputStream.toByteArray(), commonIcon);
							mInputStream.close();

							// re-encode until the upload is no larger than 1 MB
							int rate = 80;
							// The reset throws away the raw file bytes read above, so the stream
							// afterwards holds only the re-encoded bitmap.
							arrayOutputStream.reset();
							mBitmap.compress(Bitmap.CompressFormat.PNG, rate, arrayOutputStream);
							while (arrayOutputStream.toByteArray().length > 1024 * 1024) {
								rate -= 10;
								arrayOutputStream.reset();
								mBitmap.compress(Bitmap.CompressFormat.PNG, rate, arrayOutputStream);
							}

							// The upload runs with mHandler, so its result arrives later as an
							// UploadPicInfoModel in handleMessage, not here.
							LoadingProgress.showLoading(MoreActivity.this, null);
							RequestImpl.uploadHeadPic(MoreActivity.this, mHandler, DomicallPreference.getNum(MoreActivity.this), arrayOutputStream);

							// The bitmap is recycled here because the upload is given the byte
							// stream, not the bitmap.
							mBitmap.recycle();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 1:
				// msg.obj is the model that handleMessage forwarded.
				UploadPicInfoModel mUploadPicInfoModel = (UploadPicInfoModel) msg.obj;
				if (mUploadPicInfoModel.isSuccess()) {
					Toast.makeText(MoreActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
					String picPath = mUploadPicInfoModel.getImage();
					DomicallPreference.setImage(MoreActivity.this, picPath); 
					try {
						// The cached file is named by the int hash of the server image path, so it
						// can be negative, for example "-1234567". The bytes written are the same
						// ones that were uploaded.
						FileOutputStream fileOutputStream = new FileOutputStream(new File(PHOTO_DOMICALL_PATH + "/"
								+ picPath.hashCode()));
						try {
							fileOutputStream.write(arrayOutputStream.toByteArray());
						} finally {
							fileOutputStream.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// This is queued only after the preference and the file are written, so the
					// redraw comes after both.
					sendEmptyMessage(2);
				} else {
					Toast.makeText(MoreActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
				}
				// Runs on success and on failure alike. It releases the buffer and deletes the
				// camera photo whenever one exists.
				try {
					arrayOutputStream.close();
					arrayOutputStream = null;
					if (photoFile != null && photoFile.exists()) {
						photoFile.delete();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// Also sent once from onCreate to draw the avatar at startup.
				mHead.setHead();
				break;
			}
		}
	};

	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		mHead = (MImageView) findViewById(R.id.head);
		mHead.setOnClickListener(this);
		// This is posted instead of called directly, so the avatar redraw runs after onCreate
		// returns.
		headHanler.sendEmptyMessage(2);

		nickname = (TextView) findViewById(R.id.nickname);
		nickname.setOnClickListener(this);
		headSet = (LinearLayout) findViewById(R.id.headSet);
		headSet.setOnClickListener(this);

		// An empty stored nickname shows a prompt to set one instead of blank text.
		if (TextUtils.isEmpty(SettingPreference.getNickName(this))) {
			nickname.setText("请设置昵称");
		} else {
			nickname.setText(SettingPreference.getNickName(this));
		}

		mind = (TextView) findViewById(R.id.mind);
		mind.setText("帐号:" +DomicallPreference.getNum(this));
	}

	/**
	 * These navigation handlers take a View parameter, the signature a layout click binding needs.
	 */
	public void member(View v) {
		startActivity(new Intent(this, MemberActivity.class));
	}

	public void account(View v) {
		startActivity(new Intent(this, OtherMoneyActivity.class));
	}

	public void pay(View v) {
		startActivity(new Intent(this, IpPayActivity.class));
	}

	public void changesink(View v) {
	}

	public void recommed(View v) {
		startActivity(new Intent(this, RecommendActivity.class));
	}

	public void searchfree(View v) {
		// When the user is not logged in, nothing happens here; any prompt comes from
		// MainLogic.isLogin.
		if (MainLogic.getInstance().isLogin(this)) {
			startActivity(new Intent(this, TariffSearchActivity.class));
		}
	}

	public void setting(View v) {
		startActivity(new Intent(this, MoreSettingActivity.class));
	}

	public void aboutus(View v) {
		Intent intent = new Intent(this, InfoReadActivity.class);
		intent.putExtra("title", getResources().getString(R.string.more_about_me));
		intent.putExtra("content", DomicallPreference.getAbout(this));
		startActivity(intent);
	}

	public void helpcenter(View v) {
		Intent intent = new Intent(this, InfoReadActivity.class);
		intent.putExtra("title", getResources().getString(R.string.more_help_center));
		intent.putExtra("content", DomicallPreference.getHelperCenter(this));
		startActivity(intent);
	}

	public void logout(View v) {
		// Logout clears the saved number and password to empty strings. finish() then removes this
		// screen, so Back from the login screen does not return here.
		DomicallPreference.setNum(this, "");
		DomicallPreference.setPasswd(this, "");
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	public void online(View v) {
		// The loading indicator is tied to the tapped view while the version request is pending;
		// the reply comes to handleMessage as an AndroidVersionInfoModel.
		if (MainLogic.getInstance().isLogin(this)) {
			RequestImpl.getAndroidVersion(this, mHandler);
			LoadingProgress.showLoading(this, v);
		}
	}

	@Override
	protected void handleMessage(BaseInfoModel baseInfoModel) {
		super.handleMessage(baseInfoModel);
		if (baseInfoModel instanceof AndroidVersionInfoModel) {
			if (!((AndroidVersionInfoModel) baseInfoModel).isSuccess()) {
				Toast.makeText(this, "获取版本号失败！", Toast.LENGTH_LONG).show();
			} else {
				try {
					// Compares the two strings for exact equality, so any difference prompts an
					// update. For example, server "1.2" against installed "1.3" still shows the
					// dialog. If getVersionName throws, the exception is caught and nothing is
					// shown.
					if (!((AndroidVersionInfoModel) baseInfoModel).getVersion().equals(getVersionName())) {
						Log.d(TAG, "update version");
						showUpdateDialog(((AndroidVersionInfoModel) baseInfoModel).getUrl());
					} else {
						Log.d(TAG, "no update version");
						Toast.makeText(this, "该版本为最新版本！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (baseInfoModel instanceof UploadPicInfoModel) {
			// Upload results go back to headHanler so the save and cleanup in case 1 share the
			// buffer set up by case 0.
			headHanler.sendMessage(headHanler.obtainMessage(1, baseInfoModel));
		} else if(baseInfoModel instanceof MemberShareInfoModel){
			if(baseInfoModel.isSuccess()){
				// The reward dialog appears only if othermoney is non-empty and is not exactly
				// "0.0"; a value such as "0" or "0.00" would still show it.
				if(!TextUtils.isEmpty(((MemberShareInfoModel)baseInfoModel).getOthermoney()) && !((MemberShareInfoModel)baseInfoModel).getOthermoney().equals("0.0")){
					String msg = "恭喜！获得%s元话费奖励"; 
					showShareMoney(String.format(msg, ((MemberShareInfoModel)baseInfoModel).getOthermoney()));
				}
			}
		} else if (baseInfoModel instanceof UpdateNickInfoModel) {
			if (baseInfoModel.isSuccess()) {
				// Uses the nickName field stored when the request was sent, not a value from the
				// response.
				SettingPreference.setNickName(this, nickName);
				nickname.setText(nickName);
			} else {
				error(baseInfoModel, "昵称修改失败！");
			}
		}
	}
	
	private void showShareMoney(String othermoney) {
		MDialog.Builder mDialog = new MDialog.Builder(this);
		mDialog.setTitle("提示");
		mDialog.setMessage(othermoney);
		mDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		mDialog.create().show();
	}

	/**
	 * The positive button is labelled cancel and does nothing; the negative button, labelled ok,
	 * starts the download.
	 */
	private void showUpdateDialog(final String str_url) {
		MDialog.Builder mDialog = new MDialog.Builder(this);
		mDialog.setTitle("提示");
		mDialog.setMessage("存在新的版本是否更新?");
		mDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		mDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				downLoad(str_url);
			}
		});
		mDialog.create().show();
	}

	private void downLoad(String str_url) {
		// With no network, this does nothing and shows no message.
		if (AndroidUtils.isNetworkConnected(this)) {
			if (TextUtils.isEmpty(str_url)) {
				Toast.makeText(this, "下载地址为空,请重新获取!", Toast.LENGTH_SHORT).show();
			} else {
				// Opens the URL with ACTION_VIEW, leaving the download itself to whatever app
				// handles the link.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(str_url);
				intent.setData(content_url);
				Log.d(TAG, "content_url=" + content_url.toString());
				this.startActivity(intent);
			}
		}
	}

	/**
	 * Reads this app's own versionName with flags 0; the caller catches NameNotFoundException
	 * through the broad throws clause.
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head) {
			showHeadImageChoose();
		} else if (id == R.id.nickname || id == R.id.headSet) {
			showNickNameDialog();
		}
	}

	/**
	 * The field starts with the current nickname and the cursor at its end. The dialog is kept in
	 * mDialog, and OK dismisses it before validating the entry.
	 */
	private void showNickNameDialog() {
		MDialog.Builder dialog = new MDialog.Builder(this);
		dialog.setTitle("设置昵称");
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View nickenameview = inflater.inflate(R.layout.more_nickname_seeting, null);
		final EditText mEditText = (EditText) nickenameview.findViewById(R.id.nickname);
		mEditText.setText(SettingPreference.getNickName(this));
		if (!TextUtils.isEmpty(SettingPreference.getNickName(this))) {
			mEditText.setSelection(SettingPreference.getNickName(this).length());
		}
		dialog.setView(nickenameview);
		dialog.setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				setNickName(mEditText.getText().toString());
			}
		});
		mDialog = dialog.create();
		mDialog.show();
	}

	private String nickName;

	/**
	 * nickName is set before validation, so it changes even when the entry is rejected. Empty
	 * input and input equal to the saved name each get a toast, and only other input is sent.
	 */
	private void setNickName(String nickname) {
		nickName = nickname;
		if (TextUtils.isEmpty(nickname)) {
			Toast.makeText(this, "昵称为空,请输入昵称！", Toast.LENGTH_LONG).show();
		} else {
			if (nickname.equals(SettingPreference.getNickName(this))) {
				Toast.makeText(this, "请输入不同的昵称！", Toast.LENGTH_LONG).show();
			} else {
				LoadingProgress.showLoading(this, null);
				RequestImpl.updateNickname(this, mHandler, nickname, DomicallPreference.getNum(this), DomicallPreference.getPasswd(this));
			}
		}
	}

	private void showHeadImageChoose() {
		MDialog.Builder mDialog = new MDialog.Builder(this);
		mDialog.setTitle("头像选择");
		String[] str = getResources().getStringArray(R.array.head_choose);
		mDialog.setItem(str, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case TAKE_PIC_RESULT:
					// The timestamped file is passed as EXTRA_OUTPUT, so the camera writes to it.
					// onActivityResult then finds the photo through photoFile instead of the
					// returned Intent.
					photoFile = new File(PHOTO_DOMICALL_PATH + "/" + System.currentTimeMillis() + ".jpg");
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri mOutPutFileUri = Uri.fromFile(photoFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
					startActivityForResult(intent, TAKE_PIC_RESULT);
					break;
				case GET_PIC_RESULT:
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, GET_PIC_RESULT);
					break;
				}
			}
		});
		mDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		mDialog.create().show();
	}

	/**
	 * resultCode is never checked. The camera branch only tests whether photoFile exists, and the
	 * gallery and crop branches only test for non-null data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PIC_RESULT) {
			if ((photoFile != null) && photoFile.exists()) {
				// Asks the media scanner to index the new photo so it gets a MediaStore id that
				// the crop screen can open; until it has, the crop screen opens the file itself.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				intent.setData(Uri.fromFile(photoFile));
				sendBroadcast(intent);
				Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				System.out.println(photoFile.getAbsolutePath());

				// Looks up the MediaStore row whose DATA column equals the photo path, newest id
				// first, so the first row is the latest match.
				Cursor cursor = getContentResolver().query(mUri, new String[] { MediaStore.Images.ImageColumns._ID },
						MediaStore.Images.ImageColumns.DATA + "=?", new String[] { photoFile.getAbsolutePath() },
						MediaStore.Images.ImageColumns._ID + " desc");
				if (cursor.moveToFirst()) {
					int id = cursor.getInt(0);
					showCropView(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id));
				} else {
					showCropView(Uri.fromFile(photoFile));
				}
				cursor.close();
			}
		} else if (GET_PIC_RESULT == requestCode) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					showCropView(uri);
				}
			}
		} else if (CROP_PIC_RESULT == requestCode) {
			if (data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					// Reads the second column of the first row as the cropped image path.
					Cursor cursor = getContentResolver().query(uri, null, null, null, null);
					cursor.moveToFirst();
					String imgPath = cursor.getString(1);
					cursor.close();
					// Hands the path to message 0, which does the file read, compression and
					// upload on the handler's thread.
					headHanler.sendMessage(headHanler.obtainMessage(0, imgPath));
					System.out.println(imgPath);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Asks for a 1:1 crop with return-data false, so the result comes back as a Uri in data, not
	 * as a bitmap extra. The CROP_PIC_RESULT branch then reads it.
	 */
	private void showCropView(Uri uri) {
		System.out.println(uri.toString());
		Intent intent = new Intent(this, CropImage.class);
		intent.setType("image/*");
		intent.setData(uri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, CROP_PIC_RESULT);
	}

}
