/*
 * Receives the result of a load request on behalf of the Setting activity and decides whether to
 * show a bind prompt dialog or call switchAccount straight away. onPulled casts the pulled data
 * and hands it to handleResponse. onError hides the waiting indicator and shows a short toast. The
 * decision combines the binding state parsed from the response with the coin balance in
 * AccountManager's cached user info. In the dialog, the positive button goes to
 * WebViewClickListener and the negative button to LaterClickListener, which also ends in
 * switchAccount.
 */
package com.baidu.shucheng91.setting;

import android.text.TextUtils;

import com.baidu.netprotocol.ClientOAuthBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.account.AccountManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

class BindPromptCallback
    implements LoadCallback
{

    /**
     * Owning activity, used for its waiting indicator, dialogs and switchAccount. It is checked
     * with isFinishing before any UI work.
     */
    final Setting setting;

    BindPromptCallback(Setting setting)
    {
        this.setting = setting;
    }

    // Prompts the user to bind the account when it holds coins but has no phone or third-party binding.
    public void handleResponse(int tag, BdwxResponse response, LoadExtra extra)
    {
        // Starts true and is cleared below when the user info is missing or its coin balance is
        // zero or negative.
        boolean hasCoins = true;
        // A finishing activity gets neither a dialog nor an account switch, so the response is
        // dropped.
        if (!setting.isFinishing())
        {
            // bound is true when the account has a phone or any QQ, Weibo or Weixin binding. A
            // failed, empty or unparsable response leaves it false, which counts as unbound.
            boolean bound;
            if (response != null && response.getCode() == 0)
            {
                String result = response.getResult();
                if (!TextUtils.isEmpty(result))
                {
                    ClientOAuthBean clientoauthbean = ClientOAuthBean.getIns(result);
                    if (clientoauthbean != null)
                    {
                        setting.hideWaiting();
                        boolean hasPhone;
                        if (!TextUtils.isEmpty(clientoauthbean.getPhone()))
                        {
                            hasPhone = true;
                        } else
                        {
                            hasPhone = false;
                        }
                        ClientOAuthBean.OAuthList oauthlist = clientoauthbean.getList();
                        bound = hasPhone;
                        if (oauthlist != null)
                        {
                            int qq = oauthlist.getQq();
                            int weibo = oauthlist.getWeibo();
                            int weixin = oauthlist.getWeixin();
                            // Uses a non-short-circuit OR, so any one of the four sources makes
                            // bound true. Example: no phone, and only the weixin value passes
                            // isBinding, gives true.
                            bound = hasPhone | ClientOAuthBean.isBinding(qq) | ClientOAuthBean.isBinding(weibo) | ClientOAuthBean.isBinding(weixin);
                        }
                    } else
                    {
                        bound = false;
                    }
                } else
                {
                    bound = false;
                }
            } else
            {
                bound = false;
            }
            UserInfoBean userinfobean = AccountManager.getInstance().getUserInfo();
            if (userinfobean != null)
            {
                if (userinfobean.getUserPandaCoin() <= 0)
                {
                    hasCoins = false;
                }
            } else
            {
                hasCoins = false;
            }
            // Example: unbound with 5 coins shows the dialog. Bound, or unbound with 0 coins, goes
            // straight to switchAccount.
            if (!bound && hasCoins)
            {
                (new DialogBuilder(setting)).setTitle(R.string.y9).setMessage(R.string.y7).setPositiveButton(R.string.k1, new WebViewClickListener(this)).setNegativeButton(R.string.k4, new LaterClickListener(this)).create().show();
            } else
            {
                setting.switchAccount();
            }
            // Runs after both branches, so the indicator is hidden even when parsing failed
            // earlier.
            setting.hideWaiting();
            return;
        } else
        {
            return;
        }
    }

    public void onError(int tag, int errorCode, LoadExtra extra)
    {
        setting.hideWaiting();
        ToastHelper.showShortResId(R.string.y8);
    }

    public void onPulled(int tag, Object data, LoadExtra extra)
    {
        // The pulled data must be a BdwxResponse, since any other type throws ClassCastException
        // here.
        handleResponse(tag, (BdwxResponse)data, extra);
    }
}
