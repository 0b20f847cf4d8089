/*
 * Shows the signed-in user's orders in a paged, pull-to-refresh list and lets the user delete an
 * order after a confirmation dialog. Loads go through initData, which is started by onRefresh
 * (page 1), onLoadMore (next page), onResume when a preference flag is set, or an outside call to
 * the public initData; nothing here loads when the view is created. The initData callback decides
 * from mPage whether to replace or append rows in mlist. The adapter reads mlist directly by
 * position, so mlist is shared by the load callbacks, the adapter and the delete path. DeleteOrder
 * reuses the accessToken stored by the last initData call.
 */
package com.jalvirel.auto360.myCenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalvirel.auto360.AppAuto;
import com.jalvirel.auto360.R;
import com.jalvirel.auto360.base.BaseFragment;
import com.jalvirel.auto360.base.BasicAdapter;
import com.jalvirel.auto360.base.XListView;
import com.jalvirel.auto360.bean.Bean_My_OrderList;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.DialogUtil;
import com.jalvirel.auto360.utils.SharePrefUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing IXListViewListener and registering in initView routes the list's pull-down gesture
 * to onRefresh and its pull-up gesture to onLoadMore.
 */
public class MyOrderItemFragment extends BaseFragment implements XListView.IXListViewListener{

    /**
     * Filled by ViewUtils.inject in onCreateView and null before then, so initView and the
     * callbacks must run after it.
     */
    @ViewInject(R.id.myorder_item_smlv)
    private XListView myorder_item_smlv;

    private MyAdapter adapter;

    /**
     * getView reads rows from this field by position, and the load and delete callbacks change it
     * in place before notifying or replacing the adapter.
     */
    private List<Bean_My_OrderList> mlist;

    /**
     * Holds the 1-based page last requested. onLoadMore raises it before the request, and an empty
     * or failed later page lowers it again, so it tracks the last page that actually loaded.
     */
    private int mPage =1;
    private Dialog dlg;
    private String accessToken;
    /**
     * Set to true on any HTTP reply that arrives, even one whose errorCode is not "1". Nothing in
     * this class sets it back to false.
     */
    public boolean isLoadSuccess;
    private Context context;

    /**
     * Used by the system when it recreates the fragment; onCreate then takes the context from the
     * activity.
     */
    public MyOrderItemFragment() {
    }

    /**
     * The context is kept for dialogs, toasts and the adapter.
     */
    public MyOrderItemFragment(Context context) {
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument constructor leaves context null, so the activity is used instead; it is
        // available once onCreate runs.
        if (context == null) {
            context = getActivity();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing a null parent means the root's layout_* attributes are not resolved against
        // container.
        View view = inflater.inflate(R.layout.fragment_myorder_item, null);
        // Must run before onViewCreated, because initView dereferences the injected list view.
        ViewUtils.inject(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListeners();
    }


    private void initView(View view) {
        // A new list is made each time the view is created, so rows from an earlier view are not
        // kept.
        mlist = new ArrayList<Bean_My_OrderList>();
        myorder_item_smlv.setPullLoadEnable(true);
        myorder_item_smlv.setXListViewListener(this);

    }

    private void initListeners() {

    }



    /**
     * Requests one page of 10 orders for tempPage. The AppSecret header is computed from the same
     * three key=value pairs that are sent as body fields. The reply handler reads the mPage field
     * rather than tempPage, so callers set mPage first.
     */
    public void initData(int tempPage) {

        String page = String.valueOf(tempPage);
        String length = "10";
        // Needs a logged-in user. The token is kept in a field so DeleteOrder can sign its own
        // request with it.
        accessToken = AppAuto.getUserInfo().getAccessToken().getAccessToken();
        DialogUtil.showMyDialog(context, "正在加载...");
        String url = StaticUtil.URL5_1;
        String[] paras = new String[]{"accessToken=" + accessToken, "page=" + page,"length="+length};
        String AppSecret = CommonUtil.getAppSecret(paras, url);

        RequestParams params = new RequestParams();
        params.addHeader("AppSecret", AppSecret);
        params.addBodyParameter("accessToken", accessToken);
        params.addBodyParameter("page", page);
        params.addBodyParameter("length", length);

        CommonUtil.loadDataPost(context,url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isLoadSuccess = true;
                DialogUtil.dismissMyDialog();
                // The refresh or load-more indicator is stopped before the body is parsed,
                // whatever the reply says.
                onLoad();
                System.out.println(responseInfo.result);

                // The reply is expected to be an object with meta.errorCode, meta.message and a
                // data array; an errorCode of "1" means rows were returned.
                String meta = JSON.parseObject(responseInfo.result).getString("meta");
                String errorCode = JSON.parseObject(meta).getString("errorCode");
                JSON.parseObject(meta).getString("message");
                String data = JSON.parseObject(responseInfo.result).getString("data");

                if (errorCode.equals("1")) {
                    List<Bean_My_OrderList> temp = JSON.parseArray(data, Bean_My_OrderList.class);
                    myorder_item_smlv.setVisibility(View.VISIBLE);
                    // Page 1 replaces the list and installs a fresh adapter; later pages append
                    // and rely on the adapter set by page 1, or by its failure.
                    if (mPage==1) {
                        mlist.clear();
                        mlist.addAll(temp);
                        adapter = new MyAdapter(context, mlist);
                        myorder_item_smlv.setAdapter(adapter);
                    }else{
                        mlist.addAll(temp);
                        adapter.notifyDataSetChanged();
                    }

                } else {

                    // An empty first page hides the list and binds a new adapter over the cleared
                    // list, so a later onLoadMore has an adapter to notify.
                    if(mPage ==1){

                        myorder_item_smlv.setVisibility(View.GONE);
                        CustomToast.showToast(context, "暂无数据", 0);
                        mlist.clear();
                        adapter = new MyAdapter(context, mlist);
                        myorder_item_smlv.setAdapter(adapter);
                    }else{
                        // Example: pull-up moves mPage from 2 to 3; the server answers with no
                        // rows, so mPage goes back to 2 and the next pull-up asks for page 3
                        // again.
                        mPage--;
                        CustomToast.showToast(context, "无更多数据", 0);

                    }
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                System.out.println(exception.getExceptionCode());
                System.out.println(exception.getMessage());
                DialogUtil.dismissMyDialog();
                // Undo the increment made by onLoadMore so a retry requests the failed page again;
                // page 1 is never decremented below 1, and its failure sets an adapter over the
                // rows kept so far so later pages can append.
                if(mPage !=1){
                    mPage--;
                }else{
                    adapter = new MyAdapter(context, mlist);
                    myorder_item_smlv.setAdapter(adapter);
                }
                CustomToast.showToast(context, R.string.service_error_message, 0);
                onLoad();
            }
        });



    }




    private class MyAdapter extends BasicAdapter<Bean_My_OrderList>{

        public MyAdapter(Context context, List<Bean_My_OrderList> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are recycled: a new view is built and tagged with its holder only when
            // none is passed in, otherwise the holder is reused.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.item_myorder_lv_item, null);
                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.item_myorderlv_iv_piv);
                holder.textView1 = (TextView) convertView.findViewById(R.id.item_myorderlv_tv_name);
                holder.textView2 = (TextView) convertView.findViewById(R.id.item_myorderlv_tv_status);
                holder.textView3 = (TextView) convertView.findViewById(R.id.item_myorderlv_tv_price);
                holder.textView4 = (TextView) convertView.findViewById(R.id.item_myorderlv_tv_all_price);
                holder.textView5 = (TextView) convertView.findViewById(R.id.item_myorderlv_tv_order_number);
                holder.textView6 = (TextView) convertView.findViewById(R.id.item_myorderlv_tv_creat_time);
                holder.textView7 = (TextView) convertView.findViewById(R.id.item_myorderlv_tv2);
                holder.textView8 = (TextView) convertView.findViewById(R.id.item_myorderlv_tv1);
                holder.textView9 = (TextView) convertView.findViewById(R.id.iml_tv_line);

                convertView.setTag(holder);
            } else{
                holder = (ViewHolder) convertView.getTag();
            }
            // The id is captured when the row is bound and used later by the delete confirmation.
            final String orderId = mlist.get(position).getId();


            // The status field is hidden on every row.
            holder.textView2.setVisibility(View.GONE);
            holder.textView1.setText(mlist.get(position).getTitle());
            holder.textView3.setText("¥" + mlist.get(position).getOriginMoney());
            // the amount shown depends on the order state
            int state = Integer.parseInt(mlist.get(position).getState());

            switch (state) {
                case -1:
                    holder.textView4.setText("¥" + mlist.get(position).getOriginMoney());
                    break;
                case -2:
                    holder.textView4.setText("¥" + mlist.get(position).getOriginMoney());
                    break;
                case 1:
                    holder.textView4.setText("¥" + mlist.get(position).getOriginMoney());
                    break;
                case 2:
                    holder.textView4.setText("¥" + mlist.get(position).getAuditMoney());
                    break;
                case 3:
                    holder.textView4.setText("¥" + mlist.get(position).getPayMoney());
                    break;
                case 4:
                    holder.textView4.setText("¥" + mlist.get(position).getPayMoney());
                    break;
                case 5:
                    holder.textView4.setText("¥" + mlist.get(position).getPayMoney());
                    break;
                case 6:
                    holder.textView4.setText("¥" + mlist.get(position).getOriginMoney());
                    break;
                default:
                    break;


            }




            holder.textView5.setText(mlist.get(position).getNumber());
            holder.textView6.setText(mlist.get(position).getTime());
            holder.textView7.setText("订单详情");
            holder.textView7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail click reads the id by position when it is clicked, and passes it
                    // with a flag marking a detail view.
                    Intent intent = new Intent(getActivity(),MyOrderDetailFragmentActivity.class);
                    intent.putExtra("orderId", mlist.get(position).getId());
                    intent.putExtra("isOrderDetail", true);
                    startActivity(intent);
                }
            });
            holder.textView8.setText("删除订单");
            holder.textView8.setVisibility(View.VISIBLE);
            holder.textView8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed on so that a confirmed delete can remove this entry
                    // from mlist by index.
                    showHint("确定要删除当前订单吗？", orderId, position);
                }
            });

            return convertView;
        }

        class ViewHolder{
            TextView textView3;
            TextView textView4;
            TextView textView1;
            TextView textView2;
            TextView textView5;
            TextView textView6;
            TextView textView7;
            TextView textView8;
            TextView textView9;
            ImageView imageView;
        }

    }

    /**
     * Opens a full-screen, non-cancelable dialog, so only its two buttons can close it. Each call
     * replaces the dlg field, which both button handlers then dismiss.
     */
    private void showHint(String hint,
                          final String orderId, final int location) {
        dlg = new Dialog(getActivity(), R.style.my_dialog1);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        // The size is applied and the content set after show(), and the buttons are then looked up
        // through the window that holds that content.
        dlg.show();
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        lp.height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        window.setAttributes(lp);
        window.setContentView(R.layout.dia_call);
        TextView iV_tishi = (TextView) window.findViewById(R.id.tv_tishi);
        iV_tishi.setText(hint);

        // 确认后删除订单
        TextView tv_yes = (TextView) window.findViewById(R.id.tv_yes);
        tv_yes.setText("确认");
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request runs asynchronously, so the dialog closes right away and the
                // result is handled in DeleteOrder's callback.
                DeleteOrder(orderId, location);
                dlg.dismiss();
            }
        });

        // 关闭alert对话框架
        TextView tv_no = (TextView) window.findViewById(R.id.tv_no);
        tv_no.setText("取消");
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }

    /**
     * Posts the order id, signed with the token stored by initData. It uses the unqualified
     * loadDataPost rather than CommonUtil's. On success it removes the row locally instead of
     * reloading the page.
     */
    private void DeleteOrder(final String orderId, final int location) {
        DialogUtil.showMyDialog(context, "正在删除...");
        String url = StaticUtil.URL5_7;
        String[] paras = new String[] { "accessToken=" + accessToken,
                "orderId=" + orderId };
        String AppSecret = CommonUtil.getAppSecret(paras, url);

        RequestParams params = new RequestParams();
        params.addHeader("AppSecret", AppSecret);
        params.addBodyParameter("accessToken", accessToken);
        params.addBodyParameter("orderId", orderId);

        loadDataPost(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogUtil.dismissMyDialog();
                System.out.println(responseInfo.result);

                String meta = JSON.parseObject(responseInfo.result)
                        .getString("meta");
                String errorCode = JSON.parseObject(meta).getString(
                        "errorCode");
                String message = JSON.parseObject(meta).getString("message");
                JSON.parseObject(responseInfo.result)
                        .getString("data");

                if (errorCode.equals("1")) {
                    // Index-based removal followed by a notify keeps the adapter over the same
                    // list without another server round trip.
                    mlist.remove(location);
                    adapter.notifyDataSetChanged();
                } else {
                    // A rejected delete shows the server's message, and the list is left
                    // unchanged.
                    CustomToast.showToast(context, message, 0);
                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                System.out.println(exception.getExceptionCode());
                System.out.println(exception.getMessage());
                // A failed request only closes the progress dialog; no toast is shown and no row
                // is removed.
                DialogUtil.dismissMyDialog();
            }
        });
    }
    @Override
    public void onRefresh() {
        // The page-1 branch of the response builds a new adapter over the refreshed list. The old
        // one stays until then, so a delete reply that lands first still updates the rows shown.
        // mPage must be reset before initData because the response handler reads mPage, not the
        // page it was called with, to decide between replace and append.
        mPage = 1;
        initData(mPage);

    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request. initData's callbacks lower it again if that page
        // is empty or the request fails.
        mPage++;
        initData(mPage);
    }
    /**
     * Both indicators are stopped because the same handler serves refresh and load-more replies.
     */
    private void onLoad() {
        myorder_item_smlv.stopRefresh();
        myorder_item_smlv.stopLoadMore();

    }
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume111");
        // The flag is cleared before refreshing, so each time it is set it causes exactly one
        // reload when the fragment resumes.
        boolean isNeedRefresh = SharePrefUtil.getBoolean(context, "isNeedRefresh1", false);
        System.out.println("isNeedRefresh1:" +isNeedRefresh);
        if(isNeedRefresh){
            SharePrefUtil.saveBoolean(context, "isNeedRefresh1", false);
            onRefresh();
        }
    }







}
