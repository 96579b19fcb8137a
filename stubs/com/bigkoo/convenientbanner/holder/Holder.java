/*
 * Stand-in written for this project: the page holder interface of ConvenientBanner (not served by
 * Maven Central). createView makes the page view; UpdateUI fills it with the page's data.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
