/*
 * Splash screen that sizes the slogan and a bottom spacer to the screen, then decides how to
 * leave. On first launch an agreement dialog must be confirmed, which records acceptance. After
 * that, and on later launches, a logged-in user triggers a member_api request whose response,
 * whether ok or not, leads to interMain; other users go to interMain directly. interMain asks for
 * phone-state permission on API 23 and up, or else calls goNext, which opens MainActivity on page
 * 1 after a short pause and closes the splash.
 */
package com.zenlemex.zhizhu.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.common.PermissionConstant;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SharePreUtil;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.zenlemex.zhizhu.widget.AgreeDialogManager;
import com.umeng.analytics.AnalyticsConfig;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;

public class SplashScreenActivity extends BasePermActivity {


    private String jpushData;

    @Override
    public void getParameters() {
        super.getParameters();
        jpushData = getIntent().getStringExtra("JPUSH_DATA");
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_splash;
    }

    private long startTime;
    private long minTime = 1000 * 2;

    @Override
    public void initView() {
        isSplash = true;
        StatusBarUtil.setStatusBarTran(this);
        ImageView imageView = findViewById(R.id.slogan);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Slogan width is the screen width divided by 1.36 and its bottom margin is 13% of the
        // screen height; for example, a 1080x1920 screen gives 794px and 249px. The spacer view
        // below gets the same 13% height.
        params.width = (int) (CommonUtil.getScreenWidth(this) / 1.36);
        params.bottomMargin = (int) (CommonUtil.getScreenHeight(this) * 0.13);
        imageView.setLayoutParams(params);
        View view = findViewById(R.id.view);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) view.getLayoutParams();
        p.height = (int) (CommonUtil.getScreenHeight(this) * 0.13);
        view.setLayoutParams(p);
    }

    @Override
    public void initData() {
        // The flow waits on the agreement dialog until it is confirmed, then runs the same login
        // branch as for a returning user.
        if (!SharePreUtil.getInstance(this).getAgress()) {
            AgreeDialogManager agreeDialogManager = new AgreeDialogManager(this, new AgreeDialogManager.onConfirmClickListenr() {
                @Override
                public void onConfirm() {
                    SharePreUtil.getInstance(SplashScreenActivity.this).setAgress(true);
                    // 获取会员信息
                    if (isLogin(false)) {
                        LinkedHashMap<String, String> ps1 = new LinkedHashMap<>();
                        ps1.put("do", "member_api");
                        request(ps1);
                    } else
                        interMain();
                }
            });
            agreeDialogManager.showNoticeDialog();
        } else {
            // 获取会员信息
            if (isLogin(false)) {
                LinkedHashMap<String, String> ps1 = new LinkedHashMap<>();
                ps1.put("do", "member_api");
                request(ps1);
            } else
                interMain();
        }

    }

    public void interMain() {
        String channel = AnalyticsConfig.getChannel(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, navigation waits for the phone-state permission result, after
            // which doPermissinosSuc calls goNext.
            checkPermission();
        } else {
            goNext();
        }
        System.currentTimeMillis();
        long startTime = this.startTime;
    }

    private void goNext() {
        // Sleeps 300 ms on a worker thread so the splash stays visible briefly; an interrupt only
        // prints the trace and carries on. finish right after startActivity keeps the splash out
        // of the back stack.
        new Thread() {
            @Override
            public void run() {
                try
                {
                    Thread.sleep(300);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                Intent it = new Intent(SplashScreenActivity.this, MainActivity.class);
                it.putExtra("PAGE", "1");
                startActivity(it);

                finish();
            }

        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponse(ResponseInfo response) {
        super.onResponse(response);

        // Only the member_api response is handled here; a failed request still moves on through
        // interMain.
        if (isDo(response.params, "member_api")) {
            if (response.isRequestOk) {
                // The member data is saved first so that LoginStorage.read can supply the user id
                // bound as the JPush alias, with sequence 0.
                LoginStorage.save(this, response.content);
                // 极光推送 绑定userId
                JPushInterface.setAlias(this, 0, LoginStorage.read(this).getMember().getUserid());
                interMain();
            } else
                interMain();
        }
    }


    // 自定义处理权限
    @Override
    protected String[] getPermissions() {
        // Phone-state permissions gate the move to MainActivity on API 23 and up.
        return PermissionConstant.PERMS_PHONE_STATE;
    }

    @Override
    protected void doPermissinosSuc() {
        goNext();
    }


}
