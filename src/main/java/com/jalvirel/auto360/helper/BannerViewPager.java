/*
 * Builds an auto-scrolling image banner. One ImageView per URL is loaded through BitmapUtils and
 * shown in a ViewPager whose adapter reports a huge page count, so paging seems endless, with a
 * row of dots tracking the real image index. A background thread posts a message every three
 * seconds, and the handler advances the pager one page. Page selection moves the highlighted dot,
 * and taps report the real image index to an optional listener.
 */
package com.jalvirel.auto360.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirel.auto360.R;
import com.jalvirel.auto360.utils.CommonUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部轮播图
 */
public class BannerViewPager implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout points;
    /**
     * Index of the dot currently highlighted, always a real image index, so onPageSelected can
     * reset it before filling the new one.
     */
    private int prePosition = 0;
    private TextView tvDesp;
    private List<String> urlList;
    private View view;
    private BitmapUtils bitmapUtils;
    private List<String> typesList, titlesList;

    /**
     * Read by the auto-scroll thread before each sleep. Setting it false ends that thread after at
     * most one more page step, and setting it true again later does not restart it.
     */
    private boolean isLoop = true;
    private OnBannerClickListener bannerClickListener;

    public BannerViewPager(Context context, List<String> urlList) {
        this.urlList = urlList;
        this.context = context;
        this.bitmapUtils = new BitmapUtils(context);
        initTopPic();
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    private int[] picResIds = new int[]{R.drawable.bg_main_banner01,
            R.drawable.bg_main_banner02,
            R.drawable.bg_main_banner03,
            R.drawable.bg_main_banner04,};

    /**
     * 顶部轮播图
     */
    private void initTopPic() {
        view = LayoutInflater.from(context).inflate(R.layout.view_viewpager, null);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        points = (LinearLayout) view.findViewById(R.id.ll_points);
        tvDesp = (TextView) view.findViewById(R.id.tv_desp);
        final List<ImageView> views = new ArrayList<>();
        // An empty urlList gives zero pages, and the adapter then counts none.
        for (int i = 0; i < urlList.size(); i++) {
            final ImageView ivImageView = new ImageView(context);
            ivImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            bitmapUtils.display(ivImageView, urlList.get(i));
            // Captures the real index, so the listener receives 0..size-1 rather than the pager's
            // virtual position.
            final int position = i;

            ivImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bannerClickListener != null) {
                        bannerClickListener.onBannerClick(position);
                    }
                }
            });
            views.add(ivImageView);
            WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            TextView tView = new TextView(context);
            int width = 6;
            int height = width;
            // Each dot is a 6dp square with 4dp margins on both sides, converted to pixels for the
            // current screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(context, width), CommonUtil.dip2px(context, height));
            params.setMargins(CommonUtil.dip2px(context, 4), 0, CommonUtil.dip2px(context, 4), 0);
            // Only the first dot starts filled because the pager opens on a page that maps to
            // image 0.
            if (i == 0) {
                tView.setBackgroundResource(R.drawable.ic_dot);
            } else {
                tView.setBackgroundResource(R.drawable.ic_dot_white);
            }
            tView.setLayoutParams(params);
            points.addView(tView);

        }

        MyAdapter adapter = new MyAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        //从较大位置开始，以便两侧都能滑动
        viewPager.setCurrentItem(urlList.size() * 100);

        //自动轮播
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (isLoop) {
                    // The handler is assigned during field initialization, before the constructor
                    // body runs, so it exists by the time this thread posts. The page change
                    // itself runs in handleMessage on the looper of the thread that built this
                    // object, not on this worker thread.
                    SystemClock.sleep(3000);
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Each message with what 0 moves the pager one page forward. With 4 images, going from item
     * 403 to 404 wraps the dot back to index 0.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int currentItem = viewPager.getCurrentItem();
                    ++currentItem;
                    viewPager.setCurrentItem(currentItem);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Root of the banner layout, inflated without a parent so the caller can add it to its own
     * container.
     */
    public View getView() {
        return view;
    }

    class MyAdapter extends PagerAdapter {
        private List<ImageView> mList;

        public MyAdapter(List<ImageView> mList) {
            super();
            this.mList = mList;
        }

        public int getCount() {
            // A very large virtual count makes the pager look endless; pages map to real images by
            // position % size. Without images there are no pages.
            return mList.isEmpty() ? 0 : Integer.MAX_VALUE / 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages stay attached here. instantiateItem detaches a reused ImageView from its old
         * parent instead.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Virtual positions share the same few ImageViews; with 4 images, positions 2 and 6
            // both use index 2. A view can have only one parent, so one still attached elsewhere
            // is removed before being added here.
            if (mList.get(position % mList.size()).getParent() == null) {
                container.addView(mList.get(position % mList.size()));
            } else {
                ViewParent parent = mList.get(position % mList.size()).getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    // 从原父容器中移除
                    group.removeView(mList.get(position % mList.size()));
                }
                container.addView(mList.get(position % mList.size()));
            }

            return mList.get(position % mList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With 4 images, moving from item 400 to 401 clears dot 0, fills dot 1, and stores 1.
        points.getChildAt(prePosition).setBackgroundResource(R.drawable.ic_dot_white);
        points.getChildAt(position % urlList.size()).setBackgroundResource(R.drawable.ic_dot);
        prePosition = (position % urlList.size());
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    public OnBannerClickListener getOnBannerClickListener() {
        return bannerClickListener;
    }

    /**
     * Can be set at any time after construction, since each click handler reads the field when the
     * tap happens.
     */
    public void setOnBannerClickListener(OnBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }
}
