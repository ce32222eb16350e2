/*
 * Runs the member screen. It shows the cached balance and the account number, rotates advert
 * pages, builds an eight-cell operations grid, and lets the user replace the head picture. Server
 * replies arrive through handleMessage(BaseInfoModel). refreshHandler builds the advert pages once
 * and then advances the pager every three seconds while the screen is resumed. The head picture
 * flows from the choice dialog through onActivityResult (camera or gallery), then the crop screen,
 * then headHanler (read, compress, upload), then the upload reply and back to headHanler to save
 * the bytes and redraw. The arrayOutputStream buffer is shared across those handler steps.
 */
package com.elrara.call.member.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.elrara.call.comm.BootApp;
import com.elrara.call.comm.Const_adver;
import com.elrara.call.comm.Consts_File;
import com.elrara.call.comm.dialog.MDialog;
import com.elrara.call.comm.loading.LoadingProgress;
import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.comm.sharepreference.SettingPreference;
import com.elrara.call.comm.ui.BaseActivity;
import com.elrara.call.comm.utils.DisplayMetricsUtils;
import com.elrara.call.comm.utils.ImageUtils;
import com.elrara.call.contact.adapter.AdvertAdapter;
import com.elrara.call.contact.widget.ParentViewPager;
import com.elrara.call.crop.CropImage;
import com.elrara.call.login.logic.AdverLogic;
import com.elrara.call.login.widget.MImageView;
import com.elrara.call.member.widget.MGridLayout;
import com.elrara.call.server.model.AdvertiseInfoModel;
import com.elrara.call.server.model.BalanceInfoModel;
import com.elrara.call.server.model.BaseInfoModel;
import com.elrara.call.server.model.MemberSignInfoModel;
import com.elrara.call.server.model.UploadPicInfoModel;
import com.elrara.call.server.request.RequestImpl;
import com.elrara.call.ui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends BaseActivity implements View.OnClickListener {
    private TextView othermoney;
    private TextView membernum;
    private ParentViewPager adverPager;
    private MGridLayout mGridLayout;
    private MImageView mHead;
    /**
     * The global layout listener is never removed and fires on every layout pass, so this flag
     * keeps the grid from being rebuilt and its cells from being added again.
     */
    private boolean isinit = false;

    private AdvertAdapter mAverAdvertAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member);
        mHead = (MImageView) findViewById(R.id.head);
        mHead.setOnClickListener(this);
        othermoney = (TextView) findViewById(R.id.other_money);
        membernum = (TextView) findViewById(R.id.member_num);
        adverPager = (ParentViewPager) findViewById(R.id.member_bg);
        mGridLayout = (MGridLayout) findViewById(R.id.mGridLayout);
        // The cell sizes come from mGridLayout's width and height, which are still zero during
        // onCreate, so building the grid waits for the first layout pass.
        ViewTreeObserver mViewTreeObserver = mGridLayout.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (isinit == false) {
                    isinit = true;
                    initGridLayout();
                }
            }
        });
        othermoney.setText(String.format(getResources().getString(R.string.member_othermoney_value), DomicallPreference.getOtherMoney(this)));
        // The number is left blank here and filled in onResume, which always runs after onCreate.
        membernum.setText(String.format(getResources().getString(R.string.member_num_value), ""));
        mAverAdvertAdapter = new AdvertAdapter();
        adverPager.setAdapter(mAverAdvertAdapter);
        // what=1 builds the advert pages from the cached list, and what=2 makes the head view load
        // its picture.
        refreshHandler.sendEmptyMessage(1);
        headHanler.sendEmptyMessage(2);
    }

    /**
     * Adds one TextView per member_oper string, with an icon above the text. Each cell is a
     * quarter of the grid's width and half its height, so eight cells fill four columns by two
     * rows; a 720x400 grid gives 180x200 cells. The view id is the loop index, and onClick
     * switches on it. ids holds eight drawables, so more than eight strings would overrun it.
     */
    private void initGridLayout() {
        String[] strs = getResources().getStringArray(R.array.member_oper);
        int[] ids = new int[]{
                R.drawable.member_only, R.drawable.account_chongzhi, R.drawable.search_good_friend,
                R.drawable.calllog_search, R.drawable.member_assign, R.drawable.zuixin_youhui,
                R.drawable.member_game, R.drawable.look_web
        };
        for (int i = 0; i < strs.length; i++) {
            Drawable mDrawable = getResources().getDrawable(ids[i]);
            TextView mTextView = new TextView(this);
            mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            mTextView.setLayoutParams(new ViewGroup.LayoutParams(mGridLayout.getWidth() / 4, mGridLayout.getHeight() / 2));
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
            // set to the intrinsic size first.
            mDrawable.setBounds(new Rect(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight()));
            mTextView.setCompoundDrawables(null, mDrawable, null, null);
            mTextView.setTextColor(Color.BLACK);
            mTextView.setText(strs[i]);
            mTextView.setId(i);
            mTextView.setOnClickListener(this);
            mGridLayout.addView(mTextView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        membernum.setText(String.format(getResources().getString(R.string.member_num_value), DomicallPreference.getNum(this)));
        // The reply comes back as a BalanceInfoModel in handleMessage, which stores the amount and
        // updates the label.
        RequestImpl.getBalance(this, mHandler, DomicallPreference.getNum(this), DomicallPreference.getPasswd(this));
        // Removing the pending tick first keeps only one rotation timer alive when the screen is
        // resumed repeatedly.
        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pager stops rotating while the screen is hidden. onResume restarts it.
        refreshHandler.removeMessages(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshHandler.removeMessages(0);
    }

    @Override
    public void onClick(View v) {
        // Cases 0 to 7 are the grid cells, whose ids are their index in initGridLayout; R.id.head
        // is the head picture.
        switch (v.getId()) {
            case 0:
                startActivity(new Intent(this, OtherMoneyActivity.class));
                break;
            case 1:
                startActivity(new Intent(this, AccountRechargeActivity.class));// 充值
                break;
            case 2:
                startActivity(new Intent(this, RecommendActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, MemberDialDetailActivity.class));
                break;
            case 4:// 签到
                // The sign-in reply is handled in handleMessage as a MemberSignInfoModel.
                RequestImpl.memberSign(MemberActivity.this, mHandler, DomicallPreference.getNum(MemberActivity.this),
                        DomicallPreference.getPasswd(MemberActivity.this));
                LoadingProgress.showLoading(MemberActivity.this, null);
                break;
            case 5:
            case 6:
                break;
            case 7://看网页
                // The link opens only when a company URL is stored; an empty setting makes this
                // cell do nothing.
                if (!TextUtils.isEmpty(SettingPreference.getCompanyUrl(this))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SettingPreference.getCompanyUrl(this)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.head:
                showHeadImageChoose();
                break;
        }
    }

    @Override
    protected void handleMessage(final BaseInfoModel baseInfoModel) {
        super.handleMessage(baseInfoModel);
        // The upload result is passed to headHanler as what=1, because that handler also holds the
        // compressed bytes in arrayOutputStream.
        if (baseInfoModel instanceof UploadPicInfoModel) {
            headHanler.sendMessage(headHanler.obtainMessage(1, baseInfoModel));
        } else if (baseInfoModel instanceof BalanceInfoModel) {
            // A failed balance reply is ignored, and the label keeps its previous value.
            if (baseInfoModel.isSuccess()) {
                DomicallPreference.setOtherMoney(this, ((BalanceInfoModel) baseInfoModel).getOthermoney());
                othermoney.setText(String.format(getResources().getString(R.string.member_othermoney_value), ((BalanceInfoModel) baseInfoModel).getOthermoney()));
            }
        } else if (baseInfoModel instanceof MemberSignInfoModel) {
            if (baseInfoModel.isSuccess()) {
                // The reward text is shown only when the amount is non-empty and not exactly the
                // string "0.0". For "1.5" it reads 恭喜！获得1.5元话费奖励; an empty amount or "0.0" gets
                // the plain success toast.
                if ((!TextUtils.isEmpty(((MemberSignInfoModel) baseInfoModel).getOthermoney()))
                        && !((MemberSignInfoModel) baseInfoModel).getOthermoney().equals("0.0")) {
                    String msg = "恭喜！获得%s元话费奖励";
                    Toast.makeText(this, String.format(msg, ((MemberSignInfoModel) baseInfoModel).getOthermoney()), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "签到成功!", Toast.LENGTH_SHORT).show();
                }
                // The balance is fetched again so the label reflects the reward.
                RequestImpl.getBalance(this, mHandler, DomicallPreference.getNum(this), DomicallPreference.getPasswd(this));
            } else {
                // On failure the toast shows the first error code from the server, or the default
                // sign-in failure text when there is none.
                String toast_msg = "";
                String[] str = baseInfoModel.getErrorCodes();
                if (str != null && str.length > 0) {
                    toast_msg += str[0];
                }
                if (TextUtils.isEmpty(toast_msg)) {
                    toast_msg += "用户签到失败!";
                }
                Toast.makeText(this, toast_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a titled dialog with the head_choose items. Item 0 starts the camera and item 1 starts
     * the gallery picker, and the result of either goes to onActivityResult. The positive button,
     * labelled cancel, only closes the dialog.
     */
    private void showHeadImageChoose() {
        MDialog.Builder mDialog = new MDialog.Builder(this);
        mDialog.setTitle("头像选择");
        String[] str = this.getResources().getStringArray(R.array.head_choose);
        mDialog.setItem(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:// 拍照获取
                        // The camera writes to a file named by the current millisecond time, and
                        // photoFile keeps it so onActivityResult and the upload step can find and
                        // later delete it.
                        photoFile = new File(PHOTO_DOMICALL_PATH + "/" + System.currentTimeMillis() + ".jpg");
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri mOutPutFileUri = Uri.fromFile(photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
                        startActivityForResult(intent, TAKE_PIC_RESULT);
                        break;
                    case 1:// 图片获取
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, GET_PIC_RESULT);
                        break;
                }
            }
        });
        mDialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mDialog.create().show();
    }

    /**
     * The three request codes tell the camera, gallery and crop results apart in onActivityResult.
     */
    private static final int TAKE_PIC_RESULT = 0;
    private static final int GET_PIC_RESULT = 1;
    private static final int CROP_PIC_RESULT = 2;

    /**
     * This is resolved once, when the class is first loaded, and is shared by every instance.
     */
    private static String PHOTO_DOMICALL_PATH = Consts_File.getDomicallLocation();

    private File photoFile;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PIC_RESULT) {
            if (photoFile != null && photoFile.exists()) {
                // 通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(photoFile));
                sendBroadcast(intent);
                Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                System.out.println(photoFile.getAbsolutePath());
                // Looks up the photo by its DATA path, newest id first, to build a content Uri for
                // the crop screen; a photo the scanner hasn't indexed yet goes to it as its file.
                Cursor cursor = getContentResolver().query(mUri, new String[] {
                        MediaStore.Images.ImageColumns._ID
                },
                        MediaStore.Images.ImageColumns.DATA + "=?", new String[] {
                            photoFile.getAbsolutePath()
                        }, MediaStore.Images.ImageColumns._ID + " desc");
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
            // The crop screen returns a Uri. The query reads column index 1 of its first row as
            // the image file path, which is then passed to headHanler as what=0 to be compressed
            // and uploaded.
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    String imgPath = cursor.getString(1);
                    cursor.close();
                    headHanler.sendMessage(headHanler.obtainMessage(0, imgPath));
                    System.out.println(imgPath);
                }
            }
        }
    }

    /**
     * Opens CropImage with a 1:1 aspect ratio and JPEG output. return-data is false, so the result
     * comes back as a Uri under CROP_PIC_RESULT rather than as bitmap data.
     */
    private void showCropView(final Uri uri) {
        System.out.println(uri.toString());
        Intent intent = new Intent(this, CropImage.class);
        intent.setType("image/*");
        intent.setData(uri);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_PIC_RESULT);
    }

    /**
     * This buffer is filled with the compressed picture in headHanler what=0 and uploaded. what=1
     * then writes it to disk, closes it and sets it to null. Both steps run on the thread that
     * created the handler, so they never overlap, but a second upload started before the first
     * reply would replace the buffer.
     */
    private ByteArrayOutputStream arrayOutputStream = null;

    /**
     * what=0 reads, shrinks, compresses and uploads a file path, what=1 handles the upload reply,
     * and what=2 redraws the head view.
     */
    private Handler headHanler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    String filePath = (String) msg.obj;
                    if (!TextUtils.isEmpty(filePath)) {
                        // Each upload gets a fresh buffer, and the file's raw bytes are copied
                        // into it first.
                        arrayOutputStream = new ByteArrayOutputStream();
                        File file = new File(filePath);
                        if (file.exists()) {
                            try {
                                FileInputStream mInputStream = new FileInputStream(file);
                                byte[] buffer = new byte[1024 * 4];
                                while (true) {
                                    int count = 0;
                                    if ((count = mInputStream.read(buffer)) == -1) {
                                        break;
                                    }
                                    arrayOutputStream.write(buffer, 0, count);
                                }
                                // The image is shrunk against 75 dp in pixels; at a density of 2.0
                                // that is 150.
                                Bitmap mBitmap = ImageUtils.reduceImage(arrayOutputStream.toByteArray(), (int) (75 * DisplayMetricsUtils.getDisplayMetrics().density));
                                mInputStream.close();
                                // Compression starts at quality 80 and drops by 10 while the
                                // output exceeds 1 MiB (1048576 bytes). The buffer is reset before
                                // each attempt so it holds only the latest result.
                                int quality = 80;
                                arrayOutputStream.reset();
                                mBitmap.compress(Bitmap.CompressFormat.PNG, quality, arrayOutputStream);
                                while (arrayOutputStream.toByteArray().length > 1024 * 1024) {// 不超过1M
                                    quality -= 10;
                                    arrayOutputStream.reset();
                                    mBitmap.compress(Bitmap.CompressFormat.PNG, quality, arrayOutputStream);
                                }
                                LoadingProgress.showLoading(MemberActivity.this, null);
                                // The reply reaches handleMessage as an UploadPicInfoModel, which
                                // forwards it here as what=1.
                                RequestImpl.uploadHeadPic(MemberActivity.this, mHandler, DomicallPreference.getNum(MemberActivity.this), arrayOutputStream);
                                // The bitmap is no longer needed because its compressed bytes are
                                // already in the buffer.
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
                    // On success the returned image path is stored, the uploaded bytes are saved
                    // under a file named by that path's hashCode (which can be negative), and
                    // what=2 redraws the head.
                    UploadPicInfoModel mUploadPicInfoModel = ((UploadPicInfoModel) msg.obj);
                    if (mUploadPicInfoModel.isSuccess()) {
                        Toast.makeText(MemberActivity.this, "头像上传成功！", Toast.LENGTH_SHORT).show();
                        String picPath = mUploadPicInfoModel.getImage();
                        DomicallPreference.setImage(MemberActivity.this, picPath);
                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(new File(PHOTO_DOMICALL_PATH + "/" + picPath.hashCode()));
                            fileOutputStream.write(arrayOutputStream.toByteArray());
                            fileOutputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        sendEmptyMessage(2);
                    } else {
                        Toast.makeText(MemberActivity.this, "头像上传失败！", Toast.LENGTH_SHORT).show();
                    }
                    // On success or failure alike, the buffer is released and the camera photo is
                    // deleted.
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
                    mHead.setHead();
                    break;
            }
        }
    };

    /**
     * childIndex counts rotation ticks, and childCount is the number of advert pages. listViews
     * holds those pages until onDestroy hands them to AdverLogic.
     */
    private int childIndex = 0;
    private List<MImageView> listViews = new ArrayList<MImageView>();
    private int childCount = 0;

    /**
     * what=1 builds the advert pages once, and what=0 is the repeating three-second rotation tick.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    // The page shown is childIndex % childCount. With 3 pages, childIndex 1, 2, 3
                    // and 4 show pages 1, 2, 0 and 1. Resetting at Integer.MAX_VALUE keeps the
                    // next increment from overflowing to a negative number.
                    childIndex++;
                    if (childIndex >= Integer.MAX_VALUE) {
                        childIndex = 0;
                    }
                    // The page change is skipped while the pager has no child views, for example
                    // when no adverts were loaded.
                    if (adverPager.getChildCount() > 0) {
                        adverPager.setCurrentItem(childIndex % childCount);
                    }
                    // Each tick schedules the next, so rotation runs until the what=0 message is
                    // removed.
                    refreshHandler.sendEmptyMessageDelayed(0, 3000);
                    break;
                case 1:
                    // 获取一个list数据集合
                    if (BootApp.lists != null && BootApp.lists.size() != 0) {
                        List<AdvertiseInfoModel.PicList> listPics = null;
                        // the search tab's advert type
                        for (AdvertiseInfoModel advertiseInfoModel : BootApp.lists) {
                            if (advertiseInfoModel.getType() == Const_adver.search) {
                                listPics = advertiseInfoModel.getListPics();
                                break;
                            }
                        }
                        // Stops here without starting rotation when the search entry is missing or
                        // has no pictures.
                        if (listPics == null || listPics.size() == 0) {
                            return;
                        }
                        for (AdvertiseInfoModel.PicList pic : listPics) {
                            MImageView mImageView = new MImageView(MemberActivity.this);
                            mImageView.setAdver(pic, Const_adver.search);
                            listViews.add(mImageView);
                        }
                        // The counter restarts so rotation begins after page 0, and childCount now
                        // matches the pages handed to the adapter.
                        childIndex = 0;
                        childCount = listViews.size();
                        mAverAdvertAdapter.setLists(listViews);
                        if (mAverAdvertAdapter.getCount() > 0) {
                            adverPager.setCurrentItem(0);
                        }
                        // 重复取消
                        removeMessages(0);
                        sendEmptyMessageDelayed(0, 3000);
                    }
                    break;
            }
        };
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only the pending refreshHandler messages; headHanler messages are left in place.
        AdverLogic.getInstance().clearAdver(listViews);
        clearAllMsg();
    }

    /**
     * Removes both refreshHandler message kinds, which stops the rotation and any pending advert
     * build.
     */
    public void clearAllMsg() {
        refreshHandler.removeMessages(0);
        refreshHandler.removeMessages(1);
    }
}
