package com.zenlemex.zhizhu.widget;

import android.app.Dialog;
import android.content.Context;

import com.zenlemex.zhizhu.R;

/**
 * The small spinner shown while a request runs. Back closes it; touches outside do not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTransparent);
        setContentView(R.layout.widget_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}
