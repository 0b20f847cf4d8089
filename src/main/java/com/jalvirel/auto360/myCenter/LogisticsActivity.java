/*
 * Shows a logistics progress screen: a list drawn as a vertical track of rows, under a header bar
 * with back, service-popup and home buttons. setContentView inflates the layout and injects the
 * annotated views, so initViews and initListeners depend on it having run first. initData fills
 * mlist with twenty entries and binds it through the inner adapter. The adapter styles each row by
 * its position, not by its data: the first row gets a large icon, the second and later rows a
 * small one, and the last row hides its second line view.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_Logistics;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LogisticsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled in by ViewUtils.inject in setContentView; each of these view fields is null until
     * that call runs.
     */
    @ViewInject(R.id.head_title_left)
    private RelativeLayout head_title_left;
    @ViewInject(R.id.head_title_center)
    private TextView head_title_center;
    @ViewInject(R.id.head_title_right)
    private RelativeLayout head_title_right;
    @ViewInject(R.id.head_title_right_iv)
    private ImageView head_title_right_iv;
    @ViewInject(R.id.head_title_center_iv)
    private ImageView head_title_center_iv;

    @ViewInject(R.id.al_lv_logistics)
    private ListView al_lv_logistics;


    /**
     * Holds the activity itself, so the adapter created in initData inflates its rows with an
     * activity context.
     */
    private Context context;
    private MyAdapter adapter;
    /**
     * The list handed to the adapter; getView also reads its size to detect the last row.
     */
    private ArrayList<Bean_Logistics> mlist;
    /**
     * Built once in initViews and reused for every click on the right header button.
     */
    private PopupWindow popupWindow;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_logistics);
        // Must come after setContentView(int) so the injected ids resolve inside the inflated
        // layout; every later init method uses these fields.
        ViewUtils.inject(this);
    }

    @Override
    public void initListeners() {
        head_title_left.setOnClickListener(this);
        head_title_right.setOnClickListener(this);
        head_title_center_iv.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        context = this;
        head_title_left.setVisibility(View.VISIBLE);
        head_title_right.setVisibility(View.VISIBLE);
        head_title_right_iv.setVisibility(View.VISIBLE);
        head_title_right_iv.setBackgroundResource(R.drawable.ic_service);

        View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
        // The last argument makes the popup focusable, so it takes touch and key input while
        // shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        CommonUtil.initPopupwindow(view, popupWindow, LogisticsActivity.this);

    }

    @Override
    public void initData() {
        mlist = new ArrayList<Bean_Logistics>();
        Bean_Logistics item = new Bean_Logistics();
        mlist.clear();

        // placeholder entries, all sharing the same bean
        for (int i = 0; i < 20; i++) {
            mlist.add(item);
        }
        adapter = new MyAdapter(context, mlist);
        // The adapter keeps a reference to mlist, so rows follow this list's size and order.
        al_lv_logistics.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_title_left:
                finish();
                break;
            case R.id.head_title_right:
                // Anchors the popup just below the clicked header button.
                popupWindow.showAsDropDown(v);
                break;
            case R.id.head_title_center_iv:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // Replaces the default activity transition with the slide animations; it needs to
                // follow startActivity directly.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
        }
    }

    private class MyAdapter extends BasicAdapter<Bean_Logistics> {

        public MyAdapter(Context context, List<Bean_Logistics> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view and holder are built only when convertView is null,
            // otherwise the holder saved as the view's tag is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_logistics, null);
                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.il_iv_pic);
                holder.textView1 = (TextView) convertView.findViewById(R.id.il_tv_line1);
                holder.textView2 = (TextView) convertView.findViewById(R.id.il_tv_line2);
                holder.textView3 = (TextView) convertView.findViewById(R.id.il_tv_desc);
                holder.textView4 = (TextView) convertView.findViewById(R.id.il_tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each branch sets the visibility of both line views, because a recycled row still
            // carries the state its previous position left behind.
            if (position == 0) {
                holder.imageView.setImageResource(R.drawable.ic_logistics_big);
                holder.textView1.setVisibility(View.INVISIBLE);
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView2.setBackgroundColor(getResources().getColor(R.color.red_all));
            } else if (position == 1) {
                holder.imageView.setImageResource(R.drawable.ic_logistics_small);
                holder.textView1.setVisibility(View.VISIBLE);
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView1.setBackgroundColor(getResources().getColor(R.color.red_all));
                holder.textView2.setBackgroundColor(getResources().getColor(R.color.grey_logistics_line));
            } else {
                holder.imageView.setImageResource(R.drawable.ic_logistics_small);
                holder.textView1.setVisibility(View.VISIBLE);
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView1.setBackgroundColor(getResources().getColor(R.color.grey_logistics_line));
                holder.textView2.setBackgroundColor(getResources().getColor(R.color.grey_logistics_line));
            }
            // The last row overrides the styling above. With twenty entries, position 19 first
            // gets grey lines, then its second line is hidden. With one entry, position 0 is also
            // last, so both lines are hidden.
            if (position == mlist.size() - 1) {
                if (mlist.size() == 1) {
                    holder.textView1.setVisibility(View.INVISIBLE);
                    holder.textView2.setVisibility(View.INVISIBLE);
                } else {
                    holder.textView1.setVisibility(View.VISIBLE);
                    holder.textView2.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only once for each inflated row.
         */
        class ViewHolder {
            ImageView imageView;
            TextView textView1;
            TextView textView2;
            TextView textView3;
            TextView textView4;
        }
    }
}
