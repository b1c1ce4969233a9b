/*
 * Fragment showing a scan entry view: its button opens ScanResultActivity and passes the string
 * file_browser_action_scan_click to cn.b.b.f.a, and the root view follows the user-visible hint.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.shucheng.ui.base.BaseFragment;
import com.nd.android.pandareader.dudu.R;

public class ScanEntryFragment extends BaseFragment implements View.OnClickListener {
    private View scanButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        return View.inflate(getFragmentActivity(), R.layout.cl, null);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        this.scanButton = v.findViewById(R.id.su);
        this.scanButton.setOnClickListener(this);
    }

    /**
     * The hint can arrive before onCreateView, while getView() is null; the view created later
     * then keeps its default visibility.
     */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // The view from getView() is null-checked first. When the flag is false, GONE hides it without
        // reserving layout space.
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.su:
                startActivity(new Intent(getContext(), ScanResultActivity.class));
                cn.b.b.f.a(getContext(), "file_browser_action_scan_click");
                break;
            default:
                break;
        }
    }
}
