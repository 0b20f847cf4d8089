/*
 * Shows a passed inspection result for one order and lets the user confirm it and go to payment.
 * On start it reads orderId and hasChild from the intent, posts orderId to a result endpoint, and
 * fills the price labels and an attachment thumbnail grid from the response. Tapping a thumbnail
 * opens PicDetailActivity with every attachment path and the tapped position. Confirm, once a
 * price has loaded, posts a new order with this order as parent; when the success dialog is
 * dismissed it opens PayActivity with the returned order id and the price, then finishes. The load
 * callback, click handlers and grid adapter share the price and mAttachments fields.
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

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.agents.PayActivity;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_Order_CheckList;
import com.jalvirel.auto360.helper.CustomToast;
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

/*检测结果---通过*/
public class TestPassedActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;//头相关控件

	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;

	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	/**
	 * Built in initViews from the popupwindow layout and shown under the right header button.
	 */
	private PopupWindow popupWindow;

	@ViewInject(R.id.amtp_tv_passed)
	private TextView amtp_tv_passed;

	@ViewInject(R.id.amtp_iv11)
	private ImageView amtp_iv11;
	@ViewInject(R.id.amtp_iv12)
	private ImageView amtp_iv12;
	@ViewInject(R.id.amtp_iv21)
	private ImageView amtp_iv21;
	@ViewInject(R.id.amtp_iv22)
	private ImageView amtp_iv22;
	@ViewInject(R.id.amtp_iv31)
	private ImageView amtp_iv31;
	@ViewInject(R.id.amtp_iv32)
	private ImageView amtp_iv32;
	@ViewInject(R.id.amtp_gv_attachment)
	private GridView amtp_gv_attachment;
	/**
	 * Created once in initViews; the grid adapter and the item click listener both read this same
	 * list, so a reload clears and refills it rather than replacing it.
	 */
	private List<String> mAttachments;
	private MyAdapter adapter;

	@ViewInject(R.id.amtp_tv_price)
	private TextView amtp_tv_price;
	@ViewInject(R.id.amtp_bottom_tv_price)
	private TextView amtp_bottom_tv_price;

	@ViewInject(R.id.amtp_tv_confirm)
	private TextView amtp_tv_confirm;

	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;//底部价格栏

	private Context context ;
	private String orderId;
	private boolean hasChild;
	private Bean_Order_CheckList mCheckList;
	/**
	 * Stays null until a load succeeds with a non-empty check price; confirm does nothing while it
	 * is empty.
	 */
	private String price;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mycenter_test_passed);
		// Runs after setContentView so the @ViewInject fields resolve to views in this layout;
		// before it they are null.
		ViewUtils.inject(this);
		context = this;
		orderId = getIntent().getStringExtra("orderId");
		// A missing extra gives false, so the bottom price bar is shown.
		hasChild = getIntent().getBooleanExtra("hasChild",false);
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		amtp_tv_confirm.setOnClickListener(this);

		amtp_gv_attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Copies the whole list into an array so the detail screen can page through every
				// attachment, starting at the tapped one.
				String[] ids = new String[mAttachments.size()];
				for (int i=0;i<mAttachments.size();i++){
					ids[i] = mAttachments.get(i);
				}
				Intent intent = new Intent(context , PicDetailActivity.class);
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
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
		// The popup sizes itself to its content and is created focusable.
		popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
		CommonUtil.initPopupwindow(view,popupWindow,this);

		// Created before the load starts, so fillAttachment has a list to clear when the response
		// arrives.
		mAttachments=new ArrayList<String>();
		if(hasChild){
			rl_bottom.setVisibility(View.GONE);//如果有子订单，则不需要显示价格
		}else{
			rl_bottom.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData() {
		getData();
	}

	private void getData() {
		DialogUtil.showMyDialog(context, "正在加载...");
		String url=StaticUtil.URL5_5;
		String[] paras={"orderId="+orderId};
		// The AppSecret header is computed from the url and the "orderId=..." string, the same
		// pair that is posted as a body parameter.
		String AppSecret=CommonUtil.getAppSecret(paras,url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("orderId", orderId);
		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissMyDialog();
				System.out.println(responseInfo.result);
				// The response holds a meta object with errorCode and message, plus data; only
				// errorCode "1" is treated as success, and any other code shows the failure toast.
				String meta = JSON.parseObject(responseInfo.result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				JSON.parseObject(meta).getString("message");
				String data = JSON.parseObject(responseInfo.result).getString("data");
				if(errorCode.equals("1")){
					mCheckList = JSON.parseObject(data , Bean_Order_CheckList.class);
					price = mCheckList.getCheckPrice();
					// An empty price leaves both price labels at their layout text, and confirm
					// then submits nothing.
					if(!TextUtils.isEmpty(price)){
						amtp_tv_price.setText("¥"+price);
						amtp_bottom_tv_price.setText("¥"+price);
					}
					// The attachments arrive as one comma-separated string of image paths.
					fillAttachment(mCheckList.getPashedFujian());
				}else{
					CustomToast.showToast(context, "获取检测结果失败", 0);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println(error.getExceptionCode());
				System.out.println(error.getMessage());
				DialogUtil.dismissMyDialog();
				CustomToast.showToast(context, R.string.service_error_message, 0);
			}
		});
	}

	private void fillAttachment(String pashedFujian) {
		// Null or empty input keeps the current list and adapter, so the grid has no adapter until
		// a non-empty value arrives.
		if(TextUtils.isEmpty(pashedFujian)){
			return;
		}else{
			// StringTokenizer skips empty tokens, so "a.jpg,,b.jpg" gives two entries.
			StringTokenizer stringTokenizer = new StringTokenizer(pashedFujian,",");
			mAttachments.clear();
			while(stringTokenizer.hasMoreElements()){
				String attachment = (String) stringTokenizer.nextElement();
				mAttachments.add(attachment);
			}
			// Each call builds a new adapter over the same list instance.
			adapter = new MyAdapter(context, mAttachments);
			amtp_gv_attachment.setAdapter(adapter);
		}
	}

	private void submitOrder(String solution) {
		DialogUtil.showDialog(this, "订单提交中...", R.drawable.bg_dialog_order_submit);
		String url = StaticUtil.URL6_16;
		// The source value is fixed at "1" for every submission.
		String source = "1";
		String accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		String parentId = orderId;

		// The signing strings list the same four pairs, in the same order, as the body parameters
		// below.
		String [] paras={"accessToken="+accessToken,"parentId="+parentId,"solution="+solution,"source="+source};
		String AppSecret=CommonUtil.getAppSecret(paras,url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);

		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("parentId",parentId);
		params.addBodyParameter("solution", solution);
		params.addBodyParameter("source",source);

		loadDataPost(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				System.out.println(res.result+"------------");
				String result = res.result;
				String meta=JSON.parseObject(result).getString("meta");
				String errorCode=JSON.parseObject(meta).getString("errorCode");
				String message=JSON.parseObject(meta).getString("message");
				if(errorCode.equals("1")){
					// The response data is the new order's id; it shadows the orderId field, so
					// PayActivity receives the new id rather than the parent's.
					final String orderId = JSON.parseObject(result).getString("data");
					DialogUtil.changeDiaTextAndDismiss("订单提交成功！");
					// Navigation waits until the success dialog is dismissed; onDestroy clears
					// this listener again.
					DialogUtil.setDialogDismissListener(new DialogUtil.onDialogDismissListener() {
						@Override
						public void onDialogDismiss() {
							Intent intent = new Intent(TestPassedActivity.this , PayActivity.class);
							intent.putExtra("inputData", "");
							intent.putExtra("title", "检测修理费");
							intent.putExtra("orderId", orderId);
							// Sends the price from the last successful load, which confirm checked
							// was non-empty.
							intent.putExtra("orderPrice", price);
							startActivity(intent);
							finish();
						}
					});
				}else{
					DialogUtil.changeDiaTextAndDismiss("订单提交失败！");
					CustomToast.showToast(context, message, 0);
				}
			}
			@Override
			public void onFailure(HttpException e, String msg) {
				DialogUtil.changeDiaTextAndDismiss("订单提交失败！");
				System.out.println(msg.hashCode());
				System.out.println("HttpException:" + e);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the dismiss listener set in submitOrder so that a later dismissal does not open
		// PayActivity or call finish on this destroyed activity.
		DialogUtil.setDialogDismissListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			// Opens MainActivity with a slide animation without finishing this screen.
			Intent intent = new Intent(this , MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);// 页面切换动画
			break;
		case R.id.amtp_tv_confirm:
			// Confirming submits solution "0", once the result has given the price.
			if (!TextUtils.isEmpty(price)) {
				submitOrder("0");
			}
			break;
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_right:
			// Anchors the service popup just below the right header button.
			popupWindow.showAsDropDown(v);
			break;
		}
	}

	private class MyAdapter extends BasicAdapter<String> {
		/**
		 * Each thumbnail is loaded into its view through the shared BitmapUtils instance from
		 * AppAuto.
		 */
		BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();
		public MyAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows: the layout is inflated and its image view looked up only when
			// there is no convertView to reuse.
			if(convertView ==null){
				convertView = View.inflate(context , R.layout.item_gridview_attachment , null);
				holder = new ViewHolder();
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.iga_iv01);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the activity's mAttachments, the same list that was handed to the adapter.
			String smallImageUrl = mAttachments.get(position);
			// "_120x120" goes before the extension (from the last dot). Example: "a/b.jpg" gives
			// "a/b" + "_120x120" + ".jpg" = "a/b_120x120.jpg".
			String smallImageUrl1 = smallImageUrl.substring(0, smallImageUrl.lastIndexOf('.'));
			String smallImageUrl2 = smallImageUrl.substring(smallImageUrl.lastIndexOf('.'), smallImageUrl.length());
			smallImageUrl =smallImageUrl1+"_120x120"+smallImageUrl2;
			bitmapUtils.display(holder.imageView1, smallImageUrl);
			return convertView;
		}

		/**
		 * Holds the row's image view so a recycled row skips findViewById.
		 */
		class ViewHolder{
			ImageView imageView1;
		}
	}
}
