/*
 * Shows the detail screen for one item whose "id", "title" and "imgUrl" arrive as Intent extras.
 * The title and image fill the header. A signed POST fetches problem/answer pairs, which fill a
 * non-scrolling list. Two icons let the user send a one-time "useful" vote, and the field
 * usefulChoice tracks that vote. setContentView must run before initViews and initData, because it
 * injects the views and reads the extras that those methods use.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.jalvirel.auto360.bean.Bean_Treasure_Detail;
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
 * 我的-我的财富详情
 *
 */
public class MyTreasureDetailActivity extends BaseActivity implements OnClickListener {

	private Context context;

	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;

	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;

	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	private PopupWindow popupWindow;

	@ViewInject(R.id.atd_lv_detail)
	private NoScrollListview atd_lv_detail;

	private List<Bean_Treasure_Detail> mListData;

	@ViewInject(R.id.treasure_iv1)
	private ImageView iv_1;

	@ViewInject(R.id.treasure_iv2)
	private ImageView iv_2;

	@ViewInject(R.id.atd_tv_title)
	private TextView atd_tv_title;

	@ViewInject(R.id.atd_img)
	private ImageView atd_img;

	private BitmapUtils bitmapUtils;

	/**
	 * Last vote sent: "0" means none yet or the last send failed, "1" means treasure_iv1 was
	 * tapped and "2" means treasure_iv2; onClick compares against it to avoid resending the same
	 * vote.
	 */
	String usefulChoice = "0";

	private String id;

	private String title;

	private String imgUrl;


	@Override
	public void setContentView() {
		setContentView(R.layout.activity_my_treasure);
		// Injection must follow setContentView so the @ViewInject fields resolve against the
		// inflated layout; until then they are null.
		ViewUtils.inject(this);
		context = this;

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		// The URL is built by plain concatenation, e.g. extra "a.png" gives StaticUtil.ID2 +
		// "/img/a.png"; a missing extra becomes the text "null" in the path.
		imgUrl = StaticUtil.ID2 + "/img/" + intent.getStringExtra("imgUrl");

	}

	@Override
	public void initListeners() {
		top_left.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);

	}

	@Override
	public void initViews() {
		top_left.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);

		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow,
				null);
		// The focusable service popup is built once here and only shown from onClick when the
		// right header is tapped.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		CommonUtil.initPopupwindow(view, popupWindow, this);

		// mListData is the list the adapter reads; listData only holds the beans parsed from the
		// latest response.
		mListData = new ArrayList<Bean_Treasure_Detail>();
		listData = new ArrayList<Bean_Treasure_Detail>();

		bitmapUtils = new BitmapUtils(context);

		// title comes straight from the Intent, so a missing extra leaves the title view empty.
		atd_tv_title.setText(title);
		bitmapUtils.display(atd_img, imgUrl);
	}

	@Override
	public void initData() {
		getData(id);

	}

	private List<Bean_Treasure_Detail> listData;

	private MyAdapter adapter;

	/**
	 * Signs the single pair "id=<id>" together with URL6_19 through getAppSecret, sends it as the
	 * AppSecret header and posts id as a body field; the reply is expected as JSON with a "meta"
	 * object (errorCode, message) and a "data" array.
	 */
	private void getData(String id) {
		
		
		String accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
		
		String url = StaticUtil.URL6_19;
		String[] params = { "id=" + id };
		String AppSecret = CommonUtil.getAppSecret(params, url);
		RequestParams params1 = new RequestParams();
		params1.addHeader("AppSecret", AppSecret);
		params1.addBodyParameter("id", id);

		CommonUtil.loadDataPost(context, url, params1, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				
				String meta = JSON.parseObject(responseInfo.result).getString(
						"meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				String data = JSON.parseObject(responseInfo.result).getString("data");
				// errorCode "1" is the success value here; any other code shows the server's
				// message and leaves the list as it was.
				if (errorCode.equals("1")) {
					listData = JSON.parseArray(data, Bean_Treasure_Detail.class);

					// Clearing first makes the list mirror exactly this response rather than
					// appending to earlier rows.
					mListData.clear();
					mListData.addAll(listData);

					// A new adapter is created on each successful load and bound to the list view.
					adapter = new MyAdapter(context, mListData);
					atd_lv_detail.setAdapter(adapter);

				} else {
					CustomToast.showToast(context, message, Toast.LENGTH_SHORT);
				}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomToast.showToast(context, R.string.service_error_message, Toast.LENGTH_SHORT);
				
			}
		});

	}
	/**
	 * Sends the vote for this item: both pairs, in the order id then isUseful, are signed with
	 * URL6_20, and the same values go in the body.
	 */
	private void submitData(String isUseful) {
		String url = StaticUtil.URL6_20;
		String[] params = { "id=" + id,"isUseful=" + isUseful };
		String AppSecret = CommonUtil.getAppSecret(params, url);
		RequestParams params1 = new RequestParams();
		params1.addHeader("AppSecret", AppSecret);
		params1.addBodyParameter("id", id);
		params1.addBodyParameter("isUseful", isUseful);

		CommonUtil.loadDataPost(context, url, params1, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				
				String meta = JSON.parseObject(responseInfo.result).getString(
						"meta");
				String errorCode = JSON.parseObject(meta).getString("errorCode");
				String message = JSON.parseObject(meta).getString("message");
				String data = JSON.parseObject(responseInfo.result).getString("data");
				// On success only a fixed confirmation toast is shown; the returned data is not
				// used.
				if (errorCode.equals("1")) {
					
					CustomToast.showToast(context, "提交成功", Toast.LENGTH_SHORT);

				} else {
					CustomToast.showToast(context, message, Toast.LENGTH_SHORT);
				}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				CustomToast.showToast(context, R.string.service_error_message, Toast.LENGTH_SHORT);
				// The vote did not reach the server, so tapping the same icon again resends it.
				usefulChoice = "0";
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_right:
			popupWindow.showAsDropDown(v);
			break;
		case R.id.head_title_left:
			finish();
			break;
		case R.id.treasure_iv1:
			// Both icons are set on every tap so exactly one appears selected, whichever was
			// tapped last.
			iv_1.setImageResource(R.drawable.ic_selected);
			iv_2.setImageResource(R.drawable.ic_unselect);
			// The icons are redrawn on every tap, but a request is sent only when the choice
			// changes, so tapping the same icon again does not resubmit (unless it failed).
			if (!"1".equals(usefulChoice)) {
				usefulChoice = "1";
				submitData(usefulChoice);
			}
			break;
		case R.id.treasure_iv2:
			iv_1.setImageResource(R.drawable.ic_unselect);
			iv_2.setImageResource(R.drawable.ic_selected);
			if (!"2".equals(usefulChoice)) {
				usefulChoice = "2";
				submitData(usefulChoice);
			}
			break;
		case R.id.head_title_center_iv:
			// The centre header icon opens MainActivity with a slide-from-right transition.
			Intent intent0 = new Intent(this,MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}

	}

	/**
	 * Feeds the detail list; getView reads rows from the outer mListData, which is the same list
	 * passed to the constructor in getData.
	 */
	private class MyAdapter extends BasicAdapter<Bean_Treasure_Detail> {

		private Context context;
		BitmapUtils bitmapUtils;

		public MyAdapter(Context context, List<Bean_Treasure_Detail> list) {
			super(context, list);
			this.context = context;
			bitmapUtils = AppAuto.getBitmapUtils();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row layout only when no recycled view is offered, caching its two
			// TextViews in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_treasure_detail, null);
				holder = new ViewHolder();
				holder.textView1 = ((TextView) convertView.findViewById(R.id.itd_tv01));
				holder.textView2 = ((TextView) convertView.findViewById(R.id.itd_tv02));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.textView1.setText(mListData.get(position).getProblem());
			// The answer is parsed as HTML, so markup in it renders as styled text, while the
			// problem is shown as plain text.
			holder.textView2.setText(Html.fromHtml(mListData.get(position).getAnswer()));

			return convertView;
		}

		class ViewHolder {
			TextView textView1;
			TextView textView2;
		}

	}

}
