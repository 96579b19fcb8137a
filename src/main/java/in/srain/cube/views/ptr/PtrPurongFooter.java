/*
 * Shows a looping frame animation below the content while a refresh runs, driven through the
 * PtrUIHandler callbacks. Prepare shows the container and loads a fresh animation, begin starts
 * it, complete stops it, and reset stops it and hides the container.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrPurongFooter extends FrameLayout implements PtrUIHandler {
    private ImageView mImageView;
    /**
     * Must reference the drawable the image view currently shows, so it is reassigned each time
     * the image resource is replaced.
     */
    private AnimationDrawable progressDra;

    public PtrPurongFooter(Context context) {
        super(context);
        initView();
    }

    public PtrPurongFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrPurongFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.purong_foot, this);
        mImageView = (ImageView) footer.findViewById(R.id.image_view);
        // The cast requires the layout's image to be an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        progressDra = (AnimationDrawable) mImageView.getDrawable();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        this.findViewById(R.id.main_lay).setVisibility(View.INVISIBLE);
        progressDra.stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        this.findViewById(R.id.main_lay).setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.drawable.pullrefresh_animation);
        // setImageResource swaps in a new drawable, so keeping the old reference would start and
        // stop an animation that is no longer displayed.
        progressDra = (AnimationDrawable) mImageView.getDrawable();
        progressDra.stop();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressDra.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressDra.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

}
