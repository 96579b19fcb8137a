/*
 * A modal two-button confirmation dialog that shows a message and reports which button was pressed
 * to an optional listener. The view is built in onCreate, so showCancel must be called before the
 * first show() if the cancel button and its divider line are to be hidden.
 */
package com.zenlemex.zhizhu.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenlemex.zhizhu.R;

public class ConfirmDialog extends Dialog {

    private Context mContext;
    private onConfirmClickListenr mListener;
    private boolean showCancel = true;
    private String msg;

    public ConfirmDialog(Context context, String msg, onConfirmClickListenr listener) {
        super(context, R.style.DialogTransparent);
        mContext = context;
        mListener = listener;
        this.msg = msg;
        // Neither outside taps nor the back key close it, so the two buttons are the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void showCancel(boolean showcancel) {
        showCancel = showcancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);

        setContentView(view);
        ((TextView) view.findViewById(R.id.msg)).setText(msg);
        if (!showCancel) {
            findViewById(R.id.cancel).setVisibility(View.GONE);
            findViewById(R.id.cut_line).setVisibility(View.GONE);
        }
        // Both buttons dismiss before notifying; with a null listener they only dismiss.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }
        });
    }

    /**
     * Callback for the two buttons; one method fires for each button press.
     */
    public interface onConfirmClickListenr {
        void onCancel();

        void onConfirm();
    }
}
