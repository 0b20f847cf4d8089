/*
 * Shows one service group passed in by the caller and lets the user choose one of its order
 * templates before going on to order confirmation. onCreate reads the group, then builds views,
 * listeners and data in that order, since the later steps read lists and views filled by the
 * earlier ones. The first three templates appear in an inline list and any others in a drop-down
 * popup. Both paths write the shared index mPosition into the full template list, resize the
 * pager, refresh the bottom summary and broadcast the chosen template. A three-page pager holds
 * the conditions, materials and process views.
 */
package com.jalvirel.auto360.agents;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.LoginActivity;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseFragmentActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_OrderGroup;
import com.jalvirel.auto360.bean.Bean_OrderTemplate;
import com.jalvirel.auto360.helper.FragmentViewPagerAdapter;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class ValidateCarFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	@ViewInject(R.id.head_title_right)
	private RelativeLayout head_title_right;
	@ViewInject(R.id.head_title_center)
	private TextView head_title_center;
	@ViewInject(R.id.head_title_center_iv)
	private ImageView head_title_center_iv;
	@ViewInject(R.id.head_title_left)
	private RelativeLayout top_left;
	@ViewInject(R.id.validate_car_lv_Service)
	private ListView validate_car_lv_Service;
	@ViewInject(R.id.validate_car_ll_all)
	private LinearLayout validate_car_ll_all;
	@ViewInject(R.id.validate_car_ll_service)
	private LinearLayout validate_car_ll_service;
	@ViewInject(R.id.validate_car_rl_submit2)
	private RelativeLayout validate_car_rl_submit;
	@ViewInject(R.id.avc_ll_other_all)
	private LinearLayout avc_ll_other_all;
	@ViewInject(R.id.av_iv_open_other)
	private ImageView av_iv_open_other;
	@ViewInject(R.id.avc_tv_price)
	private TextView avc_tv_price;
	@ViewInject(R.id.avc_tv_name)
	private TextView avc_tv_name;
	@ViewInject(R.id.avc_ll_other)
	private LinearLayout avc_ll_other;
	@ViewInject(R.id.avc_iv_selected)
	private ImageView avc_iv_selected;
	@ViewInject(R.id.head_title_right_iv)
	private ImageView head_title_right_iv;
	@ViewInject(R.id.opdp_tv01)
	private TextView opdp_tv01;
	@ViewInject(R.id.opdp_tv02)
	private TextView opdp_tv02;
	@ViewInject(R.id.opdp_tv03)
	private TextView opdp_tv03;
	@ViewInject(R.id.opdp_tv04)
	private TextView opdp_tv04;
	@ViewInject(R.id.opdp_tv05)
	private TextView opdp_tv05;

	@ViewInject(R.id.validate_car_rl_01)
	private RelativeLayout validate_car_rl_01;
	@ViewInject(R.id.validate_car_rl_02)
	private RelativeLayout validate_car_rl_02;
	@ViewInject(R.id.validate_car_rl_03)
	private RelativeLayout validate_car_rl_03;
	@ViewInject(R.id.validate_car_tv_11)
	private TextView validate_car_tv_11;
	@ViewInject(R.id.validate_car_tv_12)
	private TextView validate_car_tv_12;
	@ViewInject(R.id.validate_car_tv_21)
	private TextView validate_car_tv_21;
	@ViewInject(R.id.validate_car_tv_22)
	private TextView validate_car_tv_22;
	@ViewInject(R.id.validate_car_tv_31)
	private TextView validate_car_tv_31;
	@ViewInject(R.id.validate_car_tv_32)
	private TextView validate_car_tv_32;

	/**
	 * Set to this activity so the adapters and size helpers can use it as their Context.
	 */
	private Context context;
	private MyAdapter adapter;
	private PopupWindow popupWindow;
	private PopupWindow popupWindowRight;
	private FragmentViewPagerAdapter adapter2;
	private ManagementProcessFragment fragment1;
	private RequiredConditionsFragment fragment2;
	private RequiredMaterialsFragment fragment3;
	@ViewInject(R.id.validate_car_viewpager)
	private ViewPager vPager;

	private FragmentManager fManager;
	/**
	 * mPosition indexes mlistall, which is the group's full template list, and not either sublist;
	 * 0 means the first template starts selected.
	 */
	private boolean isShow = true;
	private boolean isVisible = false;
	private List<Bean_OrderTemplate> mlistall;
	private List<Bean_OrderTemplate> mlist1;
	private List<Bean_OrderTemplate> mlist2;

	private String title;
	private Bean_OrderGroup mOrderGroup;
	private int mPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_car);
		ViewUtils.inject(this);
		context = this;
		// Precondition: the launching intent must carry a Bean_OrderGroup under "bean", because
		// every later step reads its template list.
		mOrderGroup = (Bean_OrderGroup)getIntent().getSerializableExtra("bean");
		mlistall = mOrderGroup.getOrderTemplates();
		title = mOrderGroup.getGroupName();
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initListeners() {
		top_left.setOnClickListener(this);
		head_title_center_iv.setOnClickListener(this);
		validate_car_rl_01.setOnClickListener(this);
		validate_car_rl_02.setOnClickListener(this);
		validate_car_rl_03.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		avc_ll_other.setOnClickListener(this);
		opdp_tv05.setOnClickListener(this);
		vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// ViewPager pages are zero-based but setTitleLeftRight takes 1 to 3, so page 0
				// highlights tab 1.
				setTitleLeftRight(position + 1);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		validate_car_lv_Service.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Inline rows are the first three templates, so the row index is also the index
				// into mlistall.
				mPosition = position;
				setvPagerHeight();
				adapter.notifyDataSetChanged();
				// Clears the tick on the "other" row, because the choice now comes from the inline
				// list.
				avc_iv_selected.setImageResource(R.drawable.ic_unselect);
				setBattomMessage(mlist1.get(position).getTitle(), mlist1.get(position).getPrice(),mlist1.get(position).getRemark());
				System.out.println("position=" + position);
				sendBroadCast(position);

			}
		});
	}

	private void initViews() {

		top_left.setVisibility(View.VISIBLE);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_center.setVisibility(View.VISIBLE);
		head_title_right_iv.setVisibility(View.VISIBLE);
		head_title_right_iv.setBackgroundResource(R.drawable.ic_service);
		View view = View.inflate(getApplicationContext(), R.layout.popupwindow,
				null);
		popupWindowRight = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// Finishes setting up the right-hand menu popup, which onClick opens under the header's
		// right button.
		CommonUtil.initPopupwindow(view, popupWindowRight, this);
		opdp_tv05.setText("下一步");
		fManager = getSupportFragmentManager();
		initFragment();
		setvPagerHeight();

		// Matches the split in initData: the "other" row is only useful when templates beyond the
		// first three exist. INVISIBLE, unlike GONE, keeps its layout space.
		if (mlistall.size()>3) {
			avc_ll_other_all.setVisibility(View.VISIBLE);
		}else{
			
			avc_ll_other_all.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置vPager高度
	 */
	private void setvPagerHeight() {

		// The pager never gets shorter than 412 dp. Otherwise it grows 75 dp per entry, plus 30
		// dp, for whichever of flows, materials or conditions is longest in the selected template.
		// Example: 5 flows, 3 materials and 2 conditions give 5*75+30 = 405 dp, so the height is
		// raised to 412 dp. With 6 flows the result is 480 dp, which is kept.
		int sHeight = CommonUtil.dip2px(context, 412);
		int count = mOrderGroup.getOrderTemplates().get(mPosition).getFlows().size();
		int count2 = mOrderGroup.getOrderTemplates().get(mPosition).getMaterials().size();
		int count3 = mOrderGroup.getOrderTemplates().get(mPosition).getConditions().size();
		if (count<count2) {
			count=count2;
		}
		if (count<count3) {
			count=count3;
		}
		int height = CommonUtil.dip2px(context, count * 75 + 30);
		if (height<sHeight) {
			height = sHeight;
		}
		ViewGroup.LayoutParams params = vPager.getLayoutParams();
		params.height = height;
		vPager.setLayoutParams(params);
	}

	/**
	 * All three pages are built from the first template only. A later selection does not rebuild
	 * them here; it only sends a broadcast.
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		fragments.clear();
		fragment1 = new ManagementProcessFragment();
		fragment1 = ManagementProcessFragment.getInstance(mOrderGroup.getOrderTemplates().get(0));
		fragment2 = new RequiredConditionsFragment();
		fragment2 = RequiredConditionsFragment.getinstance(mOrderGroup.getOrderTemplates().get(0));
		fragment3 = new RequiredMaterialsFragment();
		fragment3 = RequiredMaterialsFragment.getInstance(mOrderGroup.getOrderTemplates().get(0));
		// Page order is conditions, materials, process, which matches tabs 1, 2 and 3 in onClick.
		fragments.add(fragment2);
		fragments.add(fragment3);
		fragments.add(fragment1);
		// A limit of 2 keeps two pages on each side of the current one, so all three pages stay
		// attached and their views are kept while swiping.
		vPager.setOffscreenPageLimit(2);
		adapter2 = new FragmentViewPagerAdapter(fManager, vPager, fragments);

		adapter2.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener());
		if (!mOrderGroup.getOrderTemplates().get(0).getFlows().isEmpty()) {
			System.out.println(mOrderGroup.getOrderTemplates().get(0).getFlows().get(0).getMessage());
		}
	}

	/**
	 * Holds the pager's pages in display order. It is filled by initFragment.
	 */
	List<Fragment> fragments;



	/**
	 * Splits mlistall by index: indices 0 to 2 go to mlist1 for the inline list and the rest go to
	 * mlist2 for the popup. With 5 templates, mlist1 holds 0 to 2 and mlist2 holds 3 and 4. With
	 * an empty list, both stay empty and the bottom summary is not filled.
	 */
	private void initData() {
		mlist2 = new ArrayList<Bean_OrderTemplate>();
		mlist1 = new ArrayList<Bean_OrderTemplate>();
		mlist1.clear();
		mlist2.clear();
		for (int i = 0; i < mlistall.size(); i++) {
			if (i < 3) {
				mlist1.add(mlistall.get(i));
			} else {
				mlist2.add(mlistall.get(i));
			}
		}
		adapter = new MyAdapter(context, mlist1);
		validate_car_lv_Service.setAdapter(adapter);
		if (mlistall.size() > 0) {
			setBattomMessage(mlistall.get(0).getTitle(),
					mlistall.get(0).getPrice(), mlistall.get(0).getRemark());
		}
		// Must run after mlist2 is built, because the popup's adapter is given that list.
		initPopupWindow();
		// A PopupWindow keeps one dismiss listener, so this replaces the empty one set in
		// initPopupWindow. Closing the popup then turns the arrow icon back to "open".
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				av_iv_open_other.setImageResource(R.drawable.ic_open_red);
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	private void setTitleLeftRight(int position) {
		switch (position) {
		case 1:
			validate_car_tv_11.setTextColor(getResources().getColor(
					R.color.red_all));
			validate_car_tv_21.setTextColor(getResources().getColor(
					R.color.black));
			validate_car_tv_31.setTextColor(getResources().getColor(
					R.color.black));
			validate_car_tv_12.setVisibility(View.VISIBLE);
			validate_car_tv_22.setVisibility(View.GONE);
			validate_car_tv_32.setVisibility(View.GONE);
			break;
		case 2:
			validate_car_tv_11.setTextColor(getResources().getColor(
					R.color.black));
			validate_car_tv_21.setTextColor(getResources().getColor(
					R.color.red_all));
			validate_car_tv_31.setTextColor(getResources().getColor(
					R.color.black));
			validate_car_tv_12.setVisibility(View.GONE);
			validate_car_tv_22.setVisibility(View.VISIBLE);
			validate_car_tv_32.setVisibility(View.GONE);
			break;
		case 3:
			validate_car_tv_11.setTextColor(getResources().getColor(
					R.color.black));
			validate_car_tv_21.setTextColor(getResources().getColor(
					R.color.black));
			validate_car_tv_31.setTextColor(getResources().getColor(
					R.color.red_all));
			validate_car_tv_12.setVisibility(View.GONE);
			validate_car_tv_22.setVisibility(View.GONE);
			validate_car_tv_32.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	private void initPopupWindow() {
		View view = View.inflate(getApplicationContext(),
				R.layout.popupwindow_validate_car, null);
		popupWindow = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background drawable lets the focusable popup close when the user touches
		// outside it or presses back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		ListView pvc_lv = (ListView) view.findViewById(R.id.pvc_lv);
		pvc_lv.setAdapter(new MyAdapter2(context, mlist2));
		pvc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				popupWindow.dismiss();
				// Popup rows start at overall index 3. Example: the second popup row (position 1)
				// maps to mPosition 4 in mlistall.
				mPosition = position +3;
				setvPagerHeight();
				// Ticks the "other" row and copies the chosen name and price into it.
				avc_iv_selected.setImageResource(R.drawable.ic_selected);
				avc_tv_name.setText(mlist2.get(position).getTitle());
				avc_tv_price.setText(mlist2.get(position).getPrice());
				// Redraws the inline list. No inline row equals mPosition 3 or higher, so every
				// inline row shows as unselected.
				adapter.notifyDataSetChanged();
				setBattomMessage(mlist2.get(position).getTitle(), mlist2.get(position).getPrice(),mlist2.get(position).getRemark());
				System.out.println("mPosition=" + mPosition);
				sendBroadCast(mPosition);
			}
		});
	}

	
	/**
	 * The selection broadcast's permission, declared at signature level in AndroidManifest.xml, so
	 * only apps signed with this app's key can send or receive the broadcast.
	 */
	static final String VALIDATE_PERMISSION = "com.jalvirel.auto360.permission.VALIDATE_SEND";

	/**
	 * Sends the template at mPosition of the group's full list, with its index under the key
	 * "postion". Passing a receiver permission to sendBroadcast means only receivers holding that
	 * permission get the intent.
	 */
	private void sendBroadCast(int position) {
		Intent intent = new Intent();
		intent.setAction("com.auto360.validate.send.receiver");
		intent.putExtra("bean",mOrderGroup.getOrderTemplates().get(position));
		intent.putExtra("postion",position);
		sendBroadcast(intent, VALIDATE_PERMISSION);

	}

	
	/**
	 * Fills the bottom summary with name, price prefixed by a yen sign, and description. The third
	 * line is always cleared.
	 */
	private void setBattomMessage(String name, String price,String introduction) {

		opdp_tv01.setText(name);
		opdp_tv02.setText("¥" + price);
		opdp_tv03.setText("");
		opdp_tv04.setText(introduction);
	}

	private int count = 4;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_title_center_iv:
			// Opens the main screen with a slide-in animation and does not finish this activity.
			Intent intent0 = new Intent(this, MainActivity.class);
			startActivity(intent0);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.avc_ll_other:
			av_iv_open_other.setImageResource(R.drawable.ic_close_red);
			// The arrow swaps to "close" while the popup is open; the dismiss listener in initData
			// turns it back.
			popupWindow.showAsDropDown(v);
			break;

		case R.id.validate_car_rl_01:
			// setCurrentItem fires onPageSelected only when the page actually changes, so the
			// explicit call below also covers a tap on the tab already shown.
			vPager.setCurrentItem(0);
			setTitleLeftRight(1);
			break;

		case R.id.validate_car_rl_02:
			vPager.setCurrentItem(1);
			setTitleLeftRight(2);
			break;

		case R.id.validate_car_rl_03:
			vPager.setCurrentItem(2);
			setTitleLeftRight(3);
			break;

		case R.id.head_title_left:
			finish();
			break;

		case R.id.head_title_right:
			popupWindowRight.showAsDropDown(v);
			break;
		case R.id.opdp_tv05:
			// A logged-in user goes on to confirmation with the selected template and the group
			// name as title. Otherwise the login screen opens with LoginAgain set to 1, and the
			// selection is not passed on.
			if (CommonUtil.isLogin(context)) {
				Intent intent = new Intent(this,
						OrderConfirmActivity.class);
				intent.putExtra("bean", mlistall.get(mPosition));
				intent.putExtra("title", title);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this,
						LoginActivity.class);
				intent.putExtra("LoginAgain",1);
				startActivity(intent);
				
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the inline list from mlist1 and reuses row views through the ViewHolder stored in each
	 * row's tag. A row is ticked only when its index equals mPosition.
	 */
	private class MyAdapter extends BasicAdapter<Bean_OrderTemplate> {

		public MyAdapter(Context context, List<Bean_OrderTemplate> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_service_calidate_car, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item_service_selected);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.item_service_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.item_service_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(mlist1.get(position).getTitle());
			holder.textView2.setText("¥" + mlist1.get(position).getPrice());
			if (mPosition == position) {
				holder.imageView.setImageResource(R.drawable.ic_selected);
			} else {
				holder.imageView.setImageResource(R.drawable.ic_unselect);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView textView1;
			TextView textView2;
		}

	}

	/**
	 * Draws popup rows from mlist2 with name and yen-prefixed price, and reuses row views the same
	 * way MyAdapter does. It shows no selection mark because the chosen popup item is shown on the
	 * "other" row instead.
	 */
	private class MyAdapter2 extends BasicAdapter<Bean_OrderTemplate> {

		public MyAdapter2(Context context, List<Bean_OrderTemplate> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_validate_car_other, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.ivco_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.ivco_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView1.setText(mlist2.get(position).getTitle());
			holder.textView2.setText("¥" + mlist2.get(position).getPrice());
			return convertView;
		}

		class ViewHolder {
			TextView textView1;
			TextView textView2;
		}

	}

}
