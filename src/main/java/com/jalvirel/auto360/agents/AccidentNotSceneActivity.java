/*
 * An accident-report form: six image slots, an address filled by typing or by a Baidu location
 * lookup, an accident time from a wheel picker, a mobile number and optional comments. Each chosen
 * or captured photo is decoded, base64-encoded and uploaded at once. setPic stores the returned
 * URL in a per-slot field and shows a thumbnail. judgeInputData reads those fields with the text
 * inputs and, once every required value passes, submitInfo posts the signed form. Progress and
 * outcome go through the shared DialogUtil dialog, whose dismiss listener closes the screen only
 * after a successful submit.
 */
package com.jalvirel.auto360.agents;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.callano.datepicker.TimePopupWindow;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.MyDialog;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.JudgeUtil;
import com.jalvirel.auto360.utils.PictureUtil;
import com.jalvirel.auto360.utils.SelectPictureUtil;
import com.jalvirel.auto360.utils.SoftInputUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 事故未到场上传资料
 */
public class AccidentNotSceneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the logged-in user's info in initViews. Sent in every request body and included in
     * every signature array.
     */
    private String accessToken;
    private BitmapUtils bitmapUtils;
    private Context context;
    /**
     * Null until the first location tap. Replaced on each tap and stopped in onDestroy.
     */
    private LocationClient mLocationClient;
    /**
     * The image URL fields stay null until setPic stores a server URL for their slot.
     * judgeInputData requires all of them except others.
     */
    private String driverNum;
    private String driverNum2;
    private String dutyBook;
    private String idCard;
    private String insureNum;
    private MyDialog mDialog;
    private PopupWindow popupWindow;
    // 选择事故时间
    TimePopupWindow pwTime;
    @ViewInject(R.id.ans_et01)
    private EditText ans_et01;
    @ViewInject(R.id.ans_et02)
    private TextView ans_et02;
    @ViewInject(R.id.ans_et03)
    private EditText ans_et03;
    @ViewInject(R.id.ans_et04)
    private EditText ans_et04;
    @ViewInject(R.id.ans_iv01)
    private ImageView ans_iv01;
    @ViewInject(R.id.ans_iv02)
    private ImageView ans_iv02;
    @ViewInject(R.id.ans_iv03)
    private ImageView ans_iv03;
    @ViewInject(R.id.ans_iv04)
    private ImageView ans_iv04;
    @ViewInject(R.id.ans_iv05)
    private ImageView ans_iv05;
    @ViewInject(R.id.ans_iv06)
    private ImageView ans_iv06;
    @ViewInject(R.id.ans_iv_location)
    private ImageView ans_iv_location;
    @ViewInject(R.id.ans_sv_all)
    private ScrollView ans_sv_all;
    @ViewInject(R.id.ans_tv_submit)
    private TextView ans_tv_submit;
    /**
     * Optional photo URL. submitInfo signs and sends it only when it is non-empty.
     */
    private String others;

    @ViewInject(R.id.head_title_center)
    private TextView head_title_center;

    @ViewInject(R.id.head_title_center_iv)
    private ImageView head_title_center_iv;

    @ViewInject(R.id.head_title_left)
    private RelativeLayout head_title_left;

    @ViewInject(R.id.head_title_right)
    private RelativeLayout head_title_right;

    @ViewInject(R.id.head_title_right_iv)
    private ImageView head_title_right_iv;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_not_scene);
        ViewUtils.inject(this);
        this.context = this;
        this.mDialog = new MyDialog(this.context);
        this.bitmapUtils = AppAuto.getBitmapUtils();
    }

    @Override
    public void initListeners() {
        this.head_title_left.setOnClickListener(this);
        this.head_title_right.setOnClickListener(this);
        this.head_title_center_iv.setOnClickListener(this);
        this.ans_iv01.setOnClickListener(this);
        this.ans_iv02.setOnClickListener(this);
        this.ans_iv03.setOnClickListener(this);
        this.ans_iv04.setOnClickListener(this);
        this.ans_iv05.setOnClickListener(this);
        this.ans_iv06.setOnClickListener(this);
        this.ans_iv_location.setOnClickListener(this);
        this.ans_et02.setOnClickListener(this);
        this.ans_tv_submit.setOnClickListener(this);
        // pwTime is created in initViews, so initViews must have run before this line or it throws
        // a NullPointerException.
        this.pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                ans_et02.setText(getTime(date));
            }
        });
    }

    @Override
    public void initViews() {
        this.head_title_left.setVisibility(View.VISIBLE);
        this.head_title_right_iv.setVisibility(View.VISIBLE);
        this.head_title_right_iv.setVisibility(View.VISIBLE);
        this.head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
        View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
        // Both sizes wrap the content. The final true makes the popup focusable, so a touch
        // outside it can dismiss it.
        this.popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        CommonUtil.initPopupwindow(view, this.popupWindow, this);
        // Assumes user info and its access token object are present; a missing one throws here
        // before the picker is built.
        this.accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
        // TimePopupWindow.Type.ALL is passed to the picker's constructor. The selected value is
        // formatted by getTime, which keeps date, hour and minute.
        this.pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
        this.pwTime.setCyclic(true);
        this.pwTime.setTime(new Date());
    }

    @Override
    public void initData() {
    }

    /**
     * Each image slot passes an odd request code to the picture chooser. onActivityResult routes
     * on that code's parity and setPic maps it back to the slot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_title_left:
                finish();
                return;
            case R.id.head_title_right:
                this.popupWindow.showAsDropDown(v);
                return;
            case R.id.head_title_center_iv:
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return;
            case R.id.ans_et02:
                // Hides the keyboard and scrolls to the end so the form is not left under the
                // picker, which opens anchored at the bottom of the window.
                SoftInputUtil.hideSoftInput(this.context, this.ans_et02);
                this.ans_sv_all.fullScroll(ScrollView.FOCUS_DOWN);
                this.pwTime.showAtLocation(this.ans_et02, Gravity.BOTTOM, 0, 0, new Date());
                return;
            case R.id.ans_iv_location:
                location();
                return;
            // Slots use codes 1, 3, 5, 7, 9 and 11. setPic also accepts each code plus one, so 7
            // or 8 both land in the idCard slot.
            case R.id.ans_iv01:
                SelectPictureUtil.showPopwindow(this.context, this, 1);
                return;
            case R.id.ans_iv02:
                SelectPictureUtil.showPopwindow(this.context, this, 3);
                return;
            case R.id.ans_iv03:
                SelectPictureUtil.showPopwindow(this.context, this, 5);
                return;
            case R.id.ans_iv04:
                SelectPictureUtil.showPopwindow(this.context, this, 7);
                return;
            case R.id.ans_iv05:
                SelectPictureUtil.showPopwindow(this.context, this, 9);
                return;
            case R.id.ans_iv06:
                SelectPictureUtil.showPopwindow(this.context, this, 11);
                return;
            case R.id.ans_tv_submit:
                judgeInputData();
                return;
            default:
                return;
        }
    }

    // 奇数请求码为拍照，偶数请求码为图库
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Odd codes are handled as camera results and even codes as gallery results. For example,
        // code 5 goes the camera way, and code 6 the gallery way into the same slot.
        if (requestCode % 2 == 1) {
            // Any result other than RESULT_OK, such as a cancelled capture, only logs
            // and uploads nothing.
            if (resultCode == RESULT_OK) {
                // The capture is read from this fixed path under external storage rather than from
                // the returned Intent.
                File newFile = new File(Environment.getExternalStorageDirectory() + "/jalvirel/auto360");
                try {
                    // insertImage copies the file into the MediaStore and returns its content URI
                    // string; it throws FileNotFoundException when the file cannot be read.
                    Uri newUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), newFile.getAbsolutePath(), null, null));
                    // Reads the rotation from the file, not from the MediaStore copy. It is
                    // applied after decoding so the upload has the correct orientation.
                    int degree = PictureUtil.getBitmapDegree(newFile.getAbsolutePath());
                    ContentResolver cr = getContentResolver();
                    try (InputStream in = cr.openInputStream(newUri)) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // Only once decoding and rotation are done is the bitmap base64-converted
                        // and uploaded, tagged with the same request code so the reply fills the
                        // right slot.
                        bitmap = PictureUtil.rotateBitmapByDegree(bitmap, degree);
                        uploadImage(SelectPictureUtil.convertIconToString(bitmap), requestCode);
                        Log.e("TAG", "=== 拍照bitmap 成功===" + bitmap);
                    } catch (IOException e) {
                        Log.e("TAG", e.getMessage(), e);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("TAG", "===拍照 resultCode 错误===");
            }
        } else if (requestCode % 2 != 0) {
            Log.e("TAG", "===requestCode 错误===");
        } else if (resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                ContentResolver cr = getContentResolver();
                Bitmap originalBitmap = null;
                try (InputStream in = cr.openInputStream(uri)) {
                    // If the stream cannot be opened or decoded, originalBitmap stays null and
                    // nothing is uploaded.
                    originalBitmap = BitmapFactory.decodeStream(in);
                    Log.e("TAG", "===图库 bitmap 成功===" + originalBitmap);
                } catch (IOException e) {
                    Log.e("TAG", e.getMessage(), e);
                }
                if (originalBitmap == null) {
                    CustomToast.showToast(this.context, "上传失败！", 0);
                } else {
                    uploadImage(SelectPictureUtil.convertIconToString(originalBitmap), requestCode);
                }
            } else {
                Log.e("TAG", "===图库 data 为空===");
            }
        } else {
            Log.e("TAG", "===图库 resultCode 错误===");
        }
        // The base class is called after local handling for every request code, including ones
        // this screen does not use.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called only from a successful upload reply. Stores the full URL for submitInfo and displays
     * the thumbnail variant. The thumbnail rule assumes the URL ends in a four-character
     * extension: "a.jpg" becomes "a_120x120.jpg".
     */
    private void setPic(int requestCode, String imageUrl) {
        // 在扩展名前附加缩略图尺寸
        String thumbnailUrl = imageUrl.substring(0, imageUrl.length() - 4) + "_120x120" + imageUrl.substring(imageUrl.length() - 4, imageUrl.length());
        // Codes outside 1 to 12 store and display nothing.
        switch (requestCode) {
            case 1:
            case 2:
                this.dutyBook = imageUrl;
                this.bitmapUtils.display(this.ans_iv01, thumbnailUrl);
                break;
            case 3:
            case 4:
                this.driverNum = imageUrl;
                this.bitmapUtils.display(this.ans_iv02, thumbnailUrl);
                break;
            case 5:
            case 6:
                this.driverNum2 = imageUrl;
                this.bitmapUtils.display(this.ans_iv03, thumbnailUrl);
                break;
            case 7:
            case 8:
                this.idCard = imageUrl;
                this.bitmapUtils.display(this.ans_iv04, thumbnailUrl);
                break;
            case 9:
            case 10:
                this.insureNum = imageUrl;
                this.bitmapUtils.display(this.ans_iv05, thumbnailUrl);
                break;
            case 11:
            case 12:
                this.others = imageUrl;
                this.bitmapUtils.display(this.ans_iv06, thumbnailUrl);
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure, showing one toast per tap.
     * The order is five required photos, then address, time, phone presence and phone format.
     * Comments and the others photo are optional. Text inputs are taken as typed and are not
     * trimmed, so a value of spaces passes the emptiness checks.
     */
    private void judgeInputData() {
        String address = this.ans_et01.getText().toString();
        String accidentTime = this.ans_et02.getText().toString();
        String mobile = this.ans_et03.getText().toString();
        String comments = this.ans_et04.getText().toString();
        if (TextUtils.isEmpty(this.dutyBook)) {
            CustomToast.showToast(this.context, "\u8bf7\u4e0a\u4f20\u8d23\u4efb\u8ba4\u5b9a\u4e66\u7167\u7247", 0);
        } else if (TextUtils.isEmpty(this.driverNum)) {
            CustomToast.showToast(this.context, "\u8bf7\u4e0a\u4f20\u884c\u9a76\u8bc1\u7167\u7247", 0);
        } else if (TextUtils.isEmpty(this.driverNum2)) {
            CustomToast.showToast(this.context, "\u8bf7\u4e0a\u4f20\u9a7e\u9a76\u8bc1\u7167\u7247", 0);
        } else if (TextUtils.isEmpty(this.idCard)) {
            CustomToast.showToast(this.context, "\u8bf7\u4e0a\u4f20\u8eab\u4efd\u8bc1\u7167\u7247", 0);
        } else if (TextUtils.isEmpty(this.insureNum)) {
            CustomToast.showToast(this.context, "\u8bf7\u4e0a\u4f20\u4fdd\u9669\u5355\u7167\u7247", 0);
        } else if (TextUtils.isEmpty(address)) {
            CustomToast.showToast(this.context, "\u8bf7\u8f93\u5165\u53d1\u751f\u7684\u8be6\u7ec6\u5730\u5740", 0);
        } else if (TextUtils.isEmpty(accidentTime)) {
            CustomToast.showToast(this.context, "\u8bf7\u8f93\u5165\u53d1\u751f\u7684\u4e8b\u6545\u65f6\u95f4", 0);
        } else if (TextUtils.isEmpty(mobile)) {
            CustomToast.showToast(this.context, "\u8bf7\u8f93\u5165\u8054\u7cfb\u7535\u8bdd", 0);
        } else if (JudgeUtil.isMobileNO(mobile)) {
            submitInfo(address, accidentTime, mobile, comments, this.dutyBook, this.driverNum, this.driverNum2, this.idCard, this.insureNum, this.others);
        } else {
            CustomToast.showToast(this.context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static dismiss listener so a dialog dismissed after this screen is gone
        // cannot call finish on it.
        DialogUtil.setDialogDismissListener(null);
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A new SimpleDateFormat per call, so no formatter instance is shared between calls. The
     * pattern gives minute precision with no seconds.
     */
    public static String getTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * Each tap creates and starts a new LocationClient with its own listener; the previous client is
     * stopped first, and the last one at onDestroy. Coordinates are requested in gcj02 with address
     * lookup enabled, so getAddrStr can return text.
     */
    private void location() {
        DialogUtil.showMyDialog(this.context, "定位中...");
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(new MyLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Shows the submit dialog, signs the request, posts it and reports the result through the same
     * dialog. The screen finishes only after a success reply and the dialog's dismissal.
     */
    private void submitInfo(String address, String accidentTime, String mobile, String comments, String dutyBook, String driverNum, String driverNum2, String idCard, String insureNum, String others) {
        DialogUtil.showDialog(this, "\u5de5\u5355\u63d0\u4ea4\u4e2d...", R.drawable.bg_dialog_order_submit);
        String url = StaticUtil.URL4_2;
        String[] paras;
        // 签名参数只包含非空的备注和其他照片
        if (!TextUtils.isEmpty(others) && !TextUtils.isEmpty(comments)) {
            // The four branches cover the four presence combinations of others and comments, so
            // the signed list matches exactly the optional fields added to the body below.
            // driverNum and driverNum2 share one signature entry joined by "&".
            paras = new String[]{"accessToken=" + this.accessToken, "address=" + address, "accidentTime=" + accidentTime,
                    "mobile=" + mobile, "comments=" + comments, "dutyBook=" + dutyBook,
                    "driverNum=" + driverNum + "&driverNum2=" + driverNum2, "idCard=" + idCard,
                    "insureNum=" + insureNum, "others=" + others};
        } else if (!TextUtils.isEmpty(comments)) {
            paras = new String[]{"accessToken=" + this.accessToken, "address=" + address, "accidentTime=" + accidentTime,
                    "mobile=" + mobile, "comments=" + comments, "dutyBook=" + dutyBook,
                    "driverNum=" + driverNum + "&driverNum2=" + driverNum2, "idCard=" + idCard,
                    "insureNum=" + insureNum};
        } else if (!TextUtils.isEmpty(others)) {
            paras = new String[]{"accessToken=" + this.accessToken, "address=" + address, "accidentTime=" + accidentTime,
                    "mobile=" + mobile, "dutyBook=" + dutyBook, "driverNum=" + driverNum + "&driverNum2=" + driverNum2,
                    "idCard=" + idCard, "insureNum=" + insureNum, "others=" + others};
        } else {
            paras = new String[]{"accessToken=" + this.accessToken, "address=" + address, "accidentTime=" + accidentTime,
                    "mobile=" + mobile, "dutyBook=" + dutyBook, "driverNum=" + driverNum + "&driverNum2=" + driverNum2,
                    "idCard=" + idCard, "insureNum=" + insureNum};
        }
        // The signature is computed over the raw, unencoded values, while most body values below
        // are URL-encoded. accessToken and mobile are sent as they are.
        String AppSecret = CommonUtil.getAppSecret(paras, url);
        RequestParams params = new RequestParams();
        params.addHeader("AppSecret", AppSecret);
        // Optional comments and others are added only when non-empty, matching the branch chosen
        // for the signature.
        params.addBodyParameter("accessToken", this.accessToken);
        params.addBodyParameter("address", CommonUtil.UrlEncode(address));
        params.addBodyParameter("accidentTime", CommonUtil.UrlEncode(accidentTime));
        params.addBodyParameter("mobile", mobile);
        if (!TextUtils.isEmpty(comments)) {
            params.addBodyParameter("comments", CommonUtil.UrlEncode(comments));
        }
        if (!TextUtils.isEmpty(others)) {
            params.addBodyParameter("others", CommonUtil.UrlEncode(others));
        }
        params.addBodyParameter("dutyBook", CommonUtil.UrlEncode(dutyBook));
        params.addBodyParameter("driverNum", CommonUtil.UrlEncode(driverNum));
        params.addBodyParameter("driverNum2", CommonUtil.UrlEncode(driverNum2));
        params.addBodyParameter("idCard", CommonUtil.UrlEncode(idCard));
        params.addBodyParameter("insureNum", CommonUtil.UrlEncode(insureNum));
        loadDataPost(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result + "------------");
                String result = responseInfo.result;
                // The reply is expected to hold a meta object with errorCode; a missing meta or
                // errorCode throws inside this callback.
                String meta = JSON.parseObject(result).getString("meta");
                String errorCode = JSON.parseObject(meta).getString("errorCode");
                JSON.parseObject(meta).getString("message");
                // errorCode "1" is the only success value; any other code is shown as a failed
                // submit.
                if (errorCode.equals("1")) {
                    DialogUtil.changeDiaTextAndDismiss("提交成功！");
                    // The screen closes only after the success dialog is dismissed. The failure
                    // paths clear the listener so a later dismissal does nothing.
                    DialogUtil.setDialogDismissListener(new DialogUtil.onDialogDismissListener() {
                        @Override
                        public void onDialogDismiss() {
                            finish();
                        }
                    });
                    return;
                }
                DialogUtil.changeDiaTextAndDismiss("提交失败！");
                DialogUtil.setDialogDismissListener(null);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                DialogUtil.changeDiaTextAndDismiss("提交失败！");
                DialogUtil.setDialogDismissListener(null);
            }
        });
    }

    /**
     * Signs accessToken, a fixed jpg extension and the full base64 string, then posts the same
     * three values unencoded. requestCode is final so the reply callback can pass it to setPic and
     * fill the slot that started the upload.
     */
    private void uploadImage(String imgBase64, final int requestCode) {
        DialogUtil.showDialog(this, "\u7167\u7247\u4e0a\u4f20\u4e2d...", R.drawable.bg_pic_uploading);
        String url = StaticUtil.URL3_4;
        // The signature includes the whole base64 image, so its cost grows with the photo size.
        String AppSecret = CommonUtil.getAppSecret(new String[]{"accessToken=" + this.accessToken, "ext=jpg", "imgBase64=" + imgBase64}, url);
        RequestParams params = new RequestParams();
        params.addHeader("AppSecret", AppSecret);
        params.addBodyParameter("accessToken", this.accessToken);
        params.addBodyParameter("ext", "jpg");
        params.addBodyParameter("imgBase64", imgBase64);
        loadDataPost(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println(responseInfo.result + "------------");
                String result = responseInfo.result;
                String meta = JSON.parseObject(result).getString("meta");
                String errorCode = JSON.parseObject(meta).getString("errorCode");
                JSON.parseObject(meta).getString("message");
                if (errorCode.equals("1")) {
                    // On success, data holds a path relative to StaticUtil.IMAGEURL. The joined
                    // URL is stored by setPic before the dialog reports success.
                    String imageUrl = StaticUtil.IMAGEURL + JSON.parseObject(result).getString("data");
                    setPic(requestCode, imageUrl);
                    DialogUtil.changeDiaTextAndDismiss("上传成功！");
                    DialogUtil.setDialogDismissListener(null);
                    return;
                }
                DialogUtil.changeDiaTextAndDismiss("上传失败！");
                DialogUtil.setDialogDismissListener(null);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                DialogUtil.changeDiaTextAndDismiss("上传失败！");
                DialogUtil.setDialogDismissListener(null);
            }
        });
    }

    /**
     * Receives lookups from the client built in location(). Because address lookup is enabled,
     * getAddrStr can return text.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            String address = location.getAddrStr();
            System.out.println("当前位置：" + address);
            // Each callback overwrites whatever the user typed in the address field and then
            // closes the location dialog opened in location().
            ans_et01.setText(address);
            DialogUtil.dismissMyDialog();
        }
    }
}
