/*
 * Runs on the given looper and turns message codes into UI effects. Most codes show a short or
 * long toast with a text from UpdateMessages. Codes 9 and 24 unpack a list from obj and choose a
 * dialog by the patch's cmd. An arg1 of 21 means forceUpdate, arg2 carries the request id, and
 * codes with no case are ignored.
 */
package com.baidu.shucheng.updatemgr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.updatemgr.download.UpdateFiles;
import com.baidu.shucheng.updatemgr.download.UpdateMessages;
import com.baidu.shucheng91.common.ToastHelper;

import java.util.List;

class UpdateHandler
        extends Handler
{
    final UpdateManager2 manager;

    UpdateHandler(UpdateManager2 manager, Looper looper)
    {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 5:
                try
                {
                    // The toasts for codes 5 and 13 are wrapped, so an exception while showing
                    // them is printed rather than thrown out of handleMessage. Code 19 shows the
                    // same message 111 as code 5, but without the wrap.
                    ToastHelper.showShort(UpdateMessages.getMessage(111));
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                break;
            case 9:
            {
                // obj holds [save path, patch]
                List list = (List)message.obj;
                int requestId = message.arg2;
                // A null list, or one of any other size, reports codes 2 and 8 with -1 to the
                // manager's updateCallback, the same as a missing patch.
                if ((list != null) && (list.size() == 2))
                {
                    String savePath = (String)list.get(0);
                    Patch patch = (Patch)list.get(1);
                    // For example, arg1 = 21 gives true, and any other value, such as 0, gives
                    // false.
                    boolean forceUpdate = message.arg1 == 21;
                    if (TextUtils.isEmpty(savePath)) {
                        // An empty or null path falls back to the download directory from
                        // UpdateFiles.
                        savePath = UpdateFiles.getDownloadDir();
                    }
                    if (patch != null)
                    {
                        String cmd = patch.getCmd();
                        // cmd is compared ignoring case, so "Optional" also matches. "optional"
                        // and any unmatched cmd, including null, both reach
                        // checkPatchAndShowDialog; only "force" reaches showOptionalDialog.
                        if ("optional".equalsIgnoreCase(cmd)) {
                            manager.checkPatchAndShowDialog(forceUpdate, requestId, savePath, patch);
                            break;
                        }
                        if ("force".equalsIgnoreCase(cmd))
                        {
                            manager.showOptionalDialog(forceUpdate, requestId, savePath, patch);
                            break;
                        }
                        manager.checkPatchAndShowDialog(forceUpdate, requestId, savePath, patch);
                        break;
                    }
                    // A list that holds a null patch reports codes 2 and 8 with -1 to the
                    // manager's updateCallback.
                    manager.updateCallback.onProgress(requestId, 2, 8, -1);
                    break;
                }
                manager.updateCallback.onProgress(requestId, 2, 8, -1);
                break;
            }
            case 11:
                ToastHelper.showShort(UpdateMessages.getMessage(99));
                break;
            case 12:
                ToastHelper.showShort(UpdateMessages.getMessage(100));
                break;
            case 13:
                try
                {
                    ToastHelper.showLong(UpdateMessages.getMessage(119));
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
                break;
            case 14:
                ToastHelper.showShort(UpdateMessages.getMessage(101));
                break;
            case 15:
                ToastHelper.showShort(UpdateMessages.getMessage(107));
                break;
            case 16:
                ToastHelper.showShort(UpdateMessages.getMessage(102));
                break;
            case 17:
                ToastHelper.showShort(UpdateMessages.getMessage(103));
                break;
            case 18:
                ToastHelper.showShort(UpdateMessages.getMessage(104));
                break;
            case 19:
                ToastHelper.showShort(UpdateMessages.getMessage(111));
                break;
            case 20:
                ToastHelper.showShort(UpdateMessages.getMessage(105));
                break;
            case 23:
                ToastHelper.showShort(UpdateMessages.getMessage(120));
                break;
            case 24:
            {
                // obj holds [patch, stat type, version code, app path, callback]
                List list = (List)message.obj;
                boolean forceUpdate = message.arg1 == 21;
                int requestId = message.arg2;
                // The list is read by position, so the sender must use the order [patch, stat
                // type, version code, app path, callback]. Element 2 must be a non-null Integer.
                // Any other size reports nothing, unlike case 9.
                if ((list != null) && (list.size() == 5))
                {
                    Patch patch = (Patch)list.get(0);
                    String statType = (String)list.get(1);
                    int versionCode = ((Integer)list.get(2)).intValue();
                    String appPath = (String)list.get(3);
                    UpdateCallback callback = (UpdateCallback)list.get(4);
                    if (patch != null)
                    {
                        String cmd = patch.getCmd();
                        // "optional" goes to showSilentDialog, while "force" and "force_silence"
                        // both go to showForceDialog. Any other cmd, including null, shows nothing
                        // and reports nothing.
                        if ("optional".equalsIgnoreCase(cmd)) {
                            manager.showSilentDialog(forceUpdate, requestId, patch, statType, versionCode, appPath, callback);
                            break;
                        }
                        if ("force".equalsIgnoreCase(cmd))
                        {
                            manager.showForceDialog(forceUpdate, requestId, patch, statType, versionCode, appPath, callback);
                            break;
                        }
                        if ("force_silence".equalsIgnoreCase(cmd))
                        {
                            manager.showForceDialog(forceUpdate, requestId, patch, statType, versionCode, appPath, callback);
                        }
                        break;
                    }
                    // A null patch is reported to the callback taken from the list, not to the
                    // manager's updateCallback, so that element must be non-null.
                    callback.onProgress(requestId, 2, 8, -1);
                }
                break;
            }
            default:
                break;
        }
    }
}
