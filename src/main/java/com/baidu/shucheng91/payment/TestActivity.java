/*
 * Activity that sets layout bw in onCreate, with empty view setup and click handling.
 */
package com.baidu.shucheng91.payment;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import com.baidu.shucheng91.BaseActivity;
import com.nd.android.pandareader.dudu.R;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.bw);
        initViews();
    }

    private void initViews() {}

    @Override
    public void onClick(View v) {
        // Only a default branch exists, so every click does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
