/*
 * Shows the failed vehicle-inspection report for one order. It reads orderId and hasChild from the
 * launching Intent, posts orderId with a signed AppSecret header to URL5_5, and on errorCode "1"
 * parses the response's "data" JSON into Bean_Order_CheckList. fillData then marks one of two
 * icons for each of three results and shows the price and remark. fillAttachment splits the
 * comma-separated attachment URLs into a thumbnail grid, and splits the '#'-separated reason that
 * fillData stored into a numbered list. The raw data JSON is kept and passed on with orderId and
 * hasChild to TestNotPassActivity2 when the next button is tapped.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_Order_CheckList;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.NoScrollListview;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 
 * @Descr 验车不通过
 *
 */
public class TestNotPassActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;

	@ViewInject(R.id.amtnp_gv_attachment)
	private GridView amtnp_gv_attachment;//检查附件
	@ViewInject(R.id.amtnp_tv_price1)
	private TextView amtnp_tv_price1;
	@ViewInject(R.id.amtnp_tv_passed)
	private TextView amtnp_tv_passed;//通过 
	
	@ViewInject(R.id.amtnp_lv)
	private NoScrollListview amtnp_lv;//listview 
	@ViewInject(R.id.amtnp_tv_remark)
	private TextView amtnp_tv_remark;//备注
	@ViewInject(R.id.amtnp_iv11)
	private ImageView amtnp_iv11;
	@ViewInject(R.id.amtnp_iv12)
	private ImageView amtnp_iv12;
	@ViewInject(R.id.amtnp_iv21)
	private ImageView amtnp_iv21;
	@ViewInject(R.id.amtnp_iv22)
	private ImageView amtnp_iv22;
	@ViewInject(R.id.amtnp_iv31)
	private ImageView amtnp_iv31;
	
	@ViewInject(R.id.amtnp_iv32)
	private ImageView amtnp_iv32;
	@ViewInject(R.id.amtnp_next)
	private TextView amtnp_next;//下一步
	
	

	private PopupWindow popupWindow;
	private Context context;
	private Bean_Order_CheckList mCheckList;//质检报告实体类
	
	private List<String> sulutionList;// listview的数据源
	private List<String> mAttachments;//图片附件列表
	private MyAdapter adapter;
	private MyAdapter2 adapter2;
	private String orderId;// 上个页面传过来的orderId信息
	private String reason;
	private String data;
	private boolean hasChild;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mycenter_test_not_pass);
		// ViewUtils.inject fills every @ViewInject field from the layout just set, so it must come
		// after setContentView(layout) and before any listener or view setup that touches those
		// fields, or they are still null.
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		amtnp_next.setOnClickListener(this);
		
		// 图片附件点击事件
		amtnp_gv_attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the attachment URLs into an array for the "ids" extra; the tapped
				// position indexes the same order the grid shows, since the grid adapter is built
				// on this same list.
				String[] ids = new String[mAttachments.size()];
				for (int i = 0; i < mAttachments.size(); i++) {
					ids[i] = mAttachments.get(i);
				}
				Intent intent = new Intent(context, PicDetailActivity.class);
				intent.putExtra("ids", ids);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

	}

	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);// 设置客服中心
		
		// 右上角popupwindow
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow,
				null);
		// The last argument makes the popup focusable; CommonUtil.initPopupwindow then wires up
		// its content view.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);
		
		// 接收上个页面传过来的参数
		orderId = getIntent().getStringExtra("orderId");
		// Defaults to false when the extra is absent; this screen only forwards it to the next
		// page.
		hasChild = getIntent().getBooleanExtra("hasChild", false);
		
		// Created here before initData runs, so the response handler can clear and refill them;
		// the adapters are built on these same list instances.
		mAttachments = new ArrayList<String>();
		sulutionList = new ArrayList<String>();

	}

	@Override
	public void initData() {
		getData();

	}

	// 获取加载网络数据
	private void getData() {
		DialogUtil.showMyDialog(context, "正在加载...");
		
		// The signature is computed over the same "orderId=..." pair that is sent as the body
		// parameter, so the two must change together.
		String api = "orderId=" + orderId;
		String AppSecret = CommonUtil.getAppSecret(new String[] { api },
				StaticUtil.URL5_5);
		RequestParams requestParams = new RequestParams();// 布置好请求的网络访问参数
		// 把AppSecret通过请求头传递给服务器
		requestParams.addHeader("AppSecret", AppSecret);
		requestParams.addBodyParameter("orderId", orderId);

		loadDataPost(StaticUtil.URL5_5, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						DialogUtil.dismissMyDialog();
						System.out.println(arg0.result);
						// Expected response shape is {"meta":{"errorCode","message"},"data":...};
						// meta and data are each read as strings and parsed again.
						String meta = JSON.parseObject(arg0.result).getString(
								"meta");
						String errorCode = JSON.parseObject(meta).getString(
								"errorCode");
						String message = JSON.parseObject(meta).getString(
								"message");
						// Stored raw, even when errorCode is not "1"; this string, not the parsed
						// bean, is what the next button forwards, and it is still null if next is
						// tapped before a response arrives.
						data =JSON.parseObject(arg0.result).getString("data");// json格式的数据
						if (errorCode.equals("1")) {
							mCheckList= JSON.parseObject(data,
									Bean_Order_CheckList.class);
							// Order matters: fillData sets the reason field that fillAttachment
							// then splits into the solution list.
							fillData(mCheckList);// 填充数据
							fillAttachment(mCheckList.getPashedFujian());// 填充图片附件
						} else {
							CustomToast.showToast(context, message,
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println(arg0.getExceptionCode());
						System.out.println(arg0.getMessage());
						DialogUtil.dismissMyDialog();
						CustomToast.showToast(context,
								R.string.service_error_message,
								Toast.LENGTH_SHORT);
					}
				});
	}

	// 填充数据
	private void fillData(Bean_Order_CheckList mCheckList) {
		String result1=mCheckList.getResult1();
		String result2=mCheckList.getResult2();
		String result3=mCheckList.getResult3();
		String checkPrice=mCheckList.getCheckPrice();
		reason=mCheckList.getReason();
		
		// Each result is shown as a pair of icons: "1" marks the first, any other value including
		// null marks the second, e.g. result1 "0" selects amtnp_iv12.
		if("1".equals(result1)){
			amtnp_iv11.setImageResource(R.drawable.ic_selected);
		}else{
			amtnp_iv12.setImageResource(R.drawable.ic_selected);
		}
		if("1".equals(result2)){
			amtnp_iv21.setImageResource(R.drawable.ic_selected);
		}else{
			amtnp_iv22.setImageResource(R.drawable.ic_selected);
		}
		if("1".equals(result3)){
			amtnp_iv31.setImageResource(R.drawable.ic_selected);
		}else{
			amtnp_iv32.setImageResource(R.drawable.ic_selected);
		}
		// An empty or null price leaves the layout's text as is; "150" is shown as "¥150".
		if (!TextUtils.isEmpty(checkPrice)) {
			amtnp_tv_price1.setText("¥" + checkPrice);
		}
		if (!TextUtils.isEmpty(reason)) {
			amtnp_tv_remark.setText(reason);
		}
		
	}

	// 填充图片附件
	private void fillAttachment(String pashedFujian) {

		StringTokenizer stringTokenizer;
		// StringTokenizer skips empty tokens, so "a.jpg,,b.jpg" yields two URLs; an empty or null
		// string leaves the list and grid unchanged.
		if(!TextUtils.isEmpty(pashedFujian)){
			stringTokenizer = new StringTokenizer(pashedFujian, ",");
			mAttachments.clear();
			while (stringTokenizer.hasMoreElements()) {
				String str = (String) stringTokenizer.nextElement();
				mAttachments.add(str);
			}
			adapter = new MyAdapter(context, mAttachments);
			amtnp_gv_attachment.setAdapter(adapter);
		}
		
		
		// 质检解决方案
		if(!TextUtils.isEmpty(reason)){
			// For example "fix brakes#replace tyre" gives two rows, numbered 1 and 2 by
			// MyAdapter2, while the remark field shows the whole string unsplit.
			stringTokenizer = new StringTokenizer(reason, "#");
			sulutionList.clear();
			while (stringTokenizer.hasMoreElements()) {
				String str = (String) stringTokenizer.nextElement();
				sulutionList.add(str);
			}
			adapter2 = new MyAdapter2(context, sulutionList);
			amtnp_lv.setAdapter(adapter2);
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			// Returns to the main screen with a slide-in animation; this activity is not finished
			// here.
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
			
		case R.id.amtnp_next:
			// Passes the inspection JSON as a string so the next page can parse it itself, along
			// with the same orderId and hasChild this page received.
			Intent intent = new Intent(this,TestNotPassActivity2.class);
			intent.putExtra("data", data);//质检的数据（json格式）
			intent.putExtra("orderId", orderId);
			intent.putExtra("hasChild", hasChild);//是否有孩子节点
			startActivity(intent);
			
			break;

		case R.id.head_title_left:// 返回
			finish();
			break;
			
		case R.id.head_title_right:// 右上角popupwindown
			// Anchors the popup just below the right-hand title button.
			popupWindow.showAsDropDown(v);
			break;
		}
	}

	// 解决方案listview
	private class MyAdapter2 extends BasicAdapter<String> {

		private BitmapUtils bitmapUtils;

		/**
		 * Only holds the list; rows are plain text, with no image loading.
		 */
		public MyAdapter2(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_check_result, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.icr_tv_number);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.icr_tv_solution);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row numbers are 1-based, so the first solution shows "1".
			holder.textView1.setText((position + 1) + "");
			holder.textView2.setText(list.get(position));
			

			return convertView;
		}

		/**
		 * Stored as the row's tag so recycled rows reuse the looked-up views instead of calling
		 * findViewById again.
		 */
		class ViewHolder {
			ImageView imageView1;
			TextView textView1;
			TextView textView2;
		}
	}

	// 图片附件
	private class MyAdapter extends BasicAdapter<String> {

		private BitmapUtils bitmapUtils;

		public MyAdapter(Context context, List<String> list) {
			super(context, list);
			// Uses the shared BitmapUtils from AppAuto rather than creating one per adapter.
			bitmapUtils = AppAuto.getBitmapUtils();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_gridview_attachment, null);
				holder = new ViewHolder();
				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.iga_iv01);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Thumbnail URL: "_120x120" goes before the extension (from the last dot), so
			// "a/b.jpg" becomes "a/b_120x120.jpg" and "a/b.jpeg" becomes "a/b_120x120.jpeg".
			String smallImageUrl = mAttachments.get(position);
			// Reads the URL from mAttachments, the same list instance this adapter was built with,
			// so position matches the grid.
			String smallImageUrl1 = smallImageUrl.substring(0,
					smallImageUrl.lastIndexOf('.'));
			String smallImageUrl2 = smallImageUrl.substring(
					smallImageUrl.lastIndexOf('.'), smallImageUrl.length());
			smallImageUrl = smallImageUrl1 + "_120x120" + smallImageUrl2; // 加载小图
			// Loads the thumbnail URL, not the full image, into the recycled row's image view; the
			// full list goes to PicDetailActivity on tap.
			bitmapUtils.display(holder.imageView1, smallImageUrl);
			return convertView;
		}

		/**
		 * Cached in the tag of each grid cell so recycled cells skip the view lookup.
		 */
		class ViewHolder {
			ImageView imageView1;
		}
	}

}
