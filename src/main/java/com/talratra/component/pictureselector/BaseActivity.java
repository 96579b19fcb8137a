/*
 * Helper methods for activities that share a title bar layout: each show method looks up one fixed
 * bar view by id, sets its text or icon and click listener, and makes it visible. They must be
 * called after setContentView with a layout that contains those ids, otherwise findViewById
 * returns null and the cast view throws. The left back arrow and the left image share one slot, so
 * showing one hides the other.
 */
package com.talratra.component.pictureselector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class BaseActivity extends Activity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the back arrow, which finishes this activity on tap, and hides the left image so only
     * one left control is visible.
     */
    public void showBack() {
        ImageView backImg = (ImageView) findViewById(R.id.left_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseActivity.this.finish();
            }
        });
        backImg.setVisibility(View.VISIBLE);
        findViewById(R.id.left_image).setVisibility(View.GONE);
    }

    public void showLeft(int icon, View.OnClickListener listener) {
        ImageView leftImg = (ImageView) findViewById(R.id.left_image);
        leftImg.setImageResource(icon);
        leftImg.setOnClickListener(listener);
        leftImg.setVisibility(View.VISIBLE);
        findViewById(R.id.left_back).setVisibility(View.GONE);
    }

    /**
     * Unlike the two-argument version this sets no listener, so a listener set earlier on the left
     * image stays attached.
     */
    public void showLeft(int icon) {
        ImageView leftImg = (ImageView) findViewById(R.id.left_image);
        leftImg.setImageResource(icon);
        leftImg.setVisibility(View.VISIBLE);
        findViewById(R.id.left_back).setVisibility(View.GONE);
    }

    public void showRightTv(String title, View.OnClickListener listener) {
        TextView rightTv = (TextView) findViewById(R.id.right_tv);
        rightTv.setText(title);
        rightTv.setOnClickListener(listener);
        rightTv.setVisibility(View.VISIBLE);
    }

    public void showLeftTv(String title, View.OnClickListener listener) {
        TextView leftTv = (TextView) findViewById(R.id.left_tv);
        leftTv.setText(title);
        leftTv.setOnClickListener(listener);
        leftTv.setVisibility(View.VISIBLE);
    }

    public void showRight(int icon, View.OnClickListener listener) {
        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setImageResource(icon);
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps whatever image the right view already shows and only replaces its listener.
     */
    public void showRight(View.OnClickListener listener) {
        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(View.VISIBLE);
    }

    public void showRight(int icon) {
        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setImageResource(icon);
        rightImage.setVisibility(View.VISIBLE);
    }

    public void showTitle(String title) {
        TextView tv_title = (TextView) findViewById(R.id.center_title);
        tv_title.setText(title);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * showTime goes straight to Toast.makeText, so it is expected to be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG rather than a count of milliseconds.
     */
    public void showToast(String msg, int showTime) {
        Toast.makeText(this, msg, showTime).show();
    }
}
