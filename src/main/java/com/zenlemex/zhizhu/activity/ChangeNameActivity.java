/*
 * Lets the user edit their nickname and submit it to the update_info_api endpoint. The field
 * starts with the name passed in the intent, a clear button appears only while the field holds
 * non-blank text, and a successful response closes the screen.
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
import com.zenlemex.zhizhu.util.CommonUtil;
import com.zenlemex.zhizhu.util.SingleClickListener;
import com.zenlemex.zhizhu.util.StatusBarUtil;
import com.talratra.sdk.net.ResponseInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChangeNameActivity extends BaseActivity {
    private EditText nameEt;

    @Override
    public void initView() {
        showBack();
        showTitle("修改昵称");
        StatusBarUtil.setStatusBarTran(this);
        View view = findViewById(R.id.top_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtil.getStatusBarHeight(this) + CommonUtil.dip2px(this, 45)));
        } else view.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 45)));

        nameEt = (EditText) findViewById(R.id.name_et);
        // The placeholder text 请设置昵称 marks an unset name, so it is not copied into the field,
        // which stays empty for typing.
        if (!getIntStr("name").equals("请设置昵称")) {
            nameEt.setText(getIntStr("name"));
        }
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text made only of spaces counts as empty here, so the clear button is hidden for
                // it.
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
                // Only a zero-length field is rejected with a toast; the text is sent as typed,
                // without trimming.
                if (!TextUtils.isEmpty(nameEt.getText().toString())) {
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("do", "update_info_api");
                    map.put("nickname", nameEt.getText().toString());
                    map.put("type", "update_nickname");
                    request(map);
                } else {
                    showToast("请输入昵称");
                }
            }
        });

        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires onTextChanged, which hides the clear button again.
                nameEt.setText("");
            }
        });
    }

    @Override
    public void onResponse(ResponseInfo info) {
        super.onResponse(info);
        // Only the nickname update's response is handled here. On success the screen closes
        // through back; on failure it stays open with the typed text.
        if (isDo(info.params, "update_info_api")) {
            if (info.isRequestOk) {
                onBackPressed();
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_change_name;
    }
}
