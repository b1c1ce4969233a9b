/*
 * Shows a sign-in status tile that inflates a fixed layout into itself: a background view and two
 * text lines. One of three setters then switches it to the unsigned, signed-today or
 * already-signed look by setting both texts, their colors (except in the unsigned case) and the
 * background drawable. The background starts invisible and only appears once a setter has run.
 */
package com.baidu.shucheng.ui.view.framelayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

/**
 * 签到View
 */
public class SignStateFrameLayout extends FrameLayout {


    TextView primaryText;
    TextView secondaryText;
    View signBackground;

    public SignStateFrameLayout(Context context) {
        super(context);
        initViews(context, null);
    }

    public SignStateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SignStateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SignStateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * Every constructor runs this, so the three view fields are filled from the inflated layout
     * before any setter can use them.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.f9, this);
        signBackground = this.findViewById(R.id.a2n);
        // The tile shows no backdrop until one of the state setters picks a drawable and makes it
        // visible.
        signBackground.setVisibility(View.INVISIBLE);
        primaryText = (TextView) findViewById(R.id.a2o);
        secondaryText = (TextView) findViewById(R.id.a2p);
    }

    /**
     * 未签到
     */
    public void setUnsign(final String value, String signStr) {
        // Text colors are not set here, so they keep whatever an earlier setTodaySign or setSigned
        // call left, or the layout's defaults.
        primaryText.setText(value);
        secondaryText.setText(signStr);
        signBackground.setBackgroundResource(R.drawable.u9);
        signBackground.setVisibility(View.VISIBLE);
    }

    /**
     * 今日签到
     */
    public void setTodaySign(final String value, String signStr) {
        primaryText.setText(value);
        Resources resources = getResources();
        // Colors are read from resources on each call rather than cached, so they follow the
        // current configuration.
        primaryText.setTextColor(resources.getColor(R.color.ea));
        secondaryText.setText(signStr);
        secondaryText.setTextColor(resources.getColor(R.color.z));
        signBackground.setBackgroundResource(R.drawable.u5);
        signBackground.setVisibility(View.VISIBLE);
    }

    /**
     * 已签到
     */
    public void setSigned(final String value, String signStr) {
        // Both lines share one color in this state, while setTodaySign gives them two different
        // colors.
        primaryText.setText(value);
        Resources resources = getResources();
        primaryText.setTextColor(resources.getColor(R.color.e_));
        secondaryText.setText(signStr);
        secondaryText.setTextColor(resources.getColor(R.color.e_));
        signBackground.setBackgroundResource(R.drawable.u6);
        signBackground.setVisibility(View.VISIBLE);
    }

}
