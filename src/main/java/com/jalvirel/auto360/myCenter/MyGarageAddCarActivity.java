/*
 * Adds a car to the user's garage, or edits one when the launching intent carries isUpdate and a
 * Bean_My_Car under "bean". Three spinners form a chain: the first list is fetched when the views
 * are built, and each pick fetches the next list, so a choice in the first spinner reloads the
 * second and then the third. Each request signs its parameters into an AppSecret header and treats
 * a response as good only when meta.errorCode is "1". On save, the form is checked, and addCar or
 * updateCarInfo posts it; on success the activity returns RESULT_OK with "isAddCar" true and
 * closes.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.callano.datepicker.TimePopupWindow;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.bean.Bean_My_Car;
import com.jalvirel.auto360.bean.Bean_My_CarBrand;
import com.jalvirel.auto360.bean.Bean_my_CarModel;
import com.jalvirel.auto360.bean.Bean_my_CarStyle;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.JudgeUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.jalvirel.auto360.view.SelectCarNumber;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 车辆管理——添加车辆信息的页面
 */
public class MyGarageAddCarActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.addcar_spinner1)
	private Spinner spinner_1;
	@ViewInject(R.id.addcar_spinner2)
	private Spinner spinner_2;
	@ViewInject(R.id.addcar_spinner3)
	private Spinner spinner_3;
	@ViewInject(R.id.addcar_tv1)
	private TextView tv_1;
	@ViewInject(R.id.addcar_et1)
	private EditText edittext_1;
	@ViewInject(R.id.addcar_iv1)
	private ImageView iv_1;
	@ViewInject(R.id.addcar_et2)
	private EditText edittext_2;
	@ViewInject(R.id.addcar_et3)
	private EditText edittext_3;
	@ViewInject(R.id.addcar_iv3)
	private ImageView iv_3;
	@ViewInject(R.id.addcar_et5)
	private TextView edittext_5;
	@ViewInject(R.id.addcar_iv2)
	private ImageView iv_2;
	@ViewInject(R.id.addcar_et4)
	private EditText edittext_4;
	@ViewInject(R.id.addcar_et6)
	private TextView edittext_6;
	@ViewInject(R.id.addcar_et7)
	private TextView edittext_7;
	@ViewInject(R.id.addcar_iv4)
	private ImageView iv_4;
	@ViewInject(R.id.addcar_tv2)
	private TextView tv_2;

	/**
	 * Holds this activity so the network callbacks and the plate dialog have a Context.
	 */
	private Context mContext;

	// 选择车辆信息
	private List<Bean_My_CarBrand> listdataCarBrand;
	/**
	 * Backs the first spinner. It is created once in initViews, then cleared and refilled on each
	 * response, so the listener reads a position from the same list, in the same order, that built
	 * the adapter's array.
	 */
	private List<Bean_My_CarBrand> mlistdataCarBrandy;
	/**
	 * Display names copied index by index from mlistdataCarBrandy, so position i in the spinner is
	 * item i in that list.
	 */
	private String listCarBrand[];
	private List<Bean_my_CarStyle> listdataCarStyle;
	/**
	 * Backs the second spinner, refilled by CarStyle; indexes line up with listCarStyle in the
	 * same way.
	 */
	private List<Bean_my_CarStyle> mlistdataCarStyle;
	private String listCarStyle[];
	private List<Bean_my_CarModel> listdataCarModel;
	/**
	 * Backs the third spinner, refilled by CarModel; indexes line up with listCarModel.
	 */
	private List<Bean_my_CarModel> mlistdataCarModel;
	private String listCarModel[];

	String accessToken;
	/**
	 * Current picks from the three spinners, stored as names (spinner1..3) and ids
	 * (spinner1_id..3_id). They stay null until a spinner reports a selection, which is what the
	 * save checks test for.
	 */
	String spinner1;
	String spinner2;
	String spinner3;
	String spinner1_id;
	String spinner2_id;
	String spinner3_id;
	private ArrayAdapter<String> adapterCarBrand;
	private ArrayAdapter<String> adapterCarStyle;
	private ArrayAdapter<String> adapterCarModel;

	/**
	 * Date pickers for the next check date (pwTime, shown from edittext_5) and the insurance
	 * expiry date (pwTime1, shown from edittext_6).
	 */
	TimePopupWindow pwTime;
	private PopupWindow popupWindow;

	/**
	 * True when an existing car is being edited. It decides which request the save button sends
	 * and whether each loaded list tries to reselect the stored value.
	 */
	private boolean isUpdate;

	/**
	 * The car being edited, read from the intent only when isUpdate is set; in add mode it stays
	 * null.
	 */
	private Bean_My_Car mBeanCar;

	/**
	 * Set to true only after a successful add, then passed back in the result intent.
	 */
	private boolean isAddCar;

	TimePopupWindow pwTime1;

	@Override
	public void setContentView() {
		// Layout first, then injection, then the intent extras, because the injected views and
		// mBeanCar are both read later in initViews.
		this.setContentView(R.layout.activity_my_add_car);
		ViewUtils.inject(this);
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		if (isUpdate) {
			mBeanCar = (Bean_My_Car) getIntent().getSerializableExtra("bean");
		}
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		edittext_5.setOnClickListener(this);
		edittext_6.setOnClickListener(this);
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		// pwTime and pwTime1 are created in initViews, so they must already exist when this runs
		// or these calls throw a NullPointerException.
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// The picked date is written in getTime's format, and that text is sent to the
				// server as checkCarDate.
				edittext_5.setText(getTime(date));
			}
		});
		pwTime1.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				edittext_6.setText(getTime(date));
			}
		});
		spinner_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Setting a non-empty adapter makes a spinner select position 0 and report it, so each
			// new list starts the next request in the chain without a tap. A new brand therefore
			// reloads the styles, and through them the models.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				spinner1 = mlistdataCarBrandy.get(position).getName();
				spinner1_id = mlistdataCarBrandy.get(position).getId();
				CarStyle(spinner1_id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner_2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The style's getStyle text is kept as spinner2 and later sent as brandName; its
				// id is passed as pid... as ppid, to CarModel.
				spinner2 = mlistdataCarStyle.get(position).getStyle();
				spinner2_id = mlistdataCarStyle.get(position).getId();
				CarModel(spinner2_id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		spinner_3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// This is the last link in the chain: it only records the pick and starts no
				// request.
				spinner3 = mlistdataCarModel.get(position).getStyle();
				spinner3_id = mlistdataCarModel.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void initViews() {
		// mContext must be set before CarBrand, because its callback builds the adapter with it.
		mContext = this;
		top_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setImageResource(R.drawable.ic_service);
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);// 获取浮动窗口
		// A focusable popup with content-sized width and height, shown under the header's right
		// button.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);

		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		// Both pickers open on today, and onClick passes the current date again each time a picker
		// is shown.
		pwTime.setTime(new Date());

		pwTime1 = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime1.setTime(new Date());

		// The backing lists must exist before CarBrand's callback clears them; a list only empties
		// between responses, it is never replaced.
		mlistdataCarBrandy = new ArrayList<Bean_My_CarBrand>();
		mlistdataCarStyle = new ArrayList<Bean_my_CarStyle>();
		mlistdataCarModel = new ArrayList<Bean_my_CarModel>();
		// Starts the spinner chain. The response arrives later, so the update-mode fields below
		// are filled before any list is shown.
		CarBrand();

		if (isUpdate) {
			// The stored plate is split: its first character goes to tv_1, which the plate dialog
			// also sets, and the rest goes to edittext_1. For a plate "XY123", tv_1 shows "X" and
			// edittext_1 shows "Y123". An empty plate makes substring(0, 1) throw.
			tv_1.setText(mBeanCar.getAutoNum().substring(0, 1));
			edittext_1.setText(mBeanCar.getAutoNum().substring(1, mBeanCar.getAutoNum().length()));
			edittext_2.setText(mBeanCar.getMotorNum());
			edittext_3.setText(mBeanCar.getFrameNum());
			edittext_4.setText(mBeanCar.getInsureNum());
			edittext_5.setText(mBeanCar.getCheckCarDate());
			edittext_6.setText(mBeanCar.getInsureDate());
			edittext_7.setText(mBeanCar.getMileage());
		}
	}

	@Override
	public void initData() {

	}

	/**
	 * Formats as four-digit year, two-digit month and two-digit day joined by hyphens. A new
	 * SimpleDateFormat is made on each call, so no formatter is shared between calls.
	 */
	public static String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			// Opens MainActivity with a slide animation and does not finish this screen.
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		case R.id.addcar_tv1:
			// Shows the plate-prefix picker at the bottom of the screen, stretched to the display
			// width. The width is applied after show(), on the window's attributes. The text
			// chosen in the dialog replaces tv_1.
			SelectCarNumber dialog = new SelectCarNumber(mContext);
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
			dialog.show();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = display.getWidth(); // 设置宽度
			dialog.getWindow().setAttributes(lp);

			dialog.setdiaDismissListener(new SelectCarNumber.DiaDismissListener() {
				@Override
				public void DismissListener(String message) {
					tv_1.setText(message);
				}
			});
			break;
		case R.id.addcar_et5:
			pwTime.showAtLocation(edittext_5, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.addcar_et6:
			pwTime1.showAtLocation(edittext_6, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.addcar_tv2:
			// spinner1 holds the name from the first list but is sent as typeName, and spinner2 is
			// sent as brandName. The checks below test them in that order.
			String typeName = spinner1;
			String brandName = spinner2;
			String className = spinner3;
			// The plate is tv_1 plus edittext_1. When tv_1 holds one character and edittext_1 is
			// empty, the length is 1, so the length check below catches a missing plate body.
			String autoNum = tv_1.getText().toString() + edittext_1.getText().toString();
			String motorNum = edittext_2.getText().toString();
			String frameNum = edittext_3.getText().toString();
			String insureNum = edittext_4.getText().toString();

			String insureDate = edittext_6.getText().toString();
			String checkCarDate = edittext_5.getText().toString();
			String mileage = edittext_7.getText().toString();
			// 判断输入框是否为空
			if (TextUtils.isEmpty(typeName)) {
				CustomToast.showToast(getApplicationContext(), "请选择车型", 3);
				return;
			} else if (TextUtils.isEmpty(brandName)) {
				CustomToast.showToast(getApplicationContext(), "请选择品牌", 3);
				return;
			} else if (TextUtils.isEmpty(className)) {
				CustomToast.showToast(getApplicationContext(), "请选择车系", 3);
				return;
			} else if (autoNum.length() < 2) {
				CustomToast.showToast(getApplicationContext(), "请输入车牌号", 3);
				return;
			} else if (TextUtils.isEmpty(motorNum)) {
				CustomToast.showToast(getApplicationContext(), "请输入发动机号", 3);
				return;
			} else if (TextUtils.isEmpty(frameNum)) {
				CustomToast.showToast(getApplicationContext(), "请输入车架号", 3);
				return;
			} else if (TextUtils.isEmpty(insureNum)) {
				CustomToast.showToast(getApplicationContext(), "请输入保险单号", 3);
				return;
			} else if (TextUtils.isEmpty(insureDate)) {
				CustomToast.showToast(getApplicationContext(), "请选择保险到期时间", 3);
				return;
			} else if (TextUtils.isEmpty(checkCarDate)) {
				CustomToast.showToast(getApplicationContext(), "请选择下次验车时间", 3);
				return;
			} else if (TextUtils.isEmpty(mileage)) {
				CustomToast.showToast(getApplicationContext(), "请输入行驶公里数", 3);
				return;
			}
			// The plate is upper-cased before the format check, so lower-case input passes and is
			// saved in upper case.
			autoNum = autoNum.toUpperCase();
			boolean isCar = JudgeUtil.isCarNumber(autoNum);
			if (!isCar) {
				CustomToast.showToast(getApplicationContext(), "请输入正确的车牌号", 3);
				return;
			}
			// An edit keeps the stored id and both alert flags from mBeanCar and replaces every
			// other field with the form values.
			if (isUpdate) {
				updateCarInfo(mBeanCar.getId(), mBeanCar.getIsAlertInsure(), mBeanCar.getIsAlertCheck(), typeName, brandName, className, autoNum,
						motorNum, frameNum, insureNum, insureDate, checkCarDate, mileage);
			} else {
				addCar(accessToken, brandName, className, typeName, autoNum, motorNum, frameNum, insureNum, insureDate, checkCarDate, mileage);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Loads the first spinner's list. No form parameters are signed, so null is passed to
	 * getAppSecret.
	 */
	private void CarBrand() {
		String url = StaticUtil.URL6_12;
		String AppSecret = CommonUtil.getAppSecret(null, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		loadDataPost(url, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A response is used only when the status is 200, the body is non-null and
				// meta.errorCode is "1". A missing errorCode makes equals throw a
				// NullPointerException.
				if (responseInfo.statusCode == 200) {
					if (responseInfo.result != null) {
						String meta = JSON.parseObject(responseInfo.result).getString("meta");
						String message = JSON.parseObject(meta).getString("message");
						if (JSON.parseObject(meta).getString("errorCode").equals("1")) {
							String data = JSON.parseObject(responseInfo.result).getString("data");
							listdataCarBrand = JSON.parseArray(data, Bean_My_CarBrand.class);
							mlistdataCarBrandy.clear();
							mlistdataCarBrandy.addAll(listdataCarBrand);

							// The array is filled in list order, which keeps spinner positions and
							// mlistdataCarBrandy indexes in step.
							listCarBrand = new String[mlistdataCarBrandy.size()];
							for (int i = 0; i < mlistdataCarBrandy.size(); i++) {
								listCarBrand[i] = mlistdataCarBrandy.get(i).getName();
							}

							adapterCarBrand = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, listCarBrand);
							adapterCarBrand.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_1.setAdapter(adapterCarBrand);

							// In edit mode, the item whose name equals the stored typeName is
							// selected. The loop does not stop at the first match, so with
							// duplicate names the last one is chosen. Selecting it fires the
							// listener, which reloads the styles for that brand.
							if (isUpdate) {
								for (int i = 0; i < mlistdataCarBrandy.size(); i++) {
									if (mBeanCar.getTypeName().equals(mlistdataCarBrandy.get(i).getName())) {
										spinner_1.setSelection(i);
									}
								}
							}
						} else {
							CustomToast.showToast(getApplicationContext(), "返回数据失败:" + message, 3);
						}
					} else {
						CustomToast.showToast(getApplicationContext(), "返回数据为空", 3);
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器返回错误", 3);
				}
			}

			// A failed brand request is only logged, so the first spinner stays empty and none of
			// the chain runs.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1===" + arg1);
			}
		});
	}

	/**
	 * Loads the second spinner for the brand id pid. The signed string "pid=" + pid must match the
	 * body parameter, or the AppSecret header will not match what is sent.
	 */
	private void CarStyle(String pid) {
		String url = StaticUtil.URL6_13;
		String paras[] = { "pid=" + pid };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("pid", pid);
		loadDataPost(url, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					if (responseInfo.result != null) {
						String meta = JSON.parseObject(responseInfo.result).getString("meta");
						String message = JSON.parseObject(meta).getString("message");
						if (JSON.parseObject(meta).getString("errorCode").equals("1")) {
							String data = JSON.parseObject(responseInfo.result).getString("data");
							listdataCarStyle = JSON.parseArray(data, Bean_my_CarStyle.class);
							mlistdataCarStyle.clear();
							mlistdataCarStyle.addAll(listdataCarStyle);
							listCarStyle = new String[mlistdataCarStyle.size()];
							for (int i = 0; i < mlistdataCarStyle.size(); i++) {
								listCarStyle[i] = mlistdataCarStyle.get(i).getStyle();
							}

							adapterCarStyle = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, listCarStyle);
							adapterCarStyle.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_2.setAdapter(adapterCarStyle);
							// The stored brandName is matched against each style's text, and the
							// last match is selected, which then starts CarModel for it.
							if (isUpdate) {
								for (int i = 0; i < mlistdataCarStyle.size(); i++) {
									if (mBeanCar.getBrandName().equals(mlistdataCarStyle.get(i).getStyle())) {
										spinner_2.setSelection(i);
									}
								}
							}
						} else {
							CustomToast.showToast(getApplicationContext(), "返回数据失败:" + message, 3);
						}
					} else {
						CustomToast.showToast(getApplicationContext(), "返回数据为空", 3);
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器返回错误", 3);
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1===" + arg1);
				CustomToast.showToast(mContext, R.string.service_error_message, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Loads the third spinner for the style id ppid, signing "ppid=" + ppid to match the body
	 * parameter.
	 */
	private void CarModel(String ppid) {
		String url = StaticUtil.URL6_14;
		String paras[] = { "ppid=" + ppid };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("ppid", ppid);
		loadDataPost(url, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					if (responseInfo.result != null) {
						String meta = JSON.parseObject(responseInfo.result).getString("meta");
						String message = JSON.parseObject(meta).getString("message");
						if (JSON.parseObject(meta).getString("errorCode").equals("1")) {
							String data = JSON.parseObject(responseInfo.result).getString("data");
							listdataCarModel = JSON.parseArray(data, Bean_my_CarModel.class);
							mlistdataCarModel.clear();
							mlistdataCarModel.addAll(listdataCarModel);

							listCarModel = new String[mlistdataCarModel.size()];
							for (int i = 0; i < mlistdataCarModel.size(); i++) {
								listCarModel[i] = mlistdataCarModel.get(i).getStyle();
							}

							adapterCarModel = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, listCarModel);
							adapterCarModel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spinner_3.setAdapter(adapterCarModel);

							// The stored className is matched against each model's text; the last
							// match wins.
							if (isUpdate) {
								for (int i = 0; i < mlistdataCarModel.size(); i++) {
									if (mBeanCar.getClassName().equals(mlistdataCarModel.get(i).getStyle())) {
										spinner_3.setSelection(i);
									}
								}
							}
						} else {
							CustomToast.showToast(getApplicationContext(), "返回数据失败:" + message, 3);
						}
					} else {
						CustomToast.showToast(getApplicationContext(), "返回数据为空", 3);
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器返回错误", 3);
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("TAG", "===arg1===" + arg1);
				CustomToast.showToast(mContext, R.string.service_error_message, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Both paras and the body parameters list the same eleven fields in the same order. A field
	 * added to one list and not the other breaks the AppSecret check.
	 */
	private void addCar(String accessToken, String brandName, String className, String typeName, String autoNum, String motorNum, String frameNum,
			String insureNum, String insureDate, String checkCarDate, String mileage) {
		String url = StaticUtil.URL6_8;
		String paras[] = { "accessToken=" + accessToken, "brandName=" + brandName, "className=" + className, "typeName=" + typeName,
				"autoNum=" + autoNum, "motorNum=" + motorNum, "frameNum=" + frameNum, "insureNum=" + insureNum, "insureDate=" + insureDate,
				"checkCarDate=" + checkCarDate, "mileage=" + mileage };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("brandName", brandName);
		params.addBodyParameter("className", className);
		params.addBodyParameter("typeName", typeName);
		params.addBodyParameter("autoNum", autoNum);
		params.addBodyParameter("motorNum", motorNum);
		params.addBodyParameter("frameNum", frameNum);
		params.addBodyParameter("insureNum", insureNum);
		params.addBodyParameter("insureDate", insureDate);
		params.addBodyParameter("checkCarDate", checkCarDate);
		params.addBodyParameter("mileage", mileage);
		loadDataPost(url, params, new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.statusCode == 200) {
					if (responseInfo.result != null) {
						String meta = JSON.parseObject(responseInfo.result).getString("meta");
						String message = JSON.parseObject(meta).getString("message");
						if (JSON.parseObject(meta).getString("errorCode").equals("1")) {
							// The data value is read but not used; success is judged by errorCode
							// alone.
							JSON.parseObject(responseInfo.result).getString("data");
							CustomToast.showToast(getApplicationContext(), "添加成功", 3);
							isAddCar = true;
							Intent intent = new Intent();
							// The caller receives RESULT_OK with isAddCar true and can use it to
							// refresh its list.
							intent.putExtra("isAddCar", isAddCar);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							CustomToast.showToast(getApplicationContext(), "返回数据失败:" + message, 3);
						}
					} else {
						CustomToast.showToast(getApplicationContext(), "返回数据为空", 3);
					}
				} else {
					CustomToast.showToast(getApplicationContext(), "服务器返回错误", 3);
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed add is logged and shown. The activity stays open, and the user may
				// press save again, which sends a second request.
				Log.e("TAG", "===arg1===" + arg1);
				CustomToast.showToast(mContext, R.string.service_error_message, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * The signature is built from thirteen key=value strings, and the body carries the same
	 * thirteen fields, so the two lists must change together.
	 */
	private void updateCarInfo(String id, String isAlertInsure, String isAlertCheck, String typeName, String brandName, String className,
			String autoNum, String motorNum, String frameNum, String insureNum, String insureDate, String checkCarDate, String mileage) {
		String url = StaticUtil.URL6_22;
		String paras[] = { "id=" + id, "isAlertInsure=" + isAlertInsure, "isAlertCheck=" + isAlertCheck, "typeName=" + typeName,
				"brandName=" + brandName, "className=" + className, "autoNum=" + autoNum, "motorNum=" + motorNum, "frameNum=" + frameNum,
				"insureNum=" + insureNum, "insureDate=" + insureDate, "checkCarDate=" + checkCarDate, "mileage=" + mileage };
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("id", id);
		params.addBodyParameter("isAlertInsure", isAlertInsure);
		params.addBodyParameter("isAlertCheck", isAlertCheck);
		params.addBodyParameter("typeName", typeName);
		params.addBodyParameter("brandName", brandName);
		params.addBodyParameter("className", className);
		params.addBodyParameter("autoNum", autoNum);
		params.addBodyParameter("motorNum", motorNum);
		params.addBodyParameter("frameNum", frameNum);
		params.addBodyParameter("insureNum", insureNum);
		params.addBodyParameter("insureDate", insureDate);
		params.addBodyParameter("checkCarDate", checkCarDate);
		params.addBodyParameter("mileage", mileage);
		loadDataPost(url, params, new RequestCallBack<String>() {
			// Unlike the other callbacks, this one does not check the status code or a null body
			// before parsing; errorCode "1" is success and anything else shows a failure toast.
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				String meta = JSON.parseObject(responseInfo.result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				JSON.parseObject(meta).getString("message");
				JSON.parseObject(responseInfo.result).getString("data");
				if (errorCode.equals("1")) {
					CustomToast.showToast(mContext, "修改成功", Toast.LENGTH_SHORT);
					Intent intent = new Intent();
					// An edit returns the same "isAddCar" extra as an add, so the caller handles
					// both the same way.
					intent.putExtra("isAddCar", true);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					CustomToast.showToast(mContext, "修改失败", Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed update is printed and shown, and the activity stays open so the user
				// can save again.
				System.out.println(arg0 + arg1);
				CustomToast.showToast(mContext, R.string.service_error_message, Toast.LENGTH_SHORT);

			}
		});
	}
}
