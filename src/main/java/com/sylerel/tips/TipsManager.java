/*
 * Shows one tips bar at a time across the top of the host activity's content view; each new call
 * first removes the bar already shown. The bar holds the text and an optional close button, and a
 * tap on it opens url in a viewer. A delayed task removes the bar after the given seconds. The
 * shared mTipsView field lets that task tell whether its bar is still the current one.
 */
package com.sylerel.tips;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sylerel.framework.util.StringUtil;
import cc.sylerel.publicclass.config.HostConfig;

/**
 * A tips bar over the top of the host's activity, removed after the given seconds.
 */
public class TipsManager {
    private static final TipsManager INSTANCE = new TipsManager();
    private View mTipsView;

    public static TipsManager getInstance() {
        return INSTANCE;
    }

    public void showTipsViewForSecond(int seconds, String content, final String url, int msgId, int tipsType,
                                      String pkgName, String gameTitle, int size, boolean effect, boolean showClose) {
        final Activity activity = HostConfig.getInstance().mHostActivity;
        // Nothing is shown when no host activity is set.
        if (activity == null) {
            return;
        }
        removeTips();
        final LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.argb(220, 0, 0, 0));
        TextView text = new TextView(activity);
        text.setText(content);
        text.setTextColor(Color.WHITE);
        // This padding is in pixels, not dp.
        text.setPadding(24, 16, 24, 16);
        // Weight 1 with zero width lets the text take the leftover width, which keeps the close
        // button at the end.
        bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (showClose) {
            TextView close = new TextView(activity);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setPadding(24, 16, 24, 16);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeTips();
                }
            });
            bar.addView(close);
        }
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the bar does nothing when url is empty.
                if (!StringUtil.isEmpty(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        ViewGroup parent = activity.findViewById(android.R.id.content);
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (effect) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(500);
            bar.startAnimation(fadeIn);
        }
        mTipsView = bar;
        // seconds * 1000L multiplies in long, so 5 seconds gives 5000 ms.
        bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This check stops an old timer from removing a newer bar. If tip A is shown at 0
                // s for 5 s and tip B at 2 s, A's timer fires at 5 s, finds B current, and leaves
                // it.
                if (mTipsView == bar) {
                    removeTips();
                }
            }
        }, seconds * 1000L);
    }

    private void removeTips() {
        if (mTipsView != null) {
            ((ViewGroup) mTipsView.getParent()).removeView(mTipsView);
            mTipsView = null;
        }
    }
}
