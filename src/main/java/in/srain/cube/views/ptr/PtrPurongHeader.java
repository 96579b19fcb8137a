/*
 * Header version of the pull-to-refresh animation. It inflates a layout holding an animated image
 * and reacts to the PtrUIHandler refresh callbacks. The shared progressDra field is refreshed in
 * prepare and then started by begin and stopped by complete or reset. Pull distance is ignored, so
 * the picture does not follow the finger.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrPurongHeader extends FrameLayout implements PtrUIHandler {
    private ImageView mImageView;
    private AnimationDrawable progressDra;

    public PtrPurongHeader(Context context) {
        super(context);
        initView();
    }

    public PtrPurongHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PtrPurongHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the layout to the header, so the returned view is the
        // header itself.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.purong_head, this);
        mImageView = (ImageView) header.findViewById(R.id.image_view);
        progressDra = (AnimationDrawable) mImageView.getDrawable();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // INVISIBLE rather than GONE keeps the container's space in the layout while hiding it.
        // The lookup is repeated on every call, so main_lay must exist in the layout or this
        // throws NullPointerException.
        this.findViewById(R.id.main_lay).setVisibility(View.INVISIBLE);
        progressDra.stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        this.findViewById(R.id.main_lay).setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.drawable.pullrefresh_animation);
        // Re-read because the new resource replaces the drawable the field held.
        progressDra = (AnimationDrawable) mImageView.getDrawable();
        progressDra.stop();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressDra.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // Logs at error level under the tag "dev" on every completion.
        Log.e("dev", "...onUIRefreshComplete");
        progressDra.stop();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

    }

}
