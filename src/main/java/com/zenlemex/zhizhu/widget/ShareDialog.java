/*
 * Builds a dialog that slides in at the bottom of the screen, with a save button, four share
 * buttons and a cancel button. The caller supplies the five action listeners at construction.
 * onCreate then inflates the layout and attaches each listener to its button by id. Cancel and
 * touches outside the dialog dismiss it.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenlemex.zhizhu.R;

import java.io.File;

public class ShareDialog extends Dialog {

  private static final int CROP_BIG_PICTURE_TAKE = 1002;

  private static final int TAKE_BIG_PICTURE = 1000;

  private int mAspectX = 1;

  private int mAspectY = 1;

  private View.OnClickListener twoListener;

  private View.OnClickListener oneListener;

  private View.OnClickListener threeListener;

  private View.OnClickListener fourListener;

  private View.OnClickListener fiveListener;

  private String mFileName;

  private File TEMP_PATH;

  private String mFileCropName;
  private Activity mActivity;

  public ShareDialog(Activity activity, View.OnClickListener oneListener,
      View.OnClickListener twoListener, View.OnClickListener threeListener,
      View.OnClickListener fourListener, View.OnClickListener fiveListener) {
    // The transparent theme, bottom gravity and window animation are all set here, before show()
    // triggers onCreate.
    super(activity, R.style.DialogTransparent);
    this.mActivity = activity;
    this.setCanceledOnTouchOutside(true);
    Window widow = this.getWindow();
    widow.setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams lp = widow.getAttributes();
    widow.setAttributes(lp);
    widow.setWindowAnimations(R.style.dialogWindowAnim);
    this.oneListener = oneListener;
    this.twoListener = twoListener;
    this.threeListener = threeListener;
    this.fourListener = fourListener;
    this.fiveListener = fiveListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View v = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share, null);
    // A very large minimum width makes the content stretch to the widest the window allows, so the
    // sheet spans the bottom of the screen.
    v.setMinimumWidth(10000);
    this.setContentView(v);
    // Listeners are passed straight through, so a null one leaves that button with no click
    // handler.
    findViewById(R.id.save).setOnClickListener(this.oneListener);
    findViewById(R.id.share_wx).setOnClickListener(this.twoListener);
    findViewById(R.id.share_friend).setOnClickListener(this.threeListener);
    findViewById(R.id.share_qqfriend).setOnClickListener(this.fourListener);
    findViewById(R.id.share_qzone).setOnClickListener(this.fiveListener);
    findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

  }

  @Override
  public void show() {
    super.show();
  }



}
