/*
 * Screen that shows the phone number and third-party accounts linked to the user and lets the user
 * link or unlink them. Binding info is fetched asynchronously through dataLoader with
 * OAuthCallback, and updateBindingState redraws the rows from a ClientOAuthBean. Unlinking a bound
 * row passes checkBindable and a confirmation dialog. Linking an unbound row calls a login method
 * on a hidden AccountFragment that shares dataLoader. Login success and requests 2150 and 2151
 * reload the info, while QQ (11101) and Weibo SSO results are forwarded to those SDKs.
 */
package com.baidu.shucheng.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.netprotocol.ClientOAuthBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.api.UrlBuilder2;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.common.EmptyStateView;
import com.baidu.shucheng91.SlidingBackActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.share.weibo.WeiboShare;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.util.StatHelper;
import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareader.dudu.R;
import com.tencent.tauth.Tencent;

public class BindingActivity
  extends SlidingBackActivity
  implements View.OnClickListener, LoginFinishListener
{
  private View bindPhoneButton;
  private String bindUrl;
  private AccountFragment bindingFragment;
  private View qqRow;
  View qqState;
  DataLoader dataLoader;
  private View weiboRow;
  View weiboState;
  private View weixinRow;
  View weixinState;
  private View phoneIcon;
  private View phoneState;
  private TextView phoneNumber;
  EmptyStateView progressDialog;
  
  /**
   * Builds a confirmation dialog whose message names the account for type: 0 comes from the weixin
   * row, 1 from the qq row and 2 from the weibo row. Any other type leaves the name empty. Only
   * the positive button has a listener, BindClickListener, which gets the same type and view.
   */
  public void confirmUnbind(View view, int type)
  {
    DialogBuilder dialogBuilder = new DialogBuilder(this);
    dialogBuilder.setTitle(R.string.l6);
    String accountName = "";
    if (type == 0) {
      accountName = getString(R.string.a19);
    } else if (type == 1) {
      accountName = getString(R.string.sv);
    } else if (type == 2) {
      accountName = getString(R.string.a17);
    }
    dialogBuilder.setMessage(getString(R.string.zy, new Object[] { accountName }));
    dialogBuilder.setPositiveButton(R.string.y0, new BindClickListener(this, type, view));
    dialogBuilder.setNegativeButton(R.string.e3, null);
    dialogBuilder.create().show();
  }
  
  private void initPage()
  {
    // dataLoader and progressDialog must exist before loadBindingInfo runs.
    this.dataLoader = new DataLoader();
    this.progressDialog = new EmptyStateView(this, findViewById(R.id.ci), new BindingCallback(this));
    this.progressDialog.setNoDataText(R.string.po);
    loadBindingInfo();
    // After recreation the fragment manager already holds the fragment, so one is added only when
    // none is found. The network handler is attached either way because dataLoader is new for
    // each activity.
    this.bindingFragment = ((AccountFragment)getSupportFragmentManager().findFragmentById(R.id.cg));
    if (this.bindingFragment == null)
    {
      this.bindingFragment = AccountFragment.newInstance();
      Bundle arguments = new Bundle();
      // The fragment gets key_binding set to true and is added hidden. This screen only calls its
      // login methods and gives it dataLoader.
      arguments.putBoolean("key_binding", true);
      this.bindingFragment.setArguments(arguments);
      getSupportFragmentManager().beginTransaction().add(R.id.cg, this.bindingFragment).hide(this.bindingFragment).commitAllowingStateLoss();
    }
    this.bindingFragment.setNetHandler(this.dataLoader);
  }
  
  public static void start(Context context)
  {
    context.startActivity(new Intent(context, BindingActivity.class));
  }
  
  /**
   * Unlinking requires a network and a non-empty phone number in the TextView filled by
   * updateBindingState. Before binding info loads that text is empty, so unlinking is refused.
   * Each refusal shows a toast and returns false.
   */
  private boolean checkBindable()
  {
    boolean bindable = false;
    if (!DownloadManager.isNetworkAvailable()) {
      ToastHelper.showShortResId(R.string.fy);
    } else if (TextUtils.isEmpty(this.phoneNumber.getText().toString())) {
      ToastHelper.showShortResId(R.string.zw);
    } else {
      bindable = true;
    }
    return bindable;
  }
  
  private void setupViews()
  {
    View backButton = findViewById(R.id.qr);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(this);
    ((TextView)findViewById(R.id.qu)).setText(R.string.c3);
    View phoneLayout = findViewById(R.id.ck);
    View weixinLayout = findViewById(R.id.cx);
    View phoneBindLayout = findViewById(R.id.cq);
    View weiboLayout = findViewById(R.id.d3);
    View qqLayout = findViewById(R.id.d9);
    this.phoneIcon = phoneLayout.findViewById(R.id.cl);
    this.weixinState = weixinLayout.findViewById(R.id.cy);
    this.phoneState = phoneBindLayout.findViewById(R.id.cr);
    this.weiboState = weiboLayout.findViewById(R.id.d4);
    this.qqState = qqLayout.findViewById(R.id.d_);
    this.bindPhoneButton = findViewById(R.id.ct);
    this.weixinRow = findViewById(R.id.d0);
    this.weiboRow = findViewById(R.id.d6);
    this.qqRow = findViewById(R.id.db);
    this.phoneNumber = ((TextView)findViewById(R.id.cv));
    this.bindPhoneButton.setOnClickListener(this);
    this.weixinRow.setOnClickListener(this);
    this.weiboRow.setOnClickListener(this);
    this.qqRow.setOnClickListener(this);
  }
  
  /**
   * Maps server codes to toasts. For example, 11003 shows the same text as checkBindable's
   * missing-phone toast, and an unknown code such as 500 falls back to the 11002 text.
   */
  void showBindError(int errorCode)
  {
    String message;
    switch (errorCode)
    {
    case 10002: 
      message = getString(R.string.oj);
      break;
    case 11002: 
      message = getString(R.string.zx);
      break;
    case 11003: 
      message = getString(R.string.zw);
      break;
    default: 
      message = getString(R.string.zx);
      break;
    }
    ToastHelper.showShort(message);
  }
  
  /**
   * With a phone number, the number is shown, the bind button turns INVISIBLE (4) but keeps its
   * space, the phone row becomes clickable and the ck layout is hidden. Without one, the reverse
   * applies and the phone row ignores taps. The third-party rows change only when the bean has a
   * list, so a null list keeps their previous state.
   */
  void updateBindingState(ClientOAuthBean bean)
  {
    this.bindUrl = bean.getBindUrl();
    String phone = bean.getPhone();
    boolean hasPhone = !TextUtils.isEmpty(phone);
    this.phoneNumber.setVisibility(hasPhone ? 0 : 4);
    this.phoneNumber.setText(phone);
    this.bindPhoneButton.setVisibility(hasPhone ? 4 : 0);
    View phoneBindLayout = findViewById(R.id.cq);
    if (hasPhone)
    {
      phoneBindLayout.setEnabled(true);
      phoneBindLayout.setOnClickListener(this);
    }
    else
    {
      phoneBindLayout.setEnabled(false);
      phoneBindLayout.setOnClickListener(null);
    }
    this.phoneState.setSelected(hasPhone);
    if (hasPhone)
    {
      findViewById(R.id.ck).setVisibility(View.GONE);
    }
    else
    {
      findViewById(R.id.ck).setVisibility(View.VISIBLE);
      this.phoneIcon.setSelected(true);
    }
    ClientOAuthBean.OAuthList list = bean.getList();
    if (list != null)
    {
      int weixin = list.getWeixin();
      int qq = list.getQq();
      int weibo = list.getWeibo();
      // These selected states are what onClick reads to choose between unlink and login.
      boolean weixinBound = ClientOAuthBean.isBinding(weixin);
      boolean qqBound = ClientOAuthBean.isBinding(qq);
      boolean weiboBound = ClientOAuthBean.isBinding(weibo);
      this.weixinState.setSelected(weixinBound);
      this.weiboState.setSelected(weiboBound);
      this.qqState.setSelected(qqBound);
      setBindingItem(this.weixinRow, weixinBound, R.id.d1);
      setBindingItem(this.weiboRow, weiboBound, R.id.d7);
      setBindingItem(this.qqRow, qqBound, R.id.dc);
    }
  }
  
  public void loadBindingInfo()
  {
    // Only shows the waiting state and issues request 7001. The response is handled later by
    // OAuthCallback.
    showWaiting(false, 0);
    this.dataLoader.loadAsync(RequestType.ACT, 7001, UrlBuilder.getSettingsUrl(), BdwxResponse.class, null, null, new OAuthCallback(this), true);
  }
  
  @Override
  public void onClick(View view)
  {
    // Every click, including back, is dropped unless CommonUtils.isIntervalElapsed(1000) allows
    // it.
    if (!CommonUtils.isIntervalElapsed(1000)) {
      return;
    }
    switch (view.getId())
    {
    default: 
      return;
    case R.id.qr: 
      finish();
      return;
    case R.id.ct: 
      LoginManager.getInstance().login(this, new LoginStateListener(this));
      return;
    case R.id.cq: 
      // Opens the web page with request 2151. onActivityResult reloads binding info for that code
      // whatever the result code.
      CommWebViewActivity.startForResult(this, UrlBuilder2.getBookshelfUrl(), "", 2151);
      return;
    case R.id.d0: 
      if (view.isSelected())
      {
        if (checkBindable()) {
          confirmUnbind(view, 0);
        }
      }
      else {
        this.bindingFragment.onPhoneLogin();
      }
      return;
    case R.id.d6: 
      if (view.isSelected())
      {
        if (checkBindable()) {
          confirmUnbind(view, 2);
        }
      }
      else {
        this.bindingFragment.onWeiboLogin();
      }
      return;
    case R.id.db: 
      if (view.isSelected())
      {
        if (checkBindable()) {
          confirmUnbind(view, 1);
        }
      }
      else {
        this.bindingFragment.onThirdPartyLogin();
      }
      return;
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.z);
    setDecorBackgroundColor(0);
    StatHelper.logEvent(this, "thirdPartAccountBindPage", null);
    // setupViews must run before initPage because initPage starts loading, and updateBindingState
    // and checkBindable use the views looked up here.
    setupViews();
    initPage();
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 11101 goes to the Tencent SDK without a listener, and 2150 and 2151 reload binding
    // info. Every result is also offered to the Weibo SSO handler when one is set.
    if (requestCode == 11101) {
      Tencent.onActivityResultData(requestCode, resultCode, data, null);
    } else if ((requestCode == 2150) || (requestCode == 2151)) {
      loadBindingInfo();
    }
    if (WeiboShare.ssoHandler != null) {
      WeiboShare.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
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
    loadBindingInfo();
  }
  
  /**
   * Unbound rows show drawable qk on the left with text c1. Bound rows drop the drawable and show
   * c2.
   */
  final void setBindingItem(View view, boolean bound, int textViewId)
  {
    view.setSelected(bound);
    TextView textView = (TextView)view.findViewById(textViewId);
    if (!bound)
    {
      textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.qk, 0, 0, 0);
      textView.setText(R.string.c1);
      return;
    }
    textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    textView.setText(R.string.c2);
  }
}
