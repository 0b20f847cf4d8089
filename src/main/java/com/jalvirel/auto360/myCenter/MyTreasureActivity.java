/*
 * Lists entries fetched from the server and opens MyTreasureWebActivity for a tapped entry.
 * initViews sizes the top banner to the screen width and creates the two lists. initData calls
 * getData, which posts a request and, on a success code, parses the data array into Bean_Treasure
 * items and binds them through MyAdapter. The adapter and the item click listener both read
 * mListData by position, so a tap refers to the row drawn. The header behaves as on the sibling
 * screens: close, open MainActivity, or show the popup.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_Treasure;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.helper.NoScrollListview;
import com.jalvirel.auto360.utils.CommonUtil;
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

/**
 * 我的——法宝
 * 
 */
public class MyTreasureActivity extends BaseActivity implements OnClickListener {

	private PopupWindow popupWindow;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.at_lv)
	private NoScrollListview at_lv;
	@ViewInject(R.id.at_sl)
	private ScrollView at_sl;
	@ViewInject(R.id.at_iv_top)
	private ImageView at_iv_top;

	private Context context;
	private MyAdapter adapter;
	/**
	 * The list that the adapter and item clicks read. It is cleared and refilled in place rather
	 * than replaced, so the adapter built on it and the click listener see the same contents.
	 */
	private List<Bean_Treasure> mListData;
	/**
	 * Holds the most recently parsed reply. It is replaced on each successful load and then copied
	 * into mListData.
	 */
	private List<Bean_Treasure> listData;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_treasure);
		ViewUtils.inject(this);
		context = this;
	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		at_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyTreasureActivity.this,
						MyTreasureWebActivity.class);
				// position indexes mListData, the same list MyAdapter draws from, so these extras
				// match the tapped row.
				intent.putExtra("id", mListData.get(position).getId());
				intent.putExtra("title", mListData.get(position).getTitle());
				intent.putExtra("imgUrl", mListData.get(position).getImgUrl());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		CommonUtil.initPopupwindow(view, popupWindow, this);

		// 设置apk顶部的图片，宽度为屏幕宽度，高度为固定底比
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Keeps the banner at a 640:300 width-to-height ratio. On a screen 1080 pixels wide, 1080
		// * 300 / 640 = 506.25, which integer division truncates to 506.
		int height = (width * 300) / 640;
		LayoutParams linearParams = at_iv_top.getLayoutParams();
		linearParams.width = width;
		linearParams.height = height;
		at_iv_top.setLayoutParams(linearParams);

		// Both lists must exist before getData's success callback runs, because that callback
		// clears and fills mListData directly.
		mListData = new ArrayList<Bean_Treasure>();
		listData = new ArrayList<Bean_Treasure>();
	}

	@Override
	public void initData() {
		getData();
	}

	private void getData() {
		AppAuto.getUserInfo().getAccessToken().getAccessToken();
		String url = StaticUtil.URL6_18;
		// With null parameters, the AppSecret header is derived from the URL alone, which matches
		// a request that sends no body parameters.
		String AppSecret = CommonUtil.getAppSecret(null, url);
		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", AppSecret);
		CommonUtil.loadDataPost(context, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println(arg0.result);
						String meta = JSON.parseObject(arg0.result).getString(
								"meta");
						String errorCode = JSON.parseObject(meta).getString(
								"errorCode");
						String message = JSON.parseObject(meta).getString(
								"message");
						String data = JSON.parseObject(arg0.result).getString(
								"data");

						// Only errorCode "1" counts as success. Any other code shows the server's
						// message and leaves the current list as it was.
						if (errorCode.equals("1")) {
							listData = JSON.parseArray(data, Bean_Treasure.class);
							mListData.clear();
							mListData.addAll(listData);
							// Each successful load builds a new adapter over mListData and sets it
							// on the list view, replacing any earlier one.
							adapter = new MyAdapter(context, mListData);
							at_lv.setAdapter(adapter);
						} else {
							CustomToast.showToast(context, message, 0);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Network or HTTP failures show a fixed service error string from
						// resources, not a server message.
						CustomToast.showToast(context,
								R.string.service_error_message, 0);
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_left:
			finish();
			break;
		case R.id.head_title_center_iv:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	// //////////////////////////////数据适配器////////////////////////////////////////
	private class MyAdapter extends BasicAdapter<Bean_Treasure> {
		private Context context;
		BitmapUtils bitmapUtils;

		/**
		 * The activity passes mListData here, and getView also reads mListData directly, so both
		 * refer to the same list only while that list is the one passed.
		 */
		public MyAdapter(Context context, List<Bean_Treasure> list) {
			super(context, list);
			this.context = context;
			bitmapUtils = AppAuto.getBitmapUtils();
		}

		@Override
		public View getView(int position, View convertView,
				android.view.ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled. A row is inflated, and its child views cached in a ViewHolder
			// tag, only when convertView is null, while a reused row gets its holder back from the
			// tag without further findViewById calls.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_treasure,
						null);
				viewHolder = new ViewHolder();
				viewHolder.pic = (ImageView) convertView
						.findViewById(R.id.it_iv_pic);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.it_tv_title);
				viewHolder.hot = (ImageView) convertView
						.findViewById(R.id.it_iv_hot);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The image address is StaticUtil.ID2 followed by "/img/" and the entry's imgUrl, so
			// an imgUrl of "a.png" gives ID2 + "/img/a.png".
			bitmapUtils.display(viewHolder.pic, StaticUtil.ID2 + "/img/"
					+ mListData.get(position).getImgUrl());
			viewHolder.title.setText((mListData.get(position).getTitle()));
			return convertView;
		}

		class ViewHolder {
			ImageView pic;
			TextView title;
			ImageView hot;
		}
	}
}
