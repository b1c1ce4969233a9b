/*
 * Displays a single layout and holds no other behavior or state.
 */
package com.baidu.shucheng.ui.message;

import android.os.Bundle;

import com.baidu.shucheng91.BaseActivity;
import com.nd.android.pandareader.dudu.R;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce);

    }
}
