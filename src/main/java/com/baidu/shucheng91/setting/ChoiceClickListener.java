/*
 * Handles a pick in the single-choice dialog: dismisses it, stores the chosen index as the
 * eyestrain setting, and shows the matching label in modeText.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

import com.nd.android.pandareader.dudu.R;

class ChoiceClickListener implements android.content.DialogInterface.OnClickListener
{

    final Setting setting;

    ChoiceClickListener(Setting setting)
    {
        this.setting = setting;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        SettingPrefs.setEyestrainCumulate(which);
        if (setting.modeText != null)
        {
            // which indexes array ae directly, so the dialog items must follow that array's order.
            setting.modeText.setText(setting.getResources().getStringArray(R.array.ae)[which]);
            return;
        } else
        {
            return;
        }
    }
}
