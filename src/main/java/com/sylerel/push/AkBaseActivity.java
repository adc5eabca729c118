/*
 * Subclass of AkBaseDialog that forwards construction and onCreate to its parent, also keeping the
 * given Context in a public field.
 */
package com.sylerel.push;

import android.content.Context;
import android.os.Bundle;

public class AkBaseActivity extends AkBaseDialog {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public AkBaseActivity(Context context) {
        super(context);
        // Keeps the context that was passed to the parent constructor, readable later through
        // mContext.
        this.mContext = context;
    }

    public AkBaseActivity(Context context, int Style) {
        super(context, Style);
        this.mContext = context;
    }

    public Context mContext; // 上下文对象
}
