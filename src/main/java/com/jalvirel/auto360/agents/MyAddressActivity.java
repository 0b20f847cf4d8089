/*
 * Shows the user's saved addresses from the server in a list and hands a chosen address back to
 * the calling screen as the "message" extra with RESULT_OK. The chosen address is either a tapped
 * row or the current location text filled in by the location SDK. Rows can be made default, edited
 * in place or deleted. Each change edits the shared mlist and then posts the whole list as JSON
 * through modifyAddress. The list is then fetched again. initViews must run before initData,
 * because initViews creates the progress dialog and the list that the first fetch uses.
 */
package com.jalvirel.auto360.agents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_address;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.MyDialog;
import com.jalvirel.auto360.helper.NoScrollListview;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.KeyBoardUtils;
import com.jalvirel.auto360.utils.SoftInputUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.ama_tv_address)
	private TextView ama_tv_address;
	@ViewInject(R.id.ama_et_address)
	private EditText ama_et_address;
	@ViewInject(R.id.my_address_swv)
	private NoScrollListview my_address_swv;
	@ViewInject(R.id.am_ll_add)
	private LinearLayout am_ll_add;
	@ViewInject(R.id.ama_ll_edit)
	private LinearLayout ama_ll_edit;
	@ViewInject(R.id.ama_ll_save)
	private LinearLayout ama_ll_save;
	@ViewInject(R.id.ama_ll_location)
	private LinearLayout ama_ll_location;
	/**
	 * Set right after the layout is inflated, and used by the adapter, toasts and dialogs.
	 */
	private Context context;
	private Dialog dlg;
	private String addressLocation;
	private MyAdapter adapter;
	private MyDialog mDialog;
	private String accessToken;
	/**
	 * The one list the adapter holds. getAddress refills it in place and never replaces it, so the
	 * adapter keeps seeing the current data. Row actions change its entries before they are sent.
	 */
	private List<Bean_address> mlist;
	/**
	 * Reassigned to a freshly parsed list on each successful fetch. Its entries are copied into
	 * mlist.
	 */
	private List<Bean_address> mlistTemp;
	/**
	 * Raw "data" string from the most recent fetch response, forwarded to the add-address screen.
	 */
	private String jsonString;
	private String userId = "41";
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_address);
		// Injection looks up the annotated views in the layout just set, so it must come after
		// setContentView.
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		am_ll_add.setOnClickListener(this);
		ama_ll_location.setOnClickListener(this);
		ama_ll_save.setOnClickListener(this);
		ama_ll_edit.setOnClickListener(this);
		// A row tap returns that row's address to the caller and closes this screen.
		my_address_swv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				String address = mlist.get(position).getAddress();
				Intent intent = new Intent();
				intent.putExtra("message",address);
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_center.setVisibility(View.VISIBLE);
		addressLocation= AppAuto.getAddress();
		// Token sent with both server requests. It is read once here, so a token that changes
		// while the screen is open is not picked up.
		accessToken=AppAuto.getUserInfo().getAccessToken().getAccessToken();

		mDialog = new MyDialog(context);
		mlist = new ArrayList<Bean_address>();
		mlistTemp = new ArrayList<Bean_address>();
	}

	@Override
	public void initData() {
		// 开启定位
		location();
		// Location start and the address fetch both run asynchronously, in parallel.
		getAddress();
	}
    //修改地址
	private void modifyAddress(List<Bean_address> temp,final String str) {
		mDialog.showDialog();
		
		String address = JSON.toJSONString(temp).trim();
		String url =StaticUtil.URL3_2;
		String[] paras = {"accessToken=" + accessToken,"address=" + address};
		// Signature header built by CommonUtil from the same key=value strings and the target URL.
		String AppSecret = CommonUtil.getAppSecret(paras,url);

		RequestParams params=new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("address", address);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (mDialog.isShowing()) {
					mDialog.dismissDialog();
				}
				String result = responseInfo.result;
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				// errorCode "1" in the meta object means success. Any other code shows the
				// server's message instead of str.
				if (errorCode.equals("1")) {
					CustomToast.showToast(context, str,0);
					getAddress();
				}else{
					CustomToast.showToast(context, message, 0);
					getAddress();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				if (mDialog.isShowing()) {
					mDialog.dismissDialog();
				}
				CustomToast.showToast(context, R.string.service_error_message,0);
			}
		});
	}
    //获取地址
	private void getAddress() {
		mDialog.showDialog();
		String url = StaticUtil.URL3_1;
		String[] paras = {"accessToken=" +accessToken};
		String AppSecret = CommonUtil.getAppSecret(paras,url);

		RequestParams params=new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken",CommonUtil.UrlEncode(accessToken));
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (mDialog.isShowing()) {
					mDialog.dismissDialog();
				}
				String result = responseInfo.result;
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				// Stored before errorCode is checked, so it is overwritten even when the request
				// reports an error.
				jsonString = JSON.parseObject(result).getString("data");
				if (errorCode.equals("1")) {
					mlistTemp = JSON.parseArray(jsonString, Bean_address.class);
					// clear plus addAll keeps the same list object the adapter was built with.
					mlist.clear();
					mlist.addAll(mlistTemp);
					// The adapter is created on the first successful fetch. Row click handlers
					// that call adapter.notifyDataSetChanged can only run once rows exist, and by
					// then the adapter has been set.
					if (adapter == null) {
						adapter = new MyAdapter(context, mlist);
						my_address_swv.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					CustomToast.showToast(context, message,0);
				}
			}
			@Override
			public void onFailure(HttpException error,String msg) {
				if (mDialog.isShowing()) {
					mDialog.dismissDialog();
				}
				CustomToast.showToast(context, R.string.service_error_message,0);
			}
		});
		
	}
	
	/**
	 * Builds each address row with a default marker, an edit/save toggle and a delete control. All
	 * of them act on mlist by position.
	 */
	private class MyAdapter extends BasicAdapter<Bean_address>{

		public MyAdapter(Context context, List<Bean_address> list) {
			super(context, list);
		}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Final copy of the position captured by the click listeners below. Listeners are set
            // again on every bind, so a recycled row always acts on its current position.
            final int mposition = position;
            final ViewHolder holder;
            // Inflates and caches child views only for new rows. Recycled rows reuse the holder
            // stored in the tag.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.item_address, null);
                holder = new ViewHolder();
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.ia_iv01);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.ia_iv02);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.ia_iv03);
                holder.textView1 = (TextView) convertView.findViewById(R.id.ia_tv01);
                holder.textView2 = (TextView) convertView.findViewById(R.id.ia_tv02);
                holder.textView3 = (TextView) convertView.findViewById(R.id.ia_tv03);
                holder.editText1 = (EditText) convertView.findViewById(R.id.ia_et01);
                holder.linearLayout1 = (LinearLayout) convertView.findViewById(R.id.ia_ll01);
                holder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.ia_ll02);
                holder.linearLayout3 = (LinearLayout) convertView.findViewById(R.id.ia_ll03);
                holder.linearLayout4 = (LinearLayout) convertView.findViewById(R.id.ia_ll04);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            if (mlist !=null) {
                holder.textView1.setText(mlist.get(position).getAddress());
                // isDefault is a string flag. "1" shows the selected icon, and anything else, such
                // as "0", shows the unselected one.
                if (mlist.get(position).getIsDefault().equals("1")) {
                    holder.imageView1.setImageResource(R.drawable.ic_selected);
                }else{
                    holder.imageView1.setImageResource(R.drawable.ic_unselect);
                }
                holder.linearLayout1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ChangeDefaultAddress(mposition);
                    }
                });
                // Switches the row to edit mode. The text view is hidden, and the edit field is
                // shown with the current address, focused, with the caret at the end and the
                // keyboard raised.
                holder.linearLayout2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        holder.linearLayout3.setVisibility(View.VISIBLE);
                        holder.linearLayout2.setVisibility(View.GONE);
                        holder.textView1.setVisibility(View.GONE);
                        holder.editText1.setVisibility(View.VISIBLE);
                        holder.editText1.setFocusable(true);
                        holder.editText1.setFocusableInTouchMode(true);
                        holder.editText1.requestFocus();
                        InputMethodManager inputManager =
                                (InputMethodManager) holder.editText1.getContext().
                                        getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(holder.editText1, 0);
                        holder.editText1.setText(holder.textView1.getText().toString());
                        holder.editText1.setSelection(holder.editText1.getText().length());
                    }
                });
                // Saves an edit. Empty input only shows a prompt and stays in edit mode. Otherwise
                // the row returns to display mode, the entry in mlist is updated, and the whole
                // list is posted.
                holder.linearLayout3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if(TextUtils.isEmpty(holder.editText1.getText().toString())){
                            CustomToast.showToast(context, "请输入修改后的地址",3);
                        }else{
                            KeyBoardUtils.closeKeybord(holder.editText1,context);
                            holder.linearLayout2.setVisibility(View.VISIBLE);
                            holder.linearLayout3.setVisibility(View.GONE);
                            holder.textView1.setVisibility(View.VISIBLE);
                            holder.editText1.setVisibility(View.GONE);
                            holder.textView1.setText(holder.editText1.getText().toString());
                            mlist.get(mposition).setAddress(holder.editText1.getText().toString());
                            modifyAddress(mlist,"修改成功");
                        }
                    }
                });
                // Deletion goes through a confirmation dialog first.
                holder.linearLayout4.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showHint(mposition,"确定要删除当前地址吗？");
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imageView1 = null;
            ImageView imageView2 = null;
            ImageView imageView3 = null;
            TextView textView1 = null;
            TextView textView2 = null;
            TextView textView3 = null;
            EditText editText1 = null;
            LinearLayout linearLayout1 = null;
            LinearLayout linearLayout2 = null;
            LinearLayout linearLayout3 = null;
            LinearLayout linearLayout4 = null;
        }

    }
	
	/**
	 * 侧滑布局
	 */
	private void setSwipe() {
		SwipeMenuCreator creator = new SwipeMenuCreator(){
			@Override
			public void create(SwipeMenu menu) {
				// 创建侧滑子项
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// 设置背景
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				// 设置宽度
				deleteItem.setWidth(CommonUtil.dip2px(context, 90));
				// 设置一个图标
				deleteItem.setIcon(R.drawable.ic_delete);
				// 为侧滑子项添加到侧滑菜单中
				menu.addMenuItem(deleteItem);
			}
		};
	}
	
	/**
	 * 自定义定位监听
	 * 百度定位
	 */
	private class MyLocationListener implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			String address = location.getAddrStr();
			ama_tv_address.setText(address);
		}
		
	}

	/**
	 * Does nothing if the tapped entry is already default. Otherwise it marks that entry "1" and
	 * every other entry "0". For example, with three entries and a tap on index 2, the flags
	 * become 0, 0, 1. The full list is then posted and the rows are redrawn.
	 */
	private void ChangeDefaultAddress(int mposition) {
		if (!mlist.get(mposition).getIsDefault().equals("1")) {			
			for (int i = 0; i < mlist.size(); i++) {
				if (i==mposition) {
					mlist.get(i).setIsDefault("1");
				}else{
					mlist.get(i).setIsDefault("0");
				}
			}
			modifyAddress(mlist,"修改成功");
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a confirmation dialog sized to the whole display. Back presses and outside taps are
	 * disabled, so only its two buttons close it. Confirming deletes the entry at position.
	 */
	private void showHint(final int position,String hint) {
		//************************************确认提示框*************************************
		 dlg = new Dialog(context, R.style.my_dialog1);
		 dlg.setCanceledOnTouchOutside(false);
		 dlg.setCancelable(false);
		 dlg.show();
		 Window window = dlg.getWindow();
		 WindowManager.LayoutParams lp = window.getAttributes();
		 lp.width = getWindowManager().getDefaultDisplay().getWidth();
		 lp.height = getWindowManager().getDefaultDisplay().getHeight();
		 window.setAttributes(lp);
		 window.setContentView(R.layout.dia_call);
		 TextView iV_tishi = (TextView) window.findViewById(R.id.tv_tishi);
		 iV_tishi.setText(hint);
		 
		 TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
		 tv_yes.setText("确认");
		 tv_yes.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 // The entry is removed before the request, so the posted list no longer contains
				 // it.
				 mlist.remove(position);
				 adapter.notifyDataSetChanged();
				 modifyAddress(mlist,"删除地址成功");
				 dlg.dismiss();
			 }
		 });
		 TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
		 tv_no.setText("取消");
		 tv_no.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 dlg.dismiss();
			 }
		 });
	   //************************************确认提示框*************************************
	}		
	/***
	 * 获取输入页面返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			getAddress();
			break;
		}
	}
	/**
	 * 百度定位
	 */
	private void location(){
		LocationClient mLocationClient = new LocationClient(getApplicationContext());
		MyLocationListener mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener( mMyLocationListener );
	    LocationClientOption option = new LocationClientOption();
	    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
	    option.setCoorType("gcj02");
	    option.setIsNeedAddress(true);
	    mLocationClient.setLocOption(option);
	    mLocationClient.start();
	}
	
	/**
	 * 按键监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			// The center header icon opens the main screen with a slide transition.
			Intent intent0 = new Intent(this, MainActivity.class);
		    startActivity(intent0);
		    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.am_ll_add:
			Intent intent = new Intent(this, AddAddressActivity.class);
			// Passes the last fetched raw address JSON to the add screen. The result comes back
			// through onActivityResult.
			intent.putExtra("jsonString", jsonString);
			startActivityForResult(intent,2);
			break;
		// Puts the location text into edit mode, with the current text copied into the edit field
		// and the keyboard shown.
		case R.id.ama_ll_edit:
			ama_ll_edit.setVisibility(View.GONE);
			ama_ll_save.setVisibility(View.VISIBLE);
			ama_et_address.setVisibility(View.VISIBLE);
			ama_et_address.requestFocus();
			SoftInputUtil.showSoftInput(context);
			ama_tv_address.setVisibility(View.GONE);
			ama_et_address.setText(ama_tv_address.getText().toString());
			break;
		// Copies the edited text back into the location text view. This only changes what the
		// location row returns, and nothing is sent to the server.
		case R.id.ama_ll_save:
			SoftInputUtil.hideSoftInput(context,ama_et_address);
			ama_ll_edit.setVisibility(View.VISIBLE);
			ama_ll_save.setVisibility(View.GONE);
			ama_et_address.setVisibility(View.GONE);
			ama_tv_address.setVisibility(View.VISIBLE);
			ama_tv_address.setText(ama_et_address.getText().toString());
			break;
		// Returns the location text, whether it came from the location fix or was edited by hand,
		// as the selected address.
		case R.id.ama_ll_location:
			String address = ama_tv_address.getText().toString();
			Intent intent2 = new Intent();
			intent2.putExtra("message",address);
			setResult(Activity.RESULT_OK,intent2);
			finish();
			break;
		default:
			break;
		}
	}
}
