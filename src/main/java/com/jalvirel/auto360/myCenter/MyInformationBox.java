/*
 * Shows the user's message inbox as a paged list with pull-to-refresh, load-more and
 * swipe-to-delete. initData creates mlist and loads page 1 through getData. The list view's
 * refresh and load-more callbacks reset or advance mPage and then call getData again. mlist is the
 * one list shared by the adapter, the row tap, the swipe delete and the mark-read callback, so all
 * of them index into the same rows. A swipe removes a row at once and reloads page 1 if the server
 * or the network fails. A tap marks the message read on the server and greys its row on success.
 * Each of the three requests signs its "key=value" strings with CommonUtil.getAppSecret and sends
 * the result as the AppSecret header.
 */
package com.jalvirel.auto360.myCenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.base.XSwipeMenuListView;
import com.jalvirel.auto360.bean.Bean_MyInfoBox;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.BitmapUtils;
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

//infobox消息记录
//xistlistview 侧滑删除的使用

public class MyInformationBox extends BaseActivity implements
		View.OnClickListener, XSwipeMenuListView.IXListViewListener {
	@ViewInject(R.id.head_title_left)
	private RelativeLayout head_title_left;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.ami_smlv)
	private XSwipeMenuListView ami_smlv;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;

	/**
	 * Built from the popupwindow layout in initViews and shown below the right header button.
	 */
	private PopupWindow popupWindow;
	private String accessToken;
	private Context context;
	private MyAdapter adapter;
	/**
	 * Loads, deletes and mark-read all change this list in place, and the adapter is given this
	 * same instance. Positions from row taps and swipe menus are indexes into it.
	 */
	private List<Bean_MyInfoBox> mlist;
	/**
	 * Holds only the page parsed most recently; its items are copied into mlist.
	 */
	private List<Bean_MyInfoBox> mTempList;
	/**
	 * The page number starts at 1. onRefresh resets it, onLoadMore advances it and a failed load
	 * steps it back. Each request asks for 10 items.
	 */
	private int mPage = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_informationbox);// 设置布局
		ViewUtils.inject(this);// xutils便携式注解模块
		context = this;
	}

	@Override
	public void initListeners() {
		head_title_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);

	}

	@SuppressLint("InflateParams")
	@Override
	public void initViews() {
		head_title_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow,
				null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);
		setSwipe();
		accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
        // Opening the inbox resets the "push" flag to false.
        SharePrefUtil.saveBoolean(context, "push", false);// 推动显示红点标识
		// Turns on the load-more footer. The listener registered next is this activity, which
		// receives onRefresh and onLoadMore.
		ami_smlv.setPullLoadEnable(true);
		ami_smlv.setXListViewListener(this);
		ami_smlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                System.out.println("position:"+position);
				// 列表带有头部视图，位置需减一
				infoRead(mlist.get(position-1).getId(),position-1);
			}
		});

	}

	@Override
	public void initData() {
		// mlist has to exist before the first load, because the callbacks call clear and addAll on
		// it.
		mlist = new ArrayList<Bean_MyInfoBox>();
		getData(mPage);
	}

	/**
	 * Page 1 (or any page before the list has an adapter) is a fresh load: the list is cleared and
	 * replaced. Otherwise the new page is appended.
	 */
	private void getData(int tempPage) {
			// The dialog is dismissed in both callbacks, whether the load succeeds or fails.
			DialogUtil.showMyDialog(context, "正在加载...");
		String url = StaticUtil.URL6_15;
		String page = String.valueOf(tempPage);
		// Ten items per page. Page and length appear both in the signed strings and in the body,
		// with the same values.
		String length = "10";
		String[] paras = new String[3];
		paras[0] = "accessToken=" + accessToken;
		paras[1] = "page=" + page;
		paras[2] = "length=" + length;
		String AppSecret = CommonUtil.getAppSecret(paras, url);

		final RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("page", page);
		params.addBodyParameter("length", length);

		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				 DialogUtil.dismissMyDialog();
                        System.out.println(arg0.result);
						// Stops both the refresh and the load-more indicator, whichever one
						// started this load.
						onLoad();
						String meta = JSON.parseObject(arg0.result).getString(
								"meta");
						String status = JSON.parseObject(meta).getString(
								"errorCode");
						String annotation = JSON.parseObject(meta).getString(
								"message");
						String data = JSON.parseObject(arg0.result).getString(
								"data");
						// A status other than "1" counts as no data. On page 1 this means an empty
						// inbox, and otherwise it means the last page was passed.
						if (status.equals("1")) {
							mTempList = JSON.parseArray(data,
									Bean_MyInfoBox.class);
							// With tempPage 1, mlist is cleared and refilled, and a new adapter is
							// set. With tempPage 2 after a full first page, the 10 new items are
							// appended, giving 20, and the existing adapter is notified.
							if (adapter == null || tempPage == 1) {
								mlist.clear();
								mlist.addAll(mTempList);
								adapter = new MyAdapter(context, mlist);
								ami_smlv.setAdapter(adapter);
							} else {
								mlist.addAll(mTempList);
								adapter.notifyDataSetChanged();
							}

						} else {
							// mlist is not cleared on this path, so after a refresh that returns
							// no data, the rows already loaded stay on screen.
							if (tempPage == 1) {
								adapter = new MyAdapter(context, mlist);
								ami_smlv.setAdapter(adapter);
								// ListView无数据并且也无隐藏项的属性
								CustomToast.showToast(context,
										"暂无消息",Toast.LENGTH_SHORT);

							} else {
								// mPage is not stepped back here. After "no more messages" on page
								// 3, the next load-more asks for page 4.
								CustomToast.showToast(context,
										"无更多消息",Toast.LENGTH_SHORT);
							}
						}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
                    System.out.println(arg0.getExceptionCode());
                    System.out.println(arg0.getMessage());
				DialogUtil.dismissMyDialog();
				onLoad();
				// The next load-more asks for the failed page again.
				mPage = tempPage - 1;
				// A failed first load still attaches an adapter, so the list shows its current
				// rows, or none.
				if (tempPage == 1) {
					adapter = new MyAdapter(context, mlist);
					ami_smlv.setAdapter(adapter);
				}
				CustomToast.showToast(context, R.string.service_error_message,Toast.LENGTH_SHORT);
			}
		});

	}

	private void setSwipe() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(context);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF0, 135,
						0x1A)));
				// set item width
				deleteItem.setWidth(CommonUtil.dip2px(context, 90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};

		// set creator
		ami_smlv.setMenuCreator(creator);
		
		ami_smlv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The id is read before the row is removed, because the removal shifts every later
				// index down by one. The row disappears before the server answers.
				deleteInfo(mlist.get(position).getId());
				mlist.remove(position);
				adapter.notifyDataSetChanged();
				
				return false;
			}
		});
	}
	
	/**
	 * Only the message id is signed and sent; no access token goes with it. If the server answers
	 * with a status other than "1", or the network fails, onRefresh reloads page 1 so the removed
	 * row comes back.
	 */
	private void deleteInfo(String id) {
			DialogUtil.showMyDialog(context, "正在加载...");
		String url = StaticUtil.URL6_24;
		String[] paras = new String[1];
		paras[0] = "id=" + id;
		String AppSecret = CommonUtil.getAppSecret(paras, url);

		final RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("id", id);
		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
					DialogUtil.dismissMyDialog();
                            System.out.println(arg0.result);
							String meta = JSON.parseObject(arg0.result).getString(
									"meta");
							String status = JSON.parseObject(meta).getString(
									"errorCode");
							String annotation = JSON.parseObject(meta).getString(
									"message");
							String data = JSON.parseObject(arg0.result).getString(
									"data");
							if (status.equals("1")) {
								CustomToast.showToast(context,
										"删除成功",Toast.LENGTH_SHORT);
							} else {
								CustomToast.showToast(context,
										"删除失败",Toast.LENGTH_SHORT);
								onRefresh();
							}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
                    System.out.println(arg0.getExceptionCode());
                    System.out.println(arg0.getMessage());
				DialogUtil.dismissMyDialog();
				onLoad();
				CustomToast.showToast(context, R.string.service_error_message,Toast.LENGTH_SHORT);
				onRefresh();
			}
		});
	}

	private class MyAdapter extends BasicAdapter<Bean_MyInfoBox> {
		BitmapUtils bitmapUtils = AppAuto.getBitmapUtils();

		public MyAdapter(Context context, List<Bean_MyInfoBox> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// The first inflation stores the child views in the tag, and recycled rows reuse them.
			// Both state branches set the icon, background and title colour, so a recycled row
			// keeps no styling from its last message.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_infobox, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.ii_iv01);
				holder.linearLayout = (LinearLayout) convertView
						.findViewById(R.id.ii_ll_all);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.ii_tv01);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.ii_tv02);
				holder.textView3 = (TextView) convertView
						.findViewById(R.id.ii_tv03);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView1.setText(mlist.get(position).getTitle());
			holder.textView2.setText(getDataToString(mlist.get(position)
					.getCreateTime()));
			holder.textView3.setText(mlist.get(position).getDiscribe());

			// Only state "0" counts as unread. Any other value, null included, is styled as read.
			if ("0".equals(mlist.get(position).getState())) {
				//0 未查看
				holder.imageView.setImageResource(R.drawable.ic_info_box);
				holder.linearLayout
						.setBackgroundResource(R.drawable.list_item_pressed);
				holder.textView1.setTextColor(getResources().getColor(
						R.color.red_all));
			} else {
				//1查看过
				holder.imageView.setImageResource(R.drawable.ic_info_box2);
				holder.linearLayout
						.setBackgroundResource(R.color.grey_info_box_line);
				holder.textView1.setTextColor(getResources().getColor(
						R.color.grey_text));

			}

			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView1;
			TextView textView2;
			TextView textView3;
			LinearLayout linearLayout;

		}

	}

	/**
	 * createTime is epoch milliseconds as a string, shown on the 24-hour clock. A non-numeric
	 * value throws NumberFormatException.
	 */
	private String getDataToString(String str) {
		// A new formatter is made on each call. It uses the device's default time zone, so the
		// same createTime can show different clock times on devices set to different zones.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		Date date = new Date(Long.valueOf(str));

		return sdf.format(date);
	}

	/**
	 * 标记消息为已读
	 */
	private void infoRead(String messageId,final int position) {
		// Called on every tap, even for a message that is already read. On errorCode "1" the row's
		// state becomes "1", and the adapter redraws it grey. Any other status changes nothing and
		// shows nothing.
		String url = StaticUtil.URL6_21;
		String[] paras = new String[2];
		paras[0] = "accessToken=" + accessToken;
		paras[1] = "messageId=" + messageId;
		String AppSecret = CommonUtil.getAppSecret(paras, url);

		final RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		params.addBodyParameter("accessToken", accessToken);
		params.addBodyParameter("messageId", messageId);

		loadDataPost(url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

                        System.out.println(arg0.result);
						String meta = JSON.parseObject(arg0.result).getString(
								"meta");
						String status = JSON.parseObject(meta).getString(
								"errorCode");
						String annotation = JSON.parseObject(meta).getString(
								"message");
						String data = JSON.parseObject(arg0.result).getString(
								"data");
						if (status.equals("1")) {
							mlist.get(position).setState("1");
							adapter.notifyDataSetChanged();
						}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
                    System.out.println(arg0.getExceptionCode());
                    System.out.println(arg0.getMessage());
			CustomToast.showToast(context, R.string.service_error_message,Toast.LENGTH_SHORT);
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_right:
			// The popup is anchored just below the header button that was tapped.
			popupWindow.showAsDropDown(v);
			break;
		}
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		// Page 1 replaces the list when it arrives. The adapter stays meanwhile, so a delete or a
		// mark-read before the reply still updates the rows shown.
		getData(mPage);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent. If the request fails, onFailure sets
		// mPage to tempPage minus one, so the next load-more asks for the same page again.
		mPage += 1;
		getData(mPage);
	}

	/**
	 * Called after loads and after failed deletes, so no spinner is left running.
	 */
	private void onLoad() {
		ami_smlv.stopRefresh();
		ami_smlv.stopLoadMore();
	}
}
