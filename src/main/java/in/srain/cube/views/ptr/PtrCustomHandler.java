package in.srain.cube.views.ptr;

import android.view.View;

/**
 * The handler of a {@link PtrPuRongLayout}: ultra-ptr's pull-down refresh ({@link PtrHandler})
 * plus the pull-up that loads more.
 */
public interface PtrCustomHandler extends PtrHandler {

    /**
     * Asked while the finger moves up; the pull-up starts only when this answers true.
     */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    /**
     * Fired when a pull-up is released past the footer; {@link PtrFrameLayout#refreshComplete()}
     * ends it.
     */
    void onLoadMoreBegin(PtrFrameLayout frame);
}
