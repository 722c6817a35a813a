/*
 * A modal dialog with a custom style that inflates its own layout, lets callers fill its title and
 * hint through chained setters, and passes the user's button choice to the callback before
 * cancelling itself.
 */
package com.ixtato.money.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixtato.money.R;
import com.ixtato.money.listener.UpdateAppCallback;

public class ConfirmDialog extends Dialog {

    UpdateAppCallback mCallback;
    private TextView mContentTv;
    private TextView mHintTv;

    public ConfirmDialog(Context context, UpdateAppCallback callback) {
        super(context, R.style.CustomDialog);
        mCallback = callback;
        // The layout is inflated in the constructor because setContent and setHint write into the
        // text views looked up there.
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_update_confirm, null);
        mView.findViewById(R.id.dialog_confirm_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button reports 1 and the cancel button reports 0, each before
                // cancel() closes the dialog.
                mCallback.callback(1);
                cancel();
            }
        });
        mView.findViewById(R.id.dialog_confirm_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.callback(0);
                cancel();
            }
        });
        mHintTv = (TextView) mView.findViewById(R.id.hint);
        mContentTv = (TextView) mView.findViewById(R.id.dialog_confirm_title);
        super.setContentView(mView);
    }

    /**
     * Returns this so calls chain, e.g. new ConfirmDialog(ctx,
     * cb).setContent(text).setHint(hint).show().
     */
    public ConfirmDialog setContent(String content) {
        mContentTv.setText(content);
        return this;
    }
    public ConfirmDialog setHint(String hint) {
        mHintTv.setText(hint);
        return this;
    }
}
