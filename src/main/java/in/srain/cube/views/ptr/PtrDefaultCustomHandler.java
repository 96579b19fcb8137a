package in.srain.cube.views.ptr;

import android.view.View;

/**
 * The usual checks for a {@link PtrCustomHandler}: the content may be pulled down at its top
 * and pulled up at its bottom (RecyclerView, AbsListView, ScrollView or any scrolling view).
 */
public abstract class PtrDefaultCustomHandler implements PtrCustomHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    public static boolean checkContentCanBePulledUp(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
