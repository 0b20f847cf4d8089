/*
 * Shows a vehicle inspection result that did not pass and lets the user choose how to proceed
 * before paying. The result arrives as a JSON "data" intent extra, which is parsed into a
 * Bean_Order_CheckList. initData turns its fields into two numbered solution lists, a grid of
 * attachment thumbnails and prices. Each tap on a plan row goes through setPlan, which updates the
 * selection icons and stores the shared solution and allPrice state; confirm reads that state in
 * submitOrder, which posts the choice and then opens PayActivity. The lists created in initViews
 * are filled by initData, so initViews must run first.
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
import com.jalvirel.auto360.agents.PayActivity;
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
 * @description 检测不通过
 */
public class TestNotPassActivity2 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Header and body views are bound by ViewUtils.inject in setContentView and stay null before
	 * that call.
	 */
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

	/**
	 * Menu popup that opens below the right header button; it is built in initViews.
	 */
	private PopupWindow popupWindow;
	@ViewInject(R.id.amtnp2_lv1)
	private NoScrollListview amtnp2_lv1;
	@ViewInject(R.id.amtnp2_lv2)
	private NoScrollListview amtnp2_lv2;
	@ViewInject(R.id.amtnp2_gv_attachment)
	private GridView amtnp2_gv_attachment;
	@ViewInject(R.id.amtnp2_tv_allprice)
	private TextView amtnp2_tv_allprice;
	@ViewInject(R.id.amtnp2_rl01)
	private RelativeLayout amtnp2_rl01;
	@ViewInject(R.id.amtnp2_rl02)
	private RelativeLayout amtnp2_rl02;
	@ViewInject(R.id.amtnp2_rl03)
	private RelativeLayout amtnp2_rl03;
	@ViewInject(R.id.amtnp2_tv_price1)
	private TextView amtnp2_tv_price1;
	@ViewInject(R.id.amtnp2_tv_price2)
	private TextView amtnp2_tv_price2;
	@ViewInject(R.id.amtnp2_iv01)
	private ImageView amtnp2_iv01;
	@ViewInject(R.id.amtnp2_iv02)
	private ImageView amtnp2_iv02;
	@ViewInject(R.id.amtnp2_iv03)
	private ImageView amtnp2_iv03;
	@ViewInject(R.id.amtp_tv_confirm)
	private TextView amtp_tv_confirm;
	@ViewInject(R.id.amtnp2_tv_solution1)
	private TextView amtnp2_tv_solution1;
	@ViewInject(R.id.amtnp2_tv_solution2)
	private TextView amtnp2_tv_solution2;

	/**
	 * Adapter for the attachment grid; it is only created when the bean has a non-empty attachment
	 * string.
	 */
	private MyAdapter adapter;

	/**
	 * Full-size attachment image URLs split from the bean's comma-separated string; the thumbnail
	 * adapter and the PicDetailActivity launch both read this list.
	 */
	private List<String> mAttachments;
	private String data;
	/**
	 * Total for the chosen plan as text; setPlan writes it, and it is passed to PayActivity as
	 * "orderPrice".
	 */
	private String allPrice;
	private String checkPrice;
	private String price1;
	private Bean_Order_CheckList mCheckList;
	private Context context;
	private String accessToken;
	/**
	 * "-1" means no plan is chosen yet, and confirm refuses to submit while it holds that value;
	 * otherwise it is "0", "1" or "2".
	 */
	private String solution = "-1";
	/**
	 * Comes from the "orderId" extra and is sent as the "parentId" parameter on submit.
	 */
	private String parentId;
	/**自检方案1数据集合*/
	private List<String> sulution1List;
	/**自检方案2数据集合*/
	private List<String> sulution2List;
	/**自检方案1适配器*/
	private MyAdapter2 adapter21;
	/**自检方案2适配器*/
	private MyAdapter2 adapter22;
	/**自检方案2费用*/
	private String price2;
	/**是否有子订单*/
	private boolean hasChild;
	/**
	 * Bottom bar, hidden when the order has a child order.
	 */
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_mycenter_test_not_pass2);
		ViewUtils.inject(this);
		context = this;
		// The "data" extra must hold JSON matching Bean_Order_CheckList; initData dereferences
		// mCheckList without a null check.
		data = getIntent().getStringExtra("data");
		parentId = getIntent().getStringExtra("orderId");
		hasChild = getIntent().getBooleanExtra("hasChild", false);
		mCheckList = JSON.parseObject(data, Bean_Order_CheckList.class);
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		amtnp2_rl01.setOnClickListener(this);
		amtnp2_rl02.setOnClickListener(this);
		amtnp2_rl03.setOnClickListener(this);
		amtp_tv_confirm.setOnClickListener(this);
	
		if (hasChild) {
			rl_bottom.setVisibility(View.GONE);
		}else{
			rl_bottom.setVisibility(View.VISIBLE);
		}

		amtnp2_gv_attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The viewer takes the images as a String[] extra "ids", with "position" as the
				// index of the tapped item, so the list is copied into an array.
				String[] ids=new String[mAttachments.size()];
				for (int i=0;i<mAttachments.size();i++) {
					ids[i]=mAttachments.get(i);
				}
				Intent intent=new Intent(context,PicDetailActivity.class);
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

		// 初始化popupwindow
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow,
				null);
		// The last argument makes the popup focusable, so it takes input focus while it is shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);

		// The token is read once here and reused for every submit and for its signature.
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		// Created empty here and filled in initData; if initData ran first, it would hit null
		// lists.
		mAttachments = new ArrayList<String>();
		sulution1List = new ArrayList<String>();
		sulution2List = new ArrayList<String>();

	}

	@Override
	public void initData() {
		String solution1 = mCheckList.getSolution1();
		String solution2 = mCheckList.getSolution2();
		price1 = mCheckList.getPrice1();
		price2 = mCheckList.getPrice2();
		//检测费用不随所选方案而变化
		checkPrice = mCheckList.getCheckPrice();
		amtnp2_tv_price1.setText("¥"+price1);
		amtnp2_tv_price2.setText("¥"+price2);
		// Shows only the inspection fee until a plan is chosen; setPlan(-1) below writes the same
		// value again.
		amtnp2_tv_allprice.setText("¥"+mCheckList.getCheckPrice());
		
		// 附件
		String pashedFujian = mCheckList.getPashedFujian();
		// With no attachments, no adapter is set and the grid stays empty.
		if (!TextUtils.isEmpty(pashedFujian)) {
			// For example, "a.jpg,b.png" gives two entries; StringTokenizer skips empty tokens, so
			// ",a.jpg," still gives one entry.
			StringTokenizer stringTokenizer1 = new StringTokenizer(pashedFujian,
					",");
			mAttachments.clear();
			while (stringTokenizer1.hasMoreElements()) {
				String item = (String) stringTokenizer1.nextElement();
				mAttachments.add(item);
			}
			adapter = new MyAdapter(context, mAttachments);
			amtnp2_gv_attachment.setAdapter(adapter);
		}
		//解决方案1
		if (!TextUtils.isEmpty(solution1)) {
			// Solution steps are '#'-separated; "x#y" becomes two rows, which MyAdapter2 numbers 1
			// and 2.
			StringTokenizer stringTokenizer1 = new StringTokenizer(solution1,
					"#");
			sulution1List.clear();
			while (stringTokenizer1.hasMoreElements()) {
				String item = (String) stringTokenizer1.nextElement();
				sulution1List.add(item);
			}
			adapter21 = new MyAdapter2(context, sulution1List);
			amtnp2_lv1.setAdapter(adapter21);
		}
		//解决方案2
		if (!TextUtils.isEmpty(solution2)) {
			StringTokenizer stringTokenizer2 = new StringTokenizer(solution2,
					"#");
			sulution2List.clear();
			while (stringTokenizer2.hasMoreElements()) {
				String item = (String) stringTokenizer2.nextElement();
				sulution2List.add(item);
			}
			adapter22 = new MyAdapter2(context, sulution2List);
			amtnp2_lv2.setAdapter(adapter22);
		}
		// Starts in the unselected state: solution becomes "-1" and the total equals the
		// inspection fee.
		setPlan(-1);
	}

	/**
	 * 设置处理方案
	 * 
	 * @param plan 0,只付检测费;1,方案1;2,方案2;其他,未选择
	 */
	private void setPlan(int plan) {
		// Plan 0 pays only the inspection fee; plans 1 and 2 add their own price. For example,
		// price1 "100" and checkPrice "50" give the float sum 150.0, so allPrice becomes "150.0".
		// A non-numeric price throws NumberFormatException here.
		switch (plan) {
		case 0:
			amtnp2_iv01.setImageResource(R.drawable.ic_unselect);
			amtnp2_iv02.setImageResource(R.drawable.ic_unselect);
			amtnp2_iv03.setImageResource(R.drawable.ic_selected);
			allPrice = checkPrice;
			break;
		case 1:
			amtnp2_iv01.setImageResource(R.drawable.ic_selected);
			amtnp2_iv02.setImageResource(R.drawable.ic_unselect);
			amtnp2_iv03.setImageResource(R.drawable.ic_unselect);
			allPrice = (Float.valueOf(price1) + Float.valueOf(checkPrice)) + "";
			break;
		case 2:
			amtnp2_iv01.setImageResource(R.drawable.ic_unselect);
			amtnp2_iv02.setImageResource(R.drawable.ic_selected);
			amtnp2_iv03.setImageResource(R.drawable.ic_unselect);
			allPrice = (Float.valueOf(price2) + Float.valueOf(checkPrice)) + "";
			break;
		// Unknown plans, including -1, leave the icons unchanged and charge only the inspection
		// fee.
		default:
			allPrice = checkPrice;
			break;
		}
		// Stores the plan number as text, so confirm can test for "-1" and submit the same value.
		solution = plan + "";
		amtnp2_tv_allprice.setText("¥"+allPrice);
	}

	/**
	 * Shows a progress dialog and posts the chosen solution for the parent order. On success, it
	 * waits for the dialog to close before moving to payment.
	 */
	private void submitOrder(String solution) {
		DialogUtil.showDialog(this, "订单提交中...",
				R.drawable.bg_dialog_order_submit);
		String url = StaticUtil.URL6_16;
		String source = "1";
		// These "key=value" pairs are signed into the AppSecret header; they must match the body
		// parameters added below, or the signature will not match the request.
		String[] params = { "accessToken=" + accessToken,
				"parentId=" + parentId, "solution=" + solution,
				"source=" + source };
		String appSecret = CommonUtil.getAppSecret(params, url);
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("AppSecret", appSecret);
		requestParams.addBodyParameter("accessToken", accessToken);
		requestParams.addBodyParameter("parentId", parentId);
		requestParams.addBodyParameter("solution", solution);
		requestParams.addBodyParameter("source", source);
		loadDataPost(url, requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result+"------------");
				String result = responseInfo.result;
				// The response is expected as {"meta":{"errorCode","message"},"data":orderId}, and
				// an errorCode of "1" means success; a missing meta or errorCode throws here.
				String meta = JSON.parseObject(result).getString("meta");
				String errorCode = JSON.parseObject(meta).getString(
						"errorCode");
				String message = JSON.parseObject(meta)
						.getString("message");
				if (errorCode.equals("1")) {
					// The new order id returned by the server, which is used for payment instead
					// of parentId.
					final String orderId = JSON.parseObject(result)
							.getString("data");
					DialogUtil.changeDiaTextAndDismiss("订单提交成功！");
					// Navigation happens only after the success dialog is dismissed. Then it opens
					// PayActivity with the new order id and the current allPrice, and closes this
					// screen.
					DialogUtil
							.setDialogDismissListener(new DialogUtil.onDialogDismissListener() {

								@Override
								public void onDialogDismiss() {
									Intent intent = new Intent(
											TestNotPassActivity2.this,
											PayActivity.class);
									intent.putExtra("inputData", "");
									intent.putExtra("title", "检测修理费");
									intent.putExtra("orderId", orderId);
									intent.putExtra("orderPrice", allPrice);
									startActivity(intent);
									finish();
								}
							});

				} else {
					// The server's own message is shown in a toast alongside the failure text.
					DialogUtil.changeDiaTextAndDismiss("订单提交失败！");
					CustomToast.showToast(context, message,
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure, only the dialog text changes and the error is logged; the
				// chosen plan stays selected, so the user can retry.
				DialogUtil.changeDiaTextAndDismiss("订单提交失败！");
				System.out.println(msg.hashCode());
				System.out.println("HttpException:" + error);
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the dismiss listener registered in submitOrder, so a later dialog close cannot
		// start PayActivity from this destroyed activity.
		DialogUtil.setDialogDismissListener(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// Row 1 selects plan 1, row 2 selects plan 2, and row 3 selects plan 0, which pays only
		// the inspection fee.
		case R.id.amtnp2_rl01:
			setPlan(1);
			break;
		case R.id.amtnp2_rl02:
			setPlan(2);
			break;
		case R.id.amtnp2_rl03:
			setPlan(0);
			break;
		case R.id.amtp_tv_confirm:
			// Blocks submission until a plan row has been tapped.
			if ("-1".equals(solution)) {
				CustomToast.showToast(context, "请选择处理方案",
						Toast.LENGTH_SHORT);
			} else {
				submitOrder(solution);
			}
			break;
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 检测结果适配器
	 */
	private class MyAdapter2 extends BasicAdapter<String> {
		private BitmapUtils bitmapUtils;

		public MyAdapter2(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows through the ViewHolder stored in the view tag, so findViewById
			// runs only when a row is first inflated.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_check_result, null);
				viewHolder = new ViewHolder();
				viewHolder.textView1 = (TextView) convertView
						.findViewById(R.id.icr_tv_number);
				viewHolder.textView2 = (TextView) convertView
						.findViewById(R.id.icr_tv_solution);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Step numbers are one-based, so position 0 shows "1".
			viewHolder.textView1.setText((position+1)+"");
			viewHolder.textView2.setText(list.get(position));
			return convertView;
		}

		class ViewHolder {
			ImageView imageView1;
			TextView textView1;
			TextView textView2;
		}
	}

	/**
	 * 附件图片GridView适配器
	 */
	private class MyAdapter extends BasicAdapter<String> {
		/**
		 * Image loader shared through AppAuto, which loads each thumbnail into its grid cell.
		 */
		private BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();

		public MyAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_gridview_attachment, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView1 = (ImageView) convertView
						.findViewById(R.id.iga_iv01);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reads mAttachments directly; this is the same list that was passed to the
			// constructor.
			String smallImageUrl = mAttachments.get(position);
			// 在扩展名前插入缩略图尺寸后缀
			String smallImageUrl1 = smallImageUrl.substring(0,
					smallImageUrl.length() - 4);
			String smallImageUrl2 = smallImageUrl.substring(
					smallImageUrl.length() - 4, smallImageUrl.length());
			smallImageUrl = smallImageUrl1 + "_120x120" + smallImageUrl2;
			bitmapUtils.display(viewHolder.imageView1, smallImageUrl);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView1;
		}
	}
}
