/*
 * Shows the reading-interface settings page: two rows are made visible or hidden, and their
 * buttons selected or not, from SettingPrefs.isChapterNameControl and isReadDetailControl. The
 * back button and the a15 and a17 rows all share one ReadUiClickListener. State is read once in
 * onCreate and there is no onResume refresh, so a preference changed elsewhere shows only after
 * the activity is recreated.
 */
package com.baidu.shucheng91.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.shucheng91.SlidingBackActivity;
import com.nd.android.pandareader.dudu.R;

public class SettingReadUIActivity extends SlidingBackActivity
{
  View flipView;
  View scrollView;
  View flipButton;
  View scrollButton;
  private View.OnClickListener clickListener = new ReadUiClickListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.et);
    onLoginSuccess();
  }

  private void onLoginSuccess()
  {
      TextView titleView = (TextView) findViewById(R.id.qu);
      titleView.setText(R.string.t3);

      View backButton = findViewById(R.id.qr);
      backButton.setVisibility(View.VISIBLE);
      backButton.setOnClickListener(clickListener);

      this.flipView = findViewById(R.id.a13);
      this.scrollView = findViewById(R.id.a14);
      this.flipButton = findViewById(R.id.a16);
      this.scrollButton = findViewById(R.id.a18);
      // Visibility and selection are set together, so each row and its button agree with the
      // stored flag.
      if (SettingPrefs.isChapterNameControl())
      {
          this.flipView.setVisibility(View.VISIBLE);
          this.flipButton.setSelected(true);
      }
      else
      {
          this.flipView.setVisibility(View.GONE);
          this.flipButton.setSelected(false);
      }
      if (SettingPrefs.isReadDetailControl())
      {
          this.scrollView.setVisibility(View.VISIBLE);
          this.scrollButton.setSelected(true);
      }
      else
      {
          this.scrollView.setVisibility(View.GONE);
          this.scrollButton.setSelected(false);
      }
      findViewById(R.id.a15).setOnClickListener(this.clickListener);
      findViewById(R.id.a17).setOnClickListener(this.clickListener);
  }
}
