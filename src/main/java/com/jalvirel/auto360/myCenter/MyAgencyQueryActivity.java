/*
 * Loads agency query categories from the server and lists each one with a name and a remote image;
 * tapping a row opens MyAgencyQueryDetail with that row's id under the "TYPE" extra. initViews
 * gives mlistdata an empty list, and initData posts to StaticUtil.URL6_4 with an AppSecret header.
 * On a successful reply the parsed array replaces mlistdata and a new adapter is bound to it. The
 * click handler and the adapter both index mlistdata, so what is shown and what is opened stay in
 * step. Any failure shows a toast and leaves the current list as it was.
 */
package com.jalvirel.auto360.myCenter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.jalvirel.auto360.MainActivity;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseActivity;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.bean.Bean_My_AgencyQuery;
import com.jalvirel.auto360.helper.CustomToast;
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
 * 我的机构查询首页
 */
public class MyAgencyQueryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in by ViewUtils.inject in setContentView; these fields are null before that call.
     */
    @ViewInject(R.id.head_title_left)
    private RelativeLayout top_left;
    @ViewInject(R.id.head_title_right)
    private RelativeLayout head_title_right;
    @ViewInject(R.id.head_title_center_iv)
    private ImageView head_title_center_iv;
    @ViewInject(R.id.head_title_right_iv)
    private ImageView head_title_right_iv;
    @ViewInject(R.id.query_lv)
    private ListView listview;
    @ViewInject(R.id.query_iv)
    private ImageView iv_bg;
    private Context mContext;
    private MyAdapter adapter;
    AQuery aq;
    private List<Bean_My_AgencyQuery> listdata;
    private PopupWindow popupWindow;
    /**
     * The rows now on screen. Each successful response replaces the whole list, and both
     * onItemClick and the adapter read it by position.
     */
    private List<Bean_My_AgencyQuery> mlistdata;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_agencyquery);
        ViewUtils.inject(this);
        // Set here, before the listeners and the request callbacks that use it are created.
        mContext = this;
    }

    @Override
    public void initListeners() {
        top_left.setOnClickListener(this);
        head_title_center_iv.setOnClickListener(this);
        head_title_right.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(mContext, MyAgencyQueryDetail.class);
                // The position indexes mlistdata, the same list the adapter draws from, so the id
                // sent belongs to the tapped row.
                intent.putExtra("TYPE", mlistdata.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initViews() {
        top_left.setVisibility(View.VISIBLE);
        head_title_right_iv.setVisibility(View.VISIBLE);
        head_title_right_iv.setBackgroundResource(R.drawable.ic_service);

        View view = View.inflate(getApplicationContext(), R.layout.popupwindow, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        CommonUtil.initPopupwindow(view, popupWindow, MyAgencyQueryActivity.this);

        aq = new AQuery(this);
        // A non-null empty list until initAgencyQuery replaces it with the server's data.
        mlistdata = new ArrayList<Bean_My_AgencyQuery>();

    }

    @Override
    public void initData() {
        initAgencyQuery();
    }

    /**
     * 请求数据的方法
     */
    private void initAgencyQuery() {
        String url = StaticUtil.URL6_4;
        // The secret is obtained from CommonUtil.getAppSecret for this URL and sent in the
        // AppSecret header of the POST.
        String appSecret = CommonUtil.getAppSecret(null, url);
        RequestParams params = new RequestParams();
        params.addHeader("AppSecret", appSecret);
        loadDataPost(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // The reply is checked in three stages: HTTP 200, a non-null body, then
                // meta.errorCode equal to "1". The list is replaced only when all three pass.
                // Otherwise a toast names the failed stage; for example, status 200 with errorCode
                // "0" shows the failure text followed by meta.message.
                if (response.statusCode == 200) {
                    if (response.result != null) {
                        String meta = JSON.parseObject(response.result).getString("meta");
                        String message = JSON.parseObject(meta).getString("message");
                        if (JSON.parseObject(meta).getString("errorCode")
                                .equals("1")) {
                            String data = JSON.parseObject(response.result).getString("data");
                            Log.e("TAG","==机构查询=="+data);
                            // parseArray builds one bean per element of the data array; the result
                            // becomes the new mlistdata, so item clicks see the same rows.
                            mlistdata = JSON.parseArray(data,
                                    Bean_My_AgencyQuery.class);
                            System.out.println("size====" + mlistdata.size());
                            // A new adapter is built for each successful response rather than
                            // updating the old one.
                            adapter = new MyAdapter(mContext, mlistdata);
                            listview.setAdapter(adapter);

                        } else {
                            CustomToast.showToast(getApplicationContext(), "返回数据失败:" + message,
                                    3);
                        }

                    } else {
                        CustomToast.showToast(getApplicationContext(), "返回数据为空", 3);
                    }
                } else {
                    CustomToast.showToast(getApplicationContext(), "服务器返回错误", 3);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Called for transport-level failures, such as no connection, as opposed to a
                // server reply that is not 200.
                Log.e("TAG", "===arg1===" + msg);
                CustomToast.showToast(mContext, R.string.service_error_message, 0);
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
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.head_title_right:
                // Anchors the shared popup just below the clicked header button.
                popupWindow.showAsDropDown(v);

                break;
        }
    }

    private class MyAdapter extends BasicAdapter<Bean_My_AgencyQuery> {
        /**
         * One BitmapUtils per adapter, created in the constructor and used to load each row's
         * image from its bean's URL.
         */
        BitmapUtils bitmapUtils;

        public MyAdapter(Context context, List<Bean_My_AgencyQuery> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view and holder are built only when convertView is null,
            // otherwise the holder stored as the tag is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.activity_my_agencyquery_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.inquiry_item_iv);
                holder.textView = (TextView) convertView.findViewById(R.id.inquiry_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads mlistdata rather than the constructor's list; in onSuccess the adapter is
            // built from mlistdata, so both name the same list object.
            holder.textView.setText(mlistdata.get(position).getTypeName());
            bitmapUtils.display(holder.imageView, mlistdata.get(position).getImgUrl());
            return convertView;
        }

        /**
         * Caches the row's image and text views so they are looked up once per inflated row.
         */
        class ViewHolder {
            ImageView imageView;
            TextView textView;
        }

    }
}
