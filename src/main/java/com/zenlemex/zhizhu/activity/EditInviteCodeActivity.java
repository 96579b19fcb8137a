package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Enters the inviter's code for a user who has none (opened after a first login and from the
 * settings) and sends it as update_helpid. Back skips it; the screen closes once the server
 * accepts the code.
 */
public class EditInviteCodeActivity extends BaseActivity {
    private EditText codeEt;

    @Override
    public void initView() {
        showBack();
        showTitle("填写邀请码");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 45)));

        codeEt = (EditText) findViewById(R.id.code_et);
        findViewById(R.id.ok).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                if (!TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("do", "update_info_api");
                    map.put("yaoqingma", codeEt.getText().toString().trim());
                    map.put("type", "update_helpid");
                    request(map);
                } else {
                    showToast("请输入邀请人的邀请码");
                }
            }
        });
    }

    @Override
    public void onResponse(ResponseInfo info) {
        super.onResponse(info);
        // An unknown or own code is refused by the server with a message; the screen stays.
        if (isDo(info.params, "update_info_api")) {
            if (info.isRequestOk) {
                showToast("邀请码填写成功");
                onBackPressed();
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_edit_invite_code;
    }
}
