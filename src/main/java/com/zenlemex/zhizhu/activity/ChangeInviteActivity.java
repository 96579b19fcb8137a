/*
 * Lets the user replace their invite code. initView fills the field from the stored login, keeps
 * the clear button in step with the text, and on OK sends the trimmed code through the inherited
 * request method. The reply arrives in onResponse, which recognises it by the echoed "do" param
 * via isDo and closes the screen when isRequestOk is set. initData does nothing here, and
 * getRootViewId names the layout.
 */
package com.zenlemex.zhizhu.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlemex.zhizhu.R;
import com.zenlemex.zhizhu.bean.LoginBean;
import com.zenlemex.zhizhu.common.LoginStorage;
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Edits the user's own invite code and sends it as update_yaoqingma. The screen closes only after
 * the server accepts it.
 */
public class ChangeInviteActivity extends BaseActivity {
    private EditText codeEt;

    @Override
    public void initView() {
        showBack();
        showTitle("修改邀请码");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        // From KITKAT on, the top view gets the status bar height added to its 45dp bar; older
        // versions get only the 45dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 45)));

        codeEt = (EditText) findViewById(R.id.code_et);
        // The field starts with the current code from the stored login.
        LoginBean bean = LoginStorage.read(this);
        // Each link is checked, so a missing login, a missing member or an empty code all fall to
        // the else branch. In that branch the field stays empty and the clear button is hidden by
        // hand. When a code is filled in, the clear button keeps its layout visibility.
        if (bean != null && bean.getMember() != null && !TextUtils.isEmpty(bean.getMember().getYaoqingma())) {
            codeEt.setText(bean.getMember().getYaoqingma());
        } else {
            findViewById(R.id.clear).setVisibility(View.GONE);
        }
        // The watcher is added after the prefill, so the setText above does not trigger it; that
        // is why the else branch hides the clear button itself.
        codeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text hides the clear button, matching the trimmed emptiness
                // check on submit.
                if (s.toString().trim().equals("")) {
                    findViewById(R.id.clear).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.clear).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.ok).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick() {
                // The text is trimmed before the check and again for the request, so "  ab12 " is
                // sent as "ab12", and "   " shows the toast without sending anything.
                if (!TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                    // This map comes back as ResponseInfo.params, and onResponse matches on its
                    // "do" entry.
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("do", "update_info_api");
                    map.put("yaoqingma", codeEt.getText().toString().trim());
                    map.put("type", "update_yaoqingma");
                    request(map);
                } else {
                    showToast("请输入邀请码");
                }
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher, which then hides the clear button.
                codeEt.setText("");
            }
        });
    }

    @Override
    public void onResponse(ResponseInfo info) {
        // The base handler runs first for every reply, including failed ones and replies to other
        // requests.
        super.onResponse(info);
        // On failure (e.g. the code is taken) the server's message is toasted and the screen stays.
        if (isDo(info.params, "update_info_api")) {
            // Only isRequestOk decides here: a reply that arrived (isOk) but was refused leaves
            // the screen open.
            if (info.isRequestOk) {
                showToast("邀请码修改成功");
                onBackPressed();
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_change_invite;
    }
}
