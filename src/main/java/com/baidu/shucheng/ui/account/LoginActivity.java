/*
 * Login screen that hosts either an AccountFragment or a WebLoginFragment in container cg and
 * swaps them with showLoginFragment and showWebLoginFragment. Each AccountFragment it hosts gets
 * this activity's DataLoader and DrawableLoader, including one restored after recreation. A
 * starter can pass a refresh URL and a clear-history flag, which onLoginSuccess sends as a local
 * broadcast before finishing and asking BenefitManager to refresh. Back presses go to the current
 * fragment first, and QQ and Weibo SSO results are forwarded to their SDKs.
 */
package com.baidu.shucheng.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng.ui.bookshelf.benefit.BenefitManager;
import com.nd.android.pandareader.dudu.R;
import com.tencent.tauth.Tencent;

public class LoginActivity
  extends BaseActivity
  implements View.OnClickListener, LoginFinishListener
{
  EditText accountInput;
  EditText passwordInput;
  private AccountFragment loginFragment;
  private DataLoader dataLoader;
  private DrawableLoader drawableLoader;
  
  public static void start(Context context)
  {
    startWithRefresh(context, null, false);
  }
  
  /**
   * Sets no refresh_url extra, so onLoginSuccess sends no refresh broadcast for logins started
   * here.
   */
  public static void startForResult(Activity activity, int requestCode)
  {
    activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
  }
  
  public static void startWithRefresh(Context context, String refreshUrl, boolean clearHistory)
  {
    Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("refresh_url", refreshUrl);
    intent.putExtra("clear_history", clearHistory);
    context.startActivity(intent);
  }
  
  private AccountFragment getLoginFragment()
  {
    // Creates the fragment once and reuses it. A fragment restored by the fragment manager in
    // onCreate is not stored in this field.
    if (this.loginFragment == null) {
      this.loginFragment = AccountFragment.newInstance();
    }
    return this.loginFragment;
  }
  
  public void showLoginFragment()
  {
    AccountFragment fragment = getLoginFragment();
    // Loaders are set on every call, so the cached fragment always carries this activity's loaders
    // when it replaces a WebLoginFragment.
    fragment.setTaskHandler(this.drawableLoader);
    fragment.setNetHandler(this.dataLoader);
    getSupportFragmentManager().beginTransaction().replace(R.id.cg, fragment, null).commitAllowingStateLoss();
  }
  
  public void showWebLoginFragment(String first, String second)
  {
    WebLoginFragment fragment = WebLoginFragment.newInstance(first, second);
    getSupportFragmentManager().beginTransaction().replace(R.id.cg, fragment, null).commitAllowingStateLoss();
  }
  
  @Override
  protected void enterAnimation() {}
  
  @Override
  protected void exitAnimation() {}
  
  @Override
  public void finish()
  {
    super.finish();
    overridePendingTransition(0, R.anim.ay);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back on ACTION_DOWN goes to the current fragment first. The activity handles it only
    // when the fragment does not consume it.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
    {
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.cg);
      if ((fragment instanceof AccountFragment))
      {
        if (((AccountFragment)fragment).onBack()) {
          return true;
        }
      }
      else if (((fragment instanceof WebLoginFragment)) && (((WebLoginFragment)fragment).handleBackPressed())) {
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 11101) {
      Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }
    if (WeiboShare.ssoHandler != null) {
      WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Tapping the container outside the inputs hides the soft keyboard.
    case R.id.cg: 
      CommonUtils.hideSoftInput(this);
      return;
    default: 
      return;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The enter animation az is set before super.onCreate, and finish() pairs it with the exit
    // animation ay.
    overridePendingTransition(R.anim.az, 0);
    super.onCreate(savedInstanceState);
    StatHelper.logEvent(ApplicationInit.appContext, "loginRegister", null);
    setContentView(R.layout.a5);
    findViewById(R.id.cg).setOnClickListener(this);
    this.dataLoader = new DataLoader();
    this.drawableLoader = new DrawableLoader();
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = fragmentManager.findFragmentById(R.id.cg);
    // Only an empty container gets a new login fragment, so after recreation the restored fragment
    // is kept. Either way an AccountFragment gets the new loaders, because they are created again
    // for each activity.
    if (fragment == null)
    {
      fragment = getLoginFragment();
      fragmentManager.beginTransaction().add(R.id.cg, fragment, null).commitAllowingStateLoss();
    }
    if ((fragment instanceof AccountFragment))
    {
      AccountFragment accountFragment = (AccountFragment)fragment;
      accountFragment.setNetHandler(this.dataLoader);
      accountFragment.setTaskHandler(this.drawableLoader);
    }
    this.accountInput = ((EditText)findViewById(R.id.sw));
    this.passwordInput = ((EditText)findViewById(R.id.pz));
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // ssoHandler is shared static state, so it is cleared when this screen goes away.
    WeiboShare.ssoHandler = null;
  }
  
  @Override
  public void onLoginSuccess()
  {
    Intent intent = getIntent();
    if (intent != null)
    {
      String refreshUrl = intent.getStringExtra("refresh_url");
      boolean clearHistory = intent.getBooleanExtra("clear_history", false);
      // The broadcast is sent only when a non-empty URL was passed in. clear_history is forwarded
      // with it and defaults to false.
      if (!TextUtils.isEmpty(refreshUrl))
      {
        Intent refreshIntent = new Intent("action.baidu.wx.refresh.by.url");
        refreshIntent.putExtra("url", refreshUrl);
        refreshIntent.putExtra("clear_history", clearHistory);
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshIntent);
      }
    }
    // The activity finishes first, and then a visible benefit view is refreshed.
    finish();
    notifyBookshelfRefresh();
  }
  
  private void notifyBookshelfRefresh()
  {
    BenefitManager benefitManager = BenefitManager.getInstance();
    // getInstance may return null, in which case nothing is refreshed.
    if (benefitManager != null) {
      benefitManager.refreshIfShowing();
    }
  }
}
