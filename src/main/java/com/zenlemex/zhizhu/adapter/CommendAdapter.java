/*
 * Binds shared recommendation posts: poster name and avatar, time, share count, prices, and an
 * HTML body rendered with remote images. Posts whose item id is "0" are picture-only: they show a
 * three-column image grid and hide the product row. Other posts show a horizontal image strip and
 * a product row that can be clicked only when the status is "0". Every bind builds a fresh
 * ImageAdapter, and tapping any image opens PhotoActivity with all of the post's images and the
 * tapped index. Long-pressing the body copies its raw content to the clipboard, stores it in
 * preferences, and vibrates.
 */
package com.zenlemex.zhizhu.adapter;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.activity.DetailActivity;
import com.zenlemex.zhizhu.activity.PhotoActivity;
import com.zenlemex.zhizhu.bean.CommendBean;
import com.zenlemex.zhizhu.bean.PhotoBean;
import com.zenlemex.zhizhu.util.DateTimeAndroidUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.talratra.sdk.glide.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;

public class CommendAdapter extends BaseQuickAdapter<CommendBean, BaseViewHolder> {

    /**
     * An Activity is required because startActivity is called from the row and image click
     * handlers.
     */
    private Activity mContext;

    public CommendAdapter(Activity context, int layout) {
        super(layout);
        mContext = context;
    }

    private LevelListDrawable mDrawable = new LevelListDrawable();

    @Override
    protected void convert(BaseViewHolder helper, final CommendBean item) {

        TextView mTxtOriginPrice = (TextView) helper.getView(R.id.itemprice);
        mTxtOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces the whole flag set, so only this second call takes effect, leaving
        // strike-through plus anti-aliasing on the original price.
        mTxtOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        SpannableString text = new SpannableString("券后¥" + item.getItemendprice());
        // Shrinks only the three-character prefix "券后¥" so the post-coupon amount stays at full
        // size.
        text.setSpan(new TextAppearanceSpan(mContext, R.style.size_9), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        helper.setText(R.id.itemendprice, text)
                .setText(R.id.itemtitle, item.getTitle())
                .setText(R.id.title, item.getUser())
                .setText(R.id.share_num, item.getShare_num())
                .setText(R.id.time, DateTimeAndroidUtil.times2(item.getCreatetime()))
                .setText(R.id.itemprice, "原价¥" + item.getItemprice())
                .setText(R.id.couponmoney, item.getCouponmoney() + "元券");

        final TextView htmlTextView = (TextView) helper.getView(R.id.html_text);
        // Splitting on "</style>" drops a leading style block. "<style>p{}</style><p>Hi</p>" gives
        // two pieces, and the second, "<p>Hi</p>", is rendered. Content with no style tag gives
        // one piece that is rendered whole. split also drops trailing empty pieces, so
        // "<style>x</style>" yields a single piece, "<style>x". Three or more pieces match no
        // branch, so the text view keeps whatever it held before.
        String[] strs = item.getContent().split("</style>");

        if (strs.length == 1) {
            // From API 24 the flagged overload with compact mode is used, and earlier versions
            // fall back to the older overload. Both use HtmlHttpImageGetter to load img tags into
            // the text view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                htmlTextView.setText(removeHtmlBottomPadding(Html.fromHtml(strs[0], Html.FROM_HTML_MODE_COMPACT, new HtmlHttpImageGetter(htmlTextView), null)));
            } else
                htmlTextView.setText(removeHtmlBottomPadding(Html.fromHtml(strs[0], new HtmlHttpImageGetter(htmlTextView), null)));
        } else if (strs.length == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                htmlTextView.setText(removeHtmlBottomPadding(Html.fromHtml(strs[1], Html.FROM_HTML_MODE_COMPACT, new HtmlHttpImageGetter(htmlTextView), null)));
            } else
                htmlTextView.setText(removeHtmlBottomPadding(Html.fromHtml(strs[1], new HtmlHttpImageGetter(htmlTextView), null)));
        }

        // Uses the first entry of img_array as the product picture, so every post needs at least
        // one image; get(0) throws on an empty list.
        GlideUtil.getInstance().load(mContext, item.getImg_array().get(0), (ImageView) helper.getView(R.id.itempic), true);
        GlideUtil.getInstance().load(mContext, item.getImg(), (ImageView) helper.getView(R.id.head), true);

        htmlTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false at the end leaves the long click unconsumed, so the view's
                // default long-press handling can still run after the copy.
                Toast.makeText(mContext, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                // Preferences keep the same raw content as the clipboard, so it does not start the
                // clipboard search.
                SharePreUtil.getInstance(mContext).setClip(item.getContent());
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip;
                String text = item.getContent().toString();
                myClip = ClipData.newPlainText("Label", text);
                myClipboard.setPrimaryClip(myClip);
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Service.VIBRATOR_SERVICE);
                // A 100 ms vibration confirms the copy alongside the toast.
                vibrator.vibrate(100);
                return false;
            }
        });


        // An item id of "0" marks a post with no linked product. The product row and share button
        // are hidden and the images are shown as a grid.
        if (item.getItemid().equals("0")) {

            helper.getView(R.id.recycler_view2).setVisibility(View.VISIBLE);
            helper.getView(R.id.recycler_view).setVisibility(View.GONE);
            helper.getView(R.id.lay).setVisibility(View.GONE);
            helper.getView(R.id.share_num).setVisibility(View.GONE);


            RecyclerView Rv = (RecyclerView) helper.getView(R.id.recycler_view2);
            // A new layout manager and a new ImageAdapter are created on every bind, so a recycled
            // row never keeps the image list of the post it showed before.
            Rv.setLayoutManager(new GridLayoutManager(mContext, 3));
            ImageAdapter adapter = new ImageAdapter(mContext, R.layout.item_commend_image2);
            Rv.setAdapter(adapter);
            adapter.setNewData(item.getImg_array());

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // The full image list is rebuilt as PhotoBeans so that PhotoActivity can page
                    // through every image, starting at the tapped index.
                    ArrayList<PhotoBean> images = new ArrayList<>();
                    List<String> list = item.getImg_array();

                    for (String it : list) {
                        PhotoBean bean = new PhotoBean();
                        bean.setPhoto_url(it);

                        images.add(bean);
                    }
                    Intent intent = new Intent(mContext, PhotoActivity.class);
                    intent.putExtra("paths", images);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });

        } else {

            // Product posts reverse every visibility from the picture-only branch. This matters
            // because a recycled row may last have shown a picture-only post.
            helper.getView(R.id.recycler_view2).setVisibility(View.GONE);
            helper.getView(R.id.recycler_view).setVisibility(View.VISIBLE);
            helper.getView(R.id.lay).setVisibility(View.VISIBLE);
            helper.getView(R.id.share_num).setVisibility(View.VISIBLE);


            // Status "0" makes the share button and the product row open the item detail. Any
            // other status shows the is_down marker, greys both buttons, and clears their click
            // handlers, which a recycled row may still hold.
            if (item.getStatus().equals("0")) {
                helper.getView(R.id.share_num).setOnClickListener(new SingleClickListener() {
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
                        // The detail screen gets the post's first image as the product picture,
                        // matching the image shown in the row.
                        intent.putExtra("itempic", item.getImg_array().get(0));
                        mContext.startActivity(intent);
                    }
                });

                helper.getView(R.id.is_down).setVisibility(View.GONE);
                helper.getView(R.id.share_num).setBackgroundResource(R.drawable.shape_orange12);
                helper.getView(R.id.ok).setBackgroundResource(R.drawable.shape_orange12);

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
            } else {
                helper.getView(R.id.is_down).setVisibility(View.VISIBLE);
                helper.getView(R.id.share_num).setBackgroundResource(R.drawable.shape_dcdcdc12);
                helper.getView(R.id.ok).setBackgroundResource(R.drawable.shape_dcdcdc12);
                helper.getView(R.id.share_num).setOnClickListener(null);
                helper.getView(R.id.lay).setOnClickListener(null);
            }

            RecyclerView Rv = (RecyclerView) helper.getView(R.id.recycler_view);
            // A horizontal linear layout lays the images out as one scrolling strip instead of the
            // grid used by picture-only posts.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            Rv.setLayoutManager(layoutManager);

            ImageAdapter adapter = new ImageAdapter(mContext, R.layout.item_commend_image);
            Rv.setAdapter(adapter);
            adapter.setNewData(item.getImg_array());

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    ArrayList<PhotoBean> images = new ArrayList<>();
                    List<String> list = item.getImg_array();

                    for (String it : list) {
                        PhotoBean bean = new PhotoBean();
                        bean.setPhoto_url(it);

                        images.add(bean);
                    }

                    // Same launch as the grid branch: every image of the post, plus the position
                    // tapped in this strip.
                    Intent intent = new Intent(mContext, PhotoActivity.class);
                    intent.putExtra("paths", images);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Removes every trailing '\n' from the rendered HTML so the text view does not reserve blank
     * lines below the content. "Hi\n\n" becomes "Hi", text made only of newlines becomes empty,
     * and null is returned unchanged.
     */
    private static CharSequence removeHtmlBottomPadding(CharSequence text) {
        if (text == null) {
            return null;
        }

        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text = text.subSequence(0, text.length() - 1);
        }

        return text;
    }


}
