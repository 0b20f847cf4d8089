/*
 * Shows the signed-in user's cars as swipeable pages and lets the user change two reminder
 * switches, edit, delete or add a car. initCarList posts the access token, replaces carList with
 * the server's list and builds one page view per car. The index in position drives the detail text
 * fields and the two toggles, and every edit, toggle and delete acts on carList.get(position).
 * Toggle changes send the whole car record through updateCarInfo, and a delete reloads the list.
 * Leaving by the back key or the left header button returns isAddCar to the caller, so it can tell
 * whether anything changed.
 */
package com.jalvirel.auto360.myCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callano.ToggleButton.ToggleButton;
import com.callano.ToggleButton.ToggleButton.OnToggleChanged;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.bean.Bean_My_Car;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车库
 *
 */
public class MyGarageActivity extends BaseActivity implements OnClickListener {
	
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.tb01)
	private ToggleButton tb01;
	@ViewInject(R.id.tb02)
	private ToggleButton tb02;
	@ViewInject(R.id.garage_tv_1)
	private TextView tv_1;
	@ViewInject(R.id.garage_tv_2)
	private TextView tv_2;
	@ViewInject(R.id.amg_tv_km)
	private TextView amg_tv_km;
	@ViewInject(R.id.garage_rl_peccancy)
	private RelativeLayout rl_peccancy;
	@ViewInject(R.id.amg_rl_updatecar)
	private RelativeLayout amg_rl_updatecar;
	@ViewInject(R.id.amg_rl_deletecar)
	private RelativeLayout amg_rl_deletecar;
	@ViewInject(R.id.viewpager)
	private ViewPager mViewPager;
	
	/**
	 * Page views for the pager, rebuilt on each successful load so index i always shows
	 * carList.get(i).
	 */
	private ArrayList<View> views=new ArrayList<View>();
	Context mContext;
	private LayoutInflater mLi;
	protected List<Bean_My_Car> carList;
	private Dialog dlg;
	private MyPagerAdapter mPagerAdapter;
	/**
	 * Index of the car on screen; it starts from the "position" extra, follows page swipes and is
	 * reset to 0 after a delete.
	 */
	private int position;
	/**
	 * Set when this screen or the add/edit screen changed a car; it is handed back to the caller
	 * as the "isAddCar" result extra.
	 */
	private boolean isAddCar;
	private String accessToken;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_garage);
		ViewUtils.inject(this);
		mContext = this;
		// The caller may choose which car opens first; with no extra this is 0. It must be a valid
		// index once the list loads, because initCarList reads carList.get(position) directly.
		position = getIntent().getIntExtra("position", 0);
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		rl_peccancy.setOnClickListener(this);
		amg_rl_deletecar.setOnClickListener(this);
		amg_rl_updatecar.setOnClickListener(this);
		// On each page change, copies the chosen car's frame number, motor number and mileage into
		// the detail fields. tb02 shows isAlertInsure and tb01 shows isAlertCheck, on only when
		// the value is "1".
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				tv_1.setText(carList.get(arg0).getFrameNum());
				tv_2.setText(carList.get(arg0).getMotorNum());
				amg_tv_km.setText(carList.get(arg0).getMileage());
				if ("1".equals(carList.get(arg0).getIsAlertInsure())) {
					tb02.setToggleOn();
				}else {
					tb02.setToggleOff();
				}
				if ("1".equals(carList.get(arg0).getIsAlertCheck())) {
					tb01.setToggleOn();
				}else {
					tb01.setToggleOff();
				}
				// Later toggles, edits and deletes all act on carList.get(position), so this has
				// to follow the page the user is looking at.
				position = arg0;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// tb01 edits isAlertCheck of the car on screen. The bean is updated first so that the full
		// record sent next already holds the new "1" or "0". The size check skips the call when no
		// car is loaded.
		tb01.setOnToggleChanged(new OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (carList != null && carList.size()>0) {
					if(on){
						carList.get(position).setIsAlertCheck("1");
					}else{
						carList.get(position).setIsAlertCheck("0");
					}
					updateCarInfo(carList.get(position).getId(), 
							carList.get(position).getIsAlertInsure(), carList.get(position).getIsAlertCheck(), 
							carList.get(position).getTypeName(), carList.get(position).getBrandName(), carList.get(position).getClassName(), 
							carList.get(position).getAutoNum(), carList.get(position).getMotorNum(), carList.get(position).getFrameNum(), 
							carList.get(position).getInsureNum(), carList.get(position).getInsureDate(), carList.get(position).getCheckCarDate(), 
							carList.get(position).getMileage());
				}
			}
		});
		// Same as tb01, but for isAlertInsure.
		tb02.setOnToggleChanged(new OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (carList != null && carList.size()>0) {
					if(on){
						carList.get(position).setIsAlertInsure("1");
					}else{
						carList.get(position).setIsAlertInsure("0");
					}
					updateCarInfo(carList.get(position).getId(), 
							carList.get(position).getIsAlertInsure(), carList.get(position).getIsAlertCheck(), 
							carList.get(position).getTypeName(), carList.get(position).getBrandName(), carList.get(position).getClassName(), 
							carList.get(position).getAutoNum(), carList.get(position).getMotorNum(), carList.get(position).getFrameNum(), 
							carList.get(position).getInsureNum(), carList.get(position).getInsureDate(), carList.get(position).getCheckCarDate(), 
							carList.get(position).getMileage());
				}
			}
		});
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.info_garage_tilte_right);
		// The token is read once here and reused by initData and by every reload after an update,
		// delete or add.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		
		mLi = LayoutInflater.from(mContext);
		carList= new ArrayList<Bean_My_Car>();
	}

	@Override
	public void initData() {
		// Depends on accessToken, which initViews sets.
		initCarList(accessToken);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The center header image jumps to MainActivity with a slide-in animation.
		case R.id.head_title_center_iv:
			Intent intent0 = new Intent(this,MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.garage_rl_peccancy:
			Intent intent2 = new Intent(this,MyGragePeccancySearchWebActivity.class);
			startActivity(intent2);
			break;
		// Sends the car on screen as "bean" with isUpdate true. Request code 1 is shared with the
		// add button, so onActivityResult handles both screens alike.
		case R.id.amg_rl_updatecar://修改车辆信息
			if (carList != null && carList.size() > 0) {
				Intent intent3 = new Intent(this,MyGarageAddCarActivity.class);
				intent3.putExtra("bean", carList.get(position));
				intent3.putExtra("isUpdate", true);
				startActivityForResult(intent3,1);
			}
			break;
		// The guard means the confirm dialog is only shown when there is a car to delete.
		case R.id.amg_rl_deletecar://删除车辆
			if (carList != null && carList.size() > 0) {
				showHint("确定要删除当前车辆吗？");
			}
			break;
		// Same result as the back key in onKeyDown, so both ways out report isAddCar.
		case R.id.head_title_left:
			Intent intent = new Intent();
			intent.putExtra("isAddCar", isAddCar);
        	setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
			
		case R.id.head_title_right:
			Intent intent1 = new Intent(this,MyGarageAddCarActivity.class);
			startActivityForResult(intent1,1);
			break;
		
		}
	}

	/**
	 * 车辆列表
	 */
	private void initCarList(String accessToken) {
		// The AppSecret header is computed from the same "name=value" strings that are sent as
		// body parameters, so the two must list the same values.
		String url = StaticUtil.URL6_7;
		String [] paras ={"accessToken="+accessToken};
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String errorCode;
				// Success needs HTTP 200, a non-null body and meta.errorCode equal to "1". Any
				// other errorCode is treated as "no cars", and the other two cases only show a
				// toast.
				if (arg0.statusCode == 200) {
					if (arg0.result != null) {
						JSONObject object = JSON.parseObject(arg0.result);
						String meta = object.getString("meta");
						JSONObject object2 = JSON.parseObject(meta);
						String message = object2.getString("message");
						object2 = JSON.parseObject(meta);
						errorCode = object2.getString("errorCode");
						if (errorCode.equals("1")) {
							String data = JSON.parseObject(arg0.result).getString("data");
							// The server list replaces carList and is also stored app-wide through
							// AppAuto, so other screens see the same cars.
							carList = JSON.parseArray(data,Bean_My_Car.class);
							AppAuto.setCarList(carList);
							views.clear();
							for(int i = 0;i<carList.size();i++){
								// One page view is built per car, so views and carList stay
								// index-aligned for the adapter and onPageSelected.
								View view=mLi.inflate(R.layout.activity_my_garage_item, null);
								TextView tv_1 = (TextView) view.findViewById(R.id.garage_item_tv1);
								TextView tv_2 = (TextView) view.findViewById(R.id.garage_item_tv2);
								TextView tv_3 = (TextView) view.findViewById(R.id.garage_item_tv3);
								Bean_My_Car car = carList.get(i);
								if (!car.isRestriced()) {
									tv_1.setText("不限行");
								}else if(car.isRestriced()){
									tv_1.setText("限行");
								}else{
									tv_1.setText("");
								}
								tv_2.setText(car.getAutoNum());
								tv_3.setText(car.getBrandName());
								views.add(view);
							}
							// A fresh adapter is set on every load instead of notifying the old
							// one, because views was cleared and refilled in place.
							mPagerAdapter = new MyPagerAdapter(views);
							mViewPager.setAdapter(mPagerAdapter);
							
							// Restores the requested car. The details are also filled directly
							// below, so the first page shows them even if no page-change callback
							// fires.
							mViewPager.setCurrentItem(position);
							
							tv_1.setText(carList.get(position).getFrameNum());
							tv_2.setText(carList.get(position).getMotorNum());
							amg_tv_km.setText(carList.get(position).getMileage());
							if ("1".equals(carList.get(position).getIsAlertInsure())) {
								tb02.setToggleOn();
							}else {
								tb02.setToggleOff();
							}
							if ("1".equals(carList.get(position).getIsAlertCheck())) {
								tb01.setToggleOn();
							}else {
								tb01.setToggleOff();
							}
							
						} else {
							// An empty list makes the toggle, edit and delete guards do nothing.
							// The pager and detail fields are cleared so no stale car stays
							// visible.
							carList = new ArrayList<Bean_My_Car>();
							carList.clear();
							views.clear();
							mPagerAdapter = new MyPagerAdapter(views);
							mViewPager.setAdapter(mPagerAdapter);
							tv_1.setText("");
							tv_2.setText("");
							amg_tv_km.setText("");
							CustomToast.showToast(getApplicationContext(), "暂无车辆信息", 3);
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
				CustomToast.showToast(mContext, R.string.service_error_message, 0);
			}
		});
	}
	
	/**
	 * 更新车辆 
	 */
	private void updateCarInfo(String id,String isAlertInsure,String isAlertCheck,String typeName,String brandName,
			String className,String autoNum,String motorNum,String frameNum,String insureNum,String insureDate,
			String checkCarDate,String mileage) {
		// Every field of the car is resent even when only one switch changed. The signature
		// strings use the same names and order as the body parameters.
		String url = StaticUtil.URL6_22;
		String [] paras ={"id="+id,"isAlertInsure="+isAlertInsure,"isAlertCheck="+isAlertCheck,"typeName="+typeName,
				"brandName="+brandName,"className="+className,"autoNum="+autoNum,"motorNum="+motorNum,"frameNum="
				+frameNum,"insureNum="+insureNum,"insureDate="+insureDate,"checkCarDate="+checkCarDate,"mileage="+mileage};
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
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				JSONObject object = JSON.parseObject(arg0.result);
				String meta = object.getString("meta");
				object = JSON.parseObject(meta);
				String errorCode = object.getString("errorCode");
				object = JSON.parseObject(meta);
				String message = object.getString("message");
				object = JSON.parseObject(arg0.result);
				String data = object.getString("data");
				if (errorCode.equals("1")) {
					// isAddCar marks that the data changed, so the caller reloads when this screen
					// closes. A failed update leaves the flag unchanged and reloads the list, so the
					// toggles show what the server kept.
					isAddCar = true;
				} else {
					CustomToast.showToast(mContext, message, 0);
					initCarList(accessToken);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println(arg0+arg1);
				CustomToast.showToast(mContext, R.string.service_error_message, 0);
				initCarList(accessToken);
			}
		});
	}
	
	/**
	 * 删除车辆
	 */
	private void deleteCarInfo(String id) {
		// Only the car's id is needed to delete it.
		String url = StaticUtil.URL6_23;
		String [] paras ={"id="+id};
		String AppSecret = CommonUtil.getAppSecret(paras, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("id", id);
		loadDataPost(url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				JSONObject object = JSON.parseObject(arg0.result);
				String meta = object.getString("meta");
				object = JSON.parseObject(meta);
				String errorCode = object.getString("errorCode");
				object = JSON.parseObject(meta);
				String message = object.getString("message");
				object = JSON.parseObject(arg0.result);
				String data = object.getString("data");
				// position goes back to 0 before reloading because the old index may now be past
				// the end. For example, after deleting the car at index 2 of 3, only indexes 0 and
				// 1 remain.
				if (errorCode.equals("1")) {
					CustomToast.showToast(mContext, "删除成功", 0);
					mPagerAdapter = null;
					position = 0;
					initCarList(accessToken);
					isAddCar = true;
				}else {
					CustomToast.showToast(mContext, "删除失败", 0);
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println(arg0+arg1);
				CustomToast.showToast(mContext, R.string.service_error_message, 0);
			}
		});
	}
	
	/**
	 * 删除车辆 提示
	 * 
	 * @param hint
	 */
	private void showHint(String hint) {
		// Full-screen confirm dialog that only the buttons can close. Confirm deletes the car at
		// position as it is at click time.
		dlg = new Dialog(mContext, R.style.my_dialog1);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		android.view.WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		layoutParams.width = getWindowManager().getDefaultDisplay().getWidth();
		layoutParams.height = getWindowManager().getDefaultDisplay().getHeight();
		window.setAttributes(layoutParams);
		window.setContentView(R.layout.dia_call);
		TextView iV_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		iV_tishi.setText(hint);
		TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		tv_yes.setText("确认");
		tv_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCarInfo(carList.get(position).getId());
				dlg.dismiss();
			}
		});
		TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		tv_no.setText("取消");
		tv_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Covers both the add and edit screens, which use request code 1. isAddCar takes the
		// child's value, and the list reloads only when that value is true.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			isAddCar = data.getBooleanExtra("isAddCar", false);
			if (isAddCar) {
				initCarList(accessToken);
			}
		}
	}
	
	/**
	 * Pages are the views themselves, so instantiateItem returns the view as its key and
	 * isViewFromObject compares by identity. It keeps the list reference it was given.
	 */
	class MyPagerAdapter extends PagerAdapter{
		private List<View> mviews;
		public MyPagerAdapter(List<View> data){
			mviews = data;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		@Override
		public int getCount() {
			return mviews.size();
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mviews.get(position));
			return mviews.get(position);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back sends the same isAddCar result as the left header button before finishing.
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent();
			intent.putExtra("isAddCar", isAddCar);
        	setResult(Activity.RESULT_OK, intent);
			this.finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
