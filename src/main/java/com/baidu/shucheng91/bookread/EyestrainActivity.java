/*
 * Shows the eye-rest screen over the reader, sliding in and out with custom transitions and hiding
 * its two hint views at first. Two checks decide whether the hints appear: one on each resume,
 * which looks for a TextViewerActivity, and one run once on the main looper 500 ms after creation
 * by EyestrainCheckHandler, which reads the hint fields directly. Tapping the text hint goes to
 * EyestrainButtonListener, which closes a matching reading screen and this activity.
 */
package com.baidu.shucheng91.bookread;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.baidu.shucheng91.ActivityType;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.SuperViewerActivity;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.nd.android.pandareader.dudu.R;

public class EyestrainActivity extends SuperViewerActivity {
    View textHintView;
    View otherHintView;

    @Override
    public ActivityType getActivityType() {
        return ActivityType.eye_strain;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setScreen(0, false);
        setContentView(R.layout.eb);
        findViewById(R.id.zq).setOnClickListener(new EyestrainClickListener(this));
        textHintView = findViewById(R.id.zs);
        otherHintView = findViewById(R.id.zr);
        textHintView.setOnClickListener(new EyestrainButtonListener(this));
        textHintView.setVisibility(View.GONE);
        otherHintView.setVisibility(View.GONE);
        // Runs once, 500 ms after creation. It can show or hide the hints again after onResume has
        // already set them.
        new EyestrainCheckHandler(this, Looper.getMainLooper()).sendEmptyMessageDelayed(0, 500L);
        overridePendingTransition(R.anim.s, R.anim.a1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStackManager.getInstance().logStack();
        // Both hint views follow this one lookup. They are visible only when the stack holds an
        // activity matched by TextViewerFilter.
        BaseActivity activity = ActivityStackManager.getInstance().popActivityOfType(new TextViewerFilter(this));
        textHintView.setVisibility(activity != null ? View.VISIBLE : View.GONE);
        otherHintView.setVisibility(activity == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.a1, R.anim.v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
