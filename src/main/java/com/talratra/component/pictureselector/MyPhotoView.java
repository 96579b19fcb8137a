/*
 * A PhotoView subclass whose constructors pass the context, attributes and default style straight
 * to PhotoView, as layout inflation and code that builds the view need.
 */
package com.talratra.component.pictureselector;

import android.content.Context;
import android.util.AttributeSet;

import com.talratra.component.pictureselector.photoview.PhotoView;

public class MyPhotoView extends PhotoView {


    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MyPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public void loadImage(String path) {

    }
}
