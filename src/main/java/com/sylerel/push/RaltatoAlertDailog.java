/*
 * Shows a prompt inflated from the plug-in's "dkm_alert_dialog" layout and filled from fields that
 * callers set beforehand. replaceResource, setMessage, setCancelButtonShow and setDialogListener
 * only store values. onCreate reads them once, so changes made after it has run don't reach the
 * views. A click on either button first dismisses the prompt, then tells the listener which button
 * was pressed.
 */
package com.sylerel.push;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.sylerel.framework.util.AkRePlugin;
import cc.sylerel.framework.util.ResourcesUtil;

/**
 * The prompt with a title, a message, an ok button and an optional cancel button.
 */
public class RaltatoAlertDailog extends AkBaseActivity implements View.OnClickListener {

    public interface GameDialogListener {
        void onclick();

        void onCencel();
    }

    private String mTitle;
    private String mMessage;
    private String mOkText;
    private String mCancelText;
    /**
     * This is false by default, so the cancel button stays hidden unless setCancelButtonShow(true)
     * runs before onCreate.
     */
    private boolean mCancelButtonShow;
    private GameDialogListener mListener;
    private Button mOkButton;
    private Button mCancelButton;

    public RaltatoAlertDailog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and its ids live in the plug-in's package, so they are looked up through the
        // plug-in context. The layout must contain views named alert_title, alert_message,
        // alert_ok and alert_cancel.
        mContext = AkRePlugin.getPluginContext();
        setContentView(View.inflate(mContext, ResourcesUtil.getLayoutId(mContext, "dkm_alert_dialog"), null));

        ((TextView) findViewById(ResourcesUtil.getViewID(mContext, "alert_title"))).setText(mTitle);
        ((TextView) findViewById(ResourcesUtil.getViewID(mContext, "alert_message"))).setText(mMessage);
        mOkButton = findViewById(ResourcesUtil.getViewID(mContext, "alert_ok"));
        mCancelButton = findViewById(ResourcesUtil.getViewID(mContext, "alert_cancel"));
        mOkButton.setText(mOkText);
        mCancelButton.setText(mCancelText);
        mCancelButton.setVisibility(mCancelButtonShow ? View.VISIBLE : View.GONE);
        mOkButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    public void replaceResource(String title, String content, String okText, String cancelText) {
        mTitle = title;
        mMessage = content;
        mOkText = okText;
        mCancelText = cancelText;
    }

    public void setMessage(String text) {
        mMessage = text;
    }

    public void setCancelButtonShow(boolean show) {
        mCancelButtonShow = show;
    }

    public void setDialogListener(GameDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The prompt is dismissed even when no listener is set.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v == mOkButton) {
            mListener.onclick();
        } else if (v == mCancelButton) {
            mListener.onCencel();
        }
    }
}
