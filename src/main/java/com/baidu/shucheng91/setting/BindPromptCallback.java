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

    final Setting setting;

    BindPromptCallback(Setting setting1)
    {
        setting = setting1;
    }

    // Prompts the user to bind the account when it holds coins but has no phone or third-party binding.
    public void handleResponse(int i, BdwxResponse bdwxresponse, LoadExtra loadextra)
    {
        boolean hasCoins = true;
        // Nothing is shown once the activity is finishing, so no dialog is attached to a window
        // that is going away.
        if (!setting.isFinishing())
        {
            // flag1 is true when the account has a phone or any QQ, Weibo or Weixin binding. A
            // failed, empty or unparsable response leaves it false, which counts as unbound.
            boolean flag1;
            if (bdwxresponse != null && bdwxresponse.getCode() == 0)
            {
                String s = bdwxresponse.getResult();
                if (!TextUtils.isEmpty(s))
                {
                    ClientOAuthBean clientoauthbean = ClientOAuthBean.getIns(s);
                    if (clientoauthbean != null)
                    {
                        setting.hideWaiting();
                        boolean flag;
                        if (!TextUtils.isEmpty(clientoauthbean.getPhone()))
                        {
                            flag = true;
                        } else
                        {
                            flag = false;
                        }
                        ClientOAuthBean.OAuthList oauthlist = clientoauthbean.getList();
                        flag1 = flag;
                        if (oauthlist != null)
                        {
                            int j = oauthlist.getQq();
                            int k = oauthlist.getWeibo();
                            int l = oauthlist.getWeixin();
                            flag1 = flag | ClientOAuthBean.isBinding(j) | ClientOAuthBean.isBinding(k) | ClientOAuthBean.isBinding(l);
                        }
                    } else
                    {
                        flag1 = false;
                    }
                } else
                {
                    flag1 = false;
                }
            } else
            {
                flag1 = false;
            }
            UserInfoBean userinfobean = AccountManager.getInstance().getUserInfo();
            if (userinfobean != null)
            {
                // A zero or negative balance, or no user info at all, counts as having no coins.
                if (userinfobean.getUserPandaCoin() <= 0)
                {
                    hasCoins = false;
                }
            } else
            {
                hasCoins = false;
            }
            // Only an unbound account with coins sees the prompt; every other case goes straight
            // to switchAccount.
            if (!flag1 && hasCoins)
            {
                (new DialogBuilder(setting)).setTitle(R.string.y9).setMessage(R.string.y7).setPositiveButton(R.string.k1, new WebViewClickListener(this)).setNegativeButton(R.string.k4, new LaterClickListener(this)).create().show();
            } else
            {
                setting.switchAccount();
            }
            setting.hideWaiting();
            return;
        } else
        {
            return;
        }
    }

    /**
     * On error there is no prompt and no account switch; the waiting indicator is hidden and a
     * toast is shown.
     */
    public void onError(int i, int j, LoadExtra loadextra)
    {
        setting.hideWaiting();
        ToastHelper.showShortResId(R.string.y8);
    }

    /**
     * The cast assumes the loader delivers a BdwxResponse; any other type throws
     * ClassCastException.
     */
    public void onPulled(int i, Object obj, LoadExtra loadextra)
    {
        handleResponse(i, (BdwxResponse)obj, loadextra);
    }
}
