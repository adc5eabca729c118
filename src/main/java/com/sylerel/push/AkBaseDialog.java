/*
 * A Dialog that passes both constructors through to Dialog; themeResId picks the theme.
 */
package com.sylerel.push;

import android.app.Dialog;
import android.content.Context;

public class AkBaseDialog extends Dialog {

    public AkBaseDialog(Context context) {
        super(context);
    }

    public AkBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
