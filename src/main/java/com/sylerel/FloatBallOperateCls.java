/*
 * Builds the float ball, its red dot and a text bubble in code, and pins them to the host
 * activity's content view at the start edge, vertically centred. init must run after
 * HostConfig.mHostActivity is set; until it has run, the dot and bubble calls do nothing. Tapping
 * the ball hides the dot and reports, through TimeDifferenceCls, how long the dot had waited since
 * a stored start. The single shared instance holds the views.
 */
package com.sylerel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.publicclass.calctime.TimeDifferenceCls;
import cc.sylerel.publicclass.config.HostConfig;

/**
 * The SDK's float ball at the left edge of the host's activity, with a red dot and a text bubble.
 */
public class FloatBallOperateCls {
    private static final FloatBallOperateCls INSTANCE = new FloatBallOperateCls();
    private TextView mDot;
    private TextView mBubble;
    /**
     * This is posted only from showBubbleView, after init has set mBubble, so it never meets a
     * null bubble.
     */
    private final Runnable mHideBubble = new Runnable() {
        @Override
        public void run() {
            mBubble.setVisibility(View.GONE);
        }
    };

    public static FloatBallOperateCls getInstance() {
        return INSTANCE;
    }

    /**
     * Each call adds another ball to the current activity and points mDot and mBubble at the
     * newest views.
     */
    public void init() {
        Activity activity = HostConfig.getInstance().mHostActivity;
        if (activity == null) {
            return;
        }
        // Sizes are given in dp and scaled by density: 48 dp at density 2.0 makes a 96-pixel ball.
        float dp = activity.getResources().getDisplayMetrics().density;
        TextView ball = new TextView(activity);
        ball.setText("SDK");
        ball.setTextColor(Color.WHITE);
        ball.setGravity(Gravity.CENTER);
        ball.setBackground(oval(Color.rgb(33, 110, 200)));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 reports the elapsed time only if calcRedPointTime("floatBall", 1) stored
                // a start; otherwise nothing is sent.
                setDotVis(false, null);
                TimeDifferenceCls.calcRedPointTime("floatBall", 0);
            }
        });
        mDot = new TextView(activity);
        mDot.setTextColor(Color.WHITE);
        mDot.setTextSize(8);
        mDot.setBackground(oval(Color.RED));
        mDot.setVisibility(View.GONE);
        mBubble = new TextView(activity);
        mBubble.setTextColor(Color.BLACK);
        mBubble.setBackgroundColor(Color.rgb(255, 248, 200));
        mBubble.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
        mBubble.setVisibility(View.GONE);

        FrameLayout ballFrame = new FrameLayout(activity);
        ballFrame.addView(ball, new FrameLayout.LayoutParams((int) (48 * dp), (int) (48 * dp)));
        // TOP|END places the dot over the ball's upper corner on the end side.
        ballFrame.addView(mDot, new FrameLayout.LayoutParams((int) (12 * dp), (int) (12 * dp), Gravity.TOP | Gravity.END));
        LinearLayout root = new LinearLayout(activity);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(ballFrame);
        root.addView(mBubble);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public boolean isShowDot() {
        return mDot != null && mDot.getVisibility() == View.VISIBLE;
    }

    /** text, when not null, is shown inside the dot. */
    public void setDotVis(boolean show, String text) {
        if (mDot == null) {
            return;
        }
        // A null text leaves the dot empty.
        mDot.setText(text);
        mDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows text beside the ball and hides it after millis. kind is -1 for a message bubble, 0 for the email bubble. */
    public void showBubbleView(String text, int millis, int msgId, int kind) {
        if (mBubble == null) {
            return;
        }
        AKLogUtil.d("showBubbleView msgId = " + msgId + ", kind = " + kind);
        mBubble.setText(text);
        mBubble.setVisibility(View.VISIBLE);
        // Dropping the pending hide gives each bubble its full time. A 3000 ms bubble shown at 0
        // ms and another shown at 2000 ms both vanish at 5000 ms.
        mBubble.removeCallbacks(mHideBubble);
        mBubble.postDelayed(mHideBubble, millis);
    }

    /**
     * Each call makes a new drawable, so the ball and the dot don't share one.
     */
    private static GradientDrawable oval(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        return shape;
    }
}
