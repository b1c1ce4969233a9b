/*
 * Variant of the detail page for sites that BaseBookDetailActivity.start routes here. After the
 * base builds its views, it hides several sections and reports itself as an ObleTec site. It swaps
 * the status and description text once the book is bound. Clicks are throttled per view. The
 * R.id.dl button asks for login and then shows an information dialog, and every other button falls
 * back to the base handler.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.BookDetailBaseInfoBean;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import cn.stats.agent.StatsAgent;

/**
 * Detail screen for ObleTec sites. It hides several sections and asks for login before buying.
 */
public class ObleTecBookDetailActivity extends BaseBookDetailActivity
implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initViews() {
    super.initViews();
    // These views exist only after super.initViews, so the hiding must come after that call.
    findViewById(R.id.h_).setVisibility(View.GONE);
    findViewById(R.id.hx).setVisibility(View.GONE);
    findViewById(R.id.i1).setVisibility(View.GONE);
    findViewById(R.id.i2).setVisibility(View.GONE);
    findViewById(R.id.i3).setVisibility(View.GONE);
    hideTagsSection();
    hideSecondaryViews();
  }

  @Override
  protected boolean isObleTecSite() {
    return true;
  }

  @Override
  protected void onBookDetailBound(BookDetailBaseInfoBean bookDetail) {
    TextView descriptionText = findViewById(R.id.gu);
    bookStatusText.setText(getResources().getString(R.string.hd));
    descriptionText.setText(
        getResources()
            .getString(R.string.ch, getResources().getString(R.string.v1)));

  }

  @Override
  public void onClick(View v) {
    // Drops the click unless CommonUtils.isCooldownElapsed, keyed on this view's hash code with
    // 500, reports the wait as over. The base handler is throttled the same way.
    if (!CommonUtils.isCooldownElapsed(v.hashCode(), 500)) {
      return;
    }
    switch (v.getId()) {
      case R.id.dl:
        // Does nothing if the screen is disabled. If the user is not logged in, ensureLoggedIn has
        // already opened the login screen.
        if (!isEnable() || !ensureLoggedIn()) {
          break;
        }
        DialogBuilder dialogBuilder = new DialogBuilder(this);
        dialogBuilder.setTitle(R.string.f5);
        dialogBuilder.setMessage(R.string.f6);
        dialogBuilder.setPositiveButton(R.string.k5, null);
        CommonDialog dialog = dialogBuilder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        trackEvent("buying");
        StatsAgent.onEvent(this, "book_detail_buy_btn_click");
        break;
      default:
        super.onClick(v);
        break;
    }
  }
}
