/*
 * Click listener that turns a tap into a back press on the Context it was built with.
 */
package com.welravia.videolibrary.player.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {
    final FullCoverVideo video;
    final Context context;

    BackClickListener(FullCoverVideo video, Context context) {
        this.video = video;
        this.context = context;
    }

    /**
     * The stored Context must be an Activity, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((Activity) context).onBackPressed();
    }
}
