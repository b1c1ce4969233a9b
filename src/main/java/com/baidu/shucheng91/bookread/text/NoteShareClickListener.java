/*
 * Click handler for the note-share screen. One button closes the screen at once; the other closes
 * it only after the result has been saved.
 */
package com.baidu.shucheng91.bookread.text;

import android.view.View;

import com.nd.android.pandareader.dudu.R;

class NoteShareClickListener implements View.OnClickListener {
    final NoteShareActivity activity;

    NoteShareClickListener(NoteShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without saving.
            case R.id.a0t:
                activity.hideKeyboardAndFinish();
                break;
            case R.id.a0u:
                // If saving reports false, the screen stays open so the user can keep editing.
                if (activity.saveResultAndReturn()) {
                    activity.hideKeyboardAndFinish();
                }
                break;
            default:
                break;
        }
    }
}
