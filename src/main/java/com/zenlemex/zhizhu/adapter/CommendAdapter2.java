/*
 * Binds one recommendation row: it fills the price, title, user, share, time and coupon text
 * views, shows the item's content in an embedded WebView, and loads the first image and the avatar
 * through GlideUtil. It also nests a horizontal RecyclerView that lists every image in img_array
 * through ImageAdapter. The item's status string picks the background drawables and whether the
 * is_down view shows. Tapping the lay container opens DetailActivity with the item's id, lm, price
 * and title fields as extras. Every convert call builds a new layout manager, ImageAdapter and
 * click listener, so a recycled row takes everything from the item it is bound to now.
 */
package com.zenlemex.zhizhu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.bean.CommendBean;
import com.zenlemex.zhizhu.util.DateTimeAndroidUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

public class CommendAdapter2 extends BaseQuickAdapter<CommendBean, BaseViewHolder> {

    /**
     * Context used for the text-appearance spans, the Glide loads, the nested layout manager and
     * starting DetailActivity.
     */
    private Context mContext;

    public CommendAdapter2(Context mContext, int layoutResId) {
        super(layoutResId);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommendBean item) {
        TextView tv_itemprice = helper.getView(R.id.itemprice);//中划线

        tv_itemprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // This call replaces the flags set on the line above, so the original-price paint ends up
        // with strike-through and anti-aliasing.
        tv_itemprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        String s = "券后¥";
        String s1 = s + item.getItemendprice();
        SpannableString spannableStrings = new SpannableString(s1);
        // aa is the prefix length, so size_9 styles only the prefix. For an end price "19.9" the
        // text is "券后¥19.9", the span covers indices 0 to 3, and the digits keep the view's own
        // style.
        int aa = s.length();//符号位
        spannableStrings.setSpan(new TextAppearanceSpan(mContext, R.style.size_9), 0, aa, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        helper.setText(R.id.itemendprice, spannableStrings)
                .setText(R.id.itemtitle, item.getTitle())
                .setText(R.id.title, item.getUser())
                .setText(R.id.share_num, item.getShare_num())
                .setText(R.id.time, DateTimeAndroidUtil.times2(item.getCreatetime()))
                .setText(R.id.itemprice, "原价¥" + item.getItemprice())
                .setText(R.id.couponmoney, item.getCouponmoney() + "元券");
        //文本描述
        WebView webView = helper.getView(R.id.title_bar);
        //声明WebSettings子类
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);   //设置内置的缩放控件,false为不可缩放
        webSettings.setSupportZoom(true);           //设置支持缩放
        webSettings.setDisplayZoomControls(false);  //设置是否显示缩放控件
        //自适应屏幕
        webSettings.setUseWideViewPort(true);       //将图片调整到适合webview的大小,web页面的宽自适应WebView
        webSettings.setLoadWithOverviewMode(true);  //自适应屏幕，与上面方法就是开启 HTML 的viewport 属性

        webSettings.setAppCacheEnabled(true);       //设置是否开启应用缓存
        webSettings.setDomStorageEnabled(true);                    // 开启 DOM storage API 功能
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存模式
        //支持文字大小,默认为100
        webSettings.setTextZoom(100);

        webSettings.setBlockNetworkImage(false);
        // 支持https和http一起加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置混合内容模式：MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        //避免出现默认的滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient());

        String html;
        // Html.fromHtml turns the content into a Spanned, and toString keeps only its text, with
        // tags removed and entities decoded. loadData then receives that text as HTML.
        html = Html.fromHtml(item.getContent()).toString();

        webView.loadData(html, "text/html; charset=UTF-8", "UTF-8");

        // getImg_array() must be non-empty, because get(0) on an empty list throws
        // IndexOutOfBoundsException. The same first URL goes into the itempic extra below.
        GlideUtil.getInstance().load(mContext, item.getImg_array().get(0), helper.getView(R.id.itempic), true);
        GlideUtil.getInstance().load(mContext, item.getImg(), helper.getView(R.id.head), true);

        // Only the exact status "0" gets the orange backgrounds and a hidden is_down view. Any
        // other value shows is_down with grey backgrounds. A null status throws
        // NullPointerException because equals is called on it. Both branches set all three views,
        // so a recycled row keeps nothing from the previous item.
        if (item.getStatus().equals("0")) {
            helper.getView(R.id.is_down).setVisibility(View.GONE);
            helper.getView(R.id.share_num).setBackgroundResource(R.drawable.shape_orange12);
            helper.getView(R.id.ok).setBackgroundResource(R.drawable.shape_orange12);

        } else {
            helper.getView(R.id.is_down).setVisibility(View.VISIBLE);
            helper.getView(R.id.share_num).setBackgroundResource(R.drawable.shape_dcdcdc12);
            helper.getView(R.id.ok).setBackgroundResource(R.drawable.shape_dcdcdc12);
        }

        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The horizontal list shows every URL in img_array, including the first one, which is also
        // shown in itempic.
        ImageAdapter imageAdapter = new ImageAdapter(mContext, R.layout.item_commend_image);
        recyclerView.setAdapter(imageAdapter);
        imageAdapter.setNewData(item.getImg_array());

        // A new listener is set on each bind, so a click always uses the item bound to this row at
        // that time.
        helper.getView(R.id.lay).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("ID", item.getItemid());
                intent.putExtra("LM", item.getLm());
                intent.putExtra("itemprice", item.getItemprice());
                intent.putExtra("itemendprice", item.getItemendprice());
                intent.putExtra("couponmoney", item.getCouponmoney());
                intent.putExtra("itemsale", item.getItemsale());
                intent.putExtra("itemtitle", item.getTitle());
                intent.putExtra("itempic", item.getImg_array().get(0));
                mContext.startActivity(intent);
            }
        });

    }


}
