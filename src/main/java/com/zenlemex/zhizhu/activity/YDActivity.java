/*
 * Shows one page of a seven-page full-screen image sequence, chosen by the "PAGE" value. The
 * background image variant is picked by the screen's width-to-height ratio. The next button opens
 * a new instance with PAGE plus one and finishes the current one, so only one page sits on the
 * back stack at a time. On page 7, the next button shows the end image and opens MainActivity, as
 * the jump button does on every page.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;

public class YDActivity extends BaseActivity {


    private ImageView back;


    @Override
    public int getRootViewId() {
        return R.layout.activity_yd;
    }

    @Override
    public void initView() {


        back = (ImageView) findViewById(R.id.back);
        StatusBarUtil.setStatusBarTran(this);

        // Each page uses the same ratio bands: above 0.55 picks the _1920 image, above 0.5 picks
        // _2160, above 0.48 picks _2250, and anything lower picks _2340. For example, 1080 by 1920
        // gives 0.5625 and the _1920 image, while 1080 by 2340 gives about 0.4615 and the _2340
        // image. A PAGE outside "1" to "7" leaves the layout's own background.
        if (getIntStr("PAGE").equals("1")) {
            if (getBL() > 0.55) {
                back.setImageResource(R.mipmap.bg1_1920);
            } else if (getBL() > 0.5) {
                back.setImageResource(R.mipmap.bg1_2160);
            } else if (getBL() > 0.48) {
                back.setImageResource(R.mipmap.bg1_2250);
            } else {
                back.setImageResource(R.mipmap.bg1_2340);
            }
        } else if (getIntStr("PAGE").equals("2")) {
            if (getBL() > 0.55) {
                back.setImageResource(R.mipmap.bg2_1920);
            } else if (getBL() > 0.5) {
                back.setImageResource(R.mipmap.bg2_2160);
            } else if (getBL() > 0.48) {
                back.setImageResource(R.mipmap.bg2_2250);
            } else {
                back.setImageResource(R.mipmap.bg2_2340);
            }
        } else if (getIntStr("PAGE").equals("3")) {
            if (getBL() > 0.55) {
                back.setImageResource(R.mipmap.bg3_1920);
            } else if (getBL() > 0.5) {
                back.setImageResource(R.mipmap.bg3_2160);
            } else if (getBL() > 0.48) {
                back.setImageResource(R.mipmap.bg3_2250);
            } else {
                back.setImageResource(R.mipmap.bg3_2340);
            }
        } else if (getIntStr("PAGE").equals("4")) {
            if (getBL() > 0.55) {
                back.setImageResource(R.mipmap.bg4_1920);
            } else if (getBL() > 0.5) {
                back.setImageResource(R.mipmap.bg4_2160);
            } else if (getBL() > 0.48) {
                back.setImageResource(R.mipmap.bg4_2250);
            } else {
                back.setImageResource(R.mipmap.bg4_2340);
            }
        } else if (getIntStr("PAGE").equals("5")) {
            if (getBL() > 0.55) {
                back.setImageResource(R.mipmap.bg5_1920);
            } else if (getBL() > 0.5) {
                back.setImageResource(R.mipmap.bg5_2160);
            } else if (getBL() > 0.48) {
                back.setImageResource(R.mipmap.bg5_2250);
            } else {
                back.setImageResource(R.mipmap.bg5_2340);
            }
        } else if (getIntStr("PAGE").equals("6")) {
            if (getBL() > 0.55) {
                back.setImageResource(R.mipmap.bg6_1920);
            } else if (getBL() > 0.5) {
                back.setImageResource(R.mipmap.bg6_2160);
            } else if (getBL() > 0.48) {
                back.setImageResource(R.mipmap.bg6_2250);
            } else {
                back.setImageResource(R.mipmap.bg6_2340);
            }
        } else if (getIntStr("PAGE").equals("7")) {
            if (getBL() > 0.55) {
                back.setImageResource(R.mipmap.bg7_1920);
            } else if (getBL() > 0.5) {
                back.setImageResource(R.mipmap.bg7_2160);
            } else if (getBL() > 0.48) {
                back.setImageResource(R.mipmap.bg7_2250);
            } else {
                back.setImageResource(R.mipmap.bg7_2340);
            }
        }


        // The jump button skips the remaining pages, and finish removes this page so back does not
        // return to it.
        findViewById(R.id.jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(YDActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Only the last page swaps the next icon for the end image and leaves the sequence.
        if (getIntStr("PAGE").equals("7")) {
            ((ImageView) findViewById(R.id.next)).setImageResource(R.mipmap.end_b);
            findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(YDActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        } else {
            ((ImageView) findViewById(R.id.next)).setImageResource(R.mipmap.next_b);
            findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(YDActivity.this, YDActivity.class);
                    // The PAGE string is parsed, incremented and stored back as a string; for
                    // example, "3" becomes "4" for the next instance.
                    intent.putExtra("PAGE", String.valueOf(Integer.parseInt(getIntStr("PAGE")) + 1));
                    startActivity(intent);
                    finish();
                }
            });
        }
    }


    private float getBL() {
        // Width and height are converted to floats so the division is not integer division.
        // Portrait screens give values below 1, which the bands in initView compare against.
        float w = Float.parseFloat("" + CommonUtil.getScreenWidth(this));
        float h = Float.parseFloat("" + CommonUtil.getScreenHeight(this));
        return w / h;
    }

    @Override
    public void initData() {

    }
}
