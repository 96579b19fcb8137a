/*
 * Modal message dialog with a single confirm button. The public constructor stores the text and
 * listener, reads the display width and builds the content view at once, so the dialog is ready to
 * show right after construction. Tapping outside does not close it; the button closes it and then
 * runs the listener if one was given.
 */
package com.talratra.component.pictureselector.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talratra.component.pictureselector.CommonUtil;
import com.talratra.component.pictureselector.R;

/**
 * @描述: 只带一个确认按钮的提示框
 */

public class AlertMsgDialog extends Dialog implements View.OnClickListener {

    private String content;
    private String confirm;
    private onConfirmListener mOnConfirmListener;
    /**
     * Screen width from CommonUtil.getDisplayWidth, used only to size the panel in initView.
     */
    private int displayWidth;

    private AlertMsgDialog(Context context) {
        super(context);
    }

    public AlertMsgDialog(Context context, String content, String confirm, onConfirmListener listener) {
        super(context, R.style.AlertDialog);
        this.content = content;
        this.confirm = confirm;
        mOnConfirmListener = listener;
        displayWidth = CommonUtil.getDisplayWidth(context);
        setContentView(initView());
    }

    private View initView() {
        setCanceledOnTouchOutside(false);
        View localView = LayoutInflater.from(getContext()).inflate(R.layout.alert_msg_dialog, null);
        LinearLayout layout = localView.findViewById(R.id.layout);
        // The panel spans the display width less 100 pixels (1080 gives 980), and its height fits
        // the content.
        layout.setLayoutParams(new LinearLayout.LayoutParams(displayWidth - 100, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView contentTv = localView.findViewById(R.id.content);
        Button confirmBtn = localView.findViewById(R.id.confirm);
        contentTv.setText(content);
        confirmBtn.setText(confirm);
        confirmBtn.setOnClickListener(this);
        return localView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener runs with the dialog already closing.
        dismiss();
        if (v.getId() == R.id.confirm) {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm();
            } else {
                dismiss();
            }
        }
    }


    public interface onConfirmListener {
        void onConfirm();
    }
}
