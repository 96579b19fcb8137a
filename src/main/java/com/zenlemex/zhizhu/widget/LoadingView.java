package com.zenlemex.zhizhu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;

/**
 * An overlay over a screen's content that shows its load state: loading, failed (retry calls
 * onReload), no result (optionally with a refresh button that calls onRefresh), not logged in,
 * or no fans. It starts hidden; finish() hides it again.
 */
public class LoadingView extends FrameLayout {

    private View progress;
    private View stateLay;
    private ImageView stateImg;
    private TextView stateText;
    private TextView stateBtn;
    private OnLoadListener mListener;
    private int noResultImg = R.drawable.widget_no_result;
    private String noResultText;
    private String refreshText;
    private boolean isNoResult;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_loading_view, this, true);
        progress = findViewById(R.id.lv_progress);
        stateLay = findViewById(R.id.lv_state);
        stateImg = (ImageView) findViewById(R.id.lv_img);
        stateText = (TextView) findViewById(R.id.lv_text);
        stateBtn = (TextView) findViewById(R.id.lv_btn);
        noResultText = context.getString(R.string.widget_no_result);
        refreshText = context.getString(R.string.widget_refresh);
        if (getBackground() == null) {
            setBackgroundResource(R.color.white);
        }
        // The overlay takes the touches, so the content under it can't be used meanwhile.
        setClickable(true);
        setVisibility(GONE);
    }

    public void setLoadListener(OnLoadListener listener) {
        mListener = listener;
    }

    public void loading() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        stateLay.setVisibility(GONE);
    }

    public void finish() {
        setVisibility(GONE);
    }

    public void fail() {
        show(R.drawable.widget_load_fail, getContext().getString(R.string.widget_load_fail),
                getContext().getString(R.string.widget_reload), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onReload();
                        }
                    }
                });
    }

    public void noResult() {
        noResultHasText(noResultText);
    }

    public void noResultHasText(String msg) {
        show(noResultImg, msg, null, null);
        isNoResult = true;
    }

    public void noResultWithRefresh() {
        show(noResultImg, noResultText, refreshText, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
        isNoResult = true;
    }

    /**
     * The image of the no-result states; it also replaces the one shown now if a no-result state
     * is showing.
     */
    public void setNoResultImg(int drawableRes) {
        noResultImg = drawableRes;
        if (isNoResult) {
            stateImg.setImageResource(drawableRes);
        }
    }

    /**
     * The text of noResult() and noResultWithRefresh(), and the word of the latter's button.
     */
    public void setNoResultToast(String text, String btnText) {
        noResultText = text;
        refreshText = btnText;
    }

    public void login(String text, int imgRes, String btnText, OnClickListener listener) {
        show(imgRes, text, btnText, listener);
    }

    public void noFans(OnClickListener listener) {
        show(R.drawable.widget_no_result, getContext().getString(R.string.widget_no_fans),
                getContext().getString(R.string.widget_invite), listener);
    }

    private void show(int img, String text, String btnText, OnClickListener listener) {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        stateLay.setVisibility(VISIBLE);
        stateImg.setImageResource(img);
        stateText.setText(text);
        stateBtn.setVisibility(btnText == null ? GONE : VISIBLE);
        stateBtn.setText(btnText);
        stateBtn.setOnClickListener(listener);
        isNoResult = false;
    }

    public interface OnLoadListener {
        void onRefresh();

        void onReload();
    }
}
