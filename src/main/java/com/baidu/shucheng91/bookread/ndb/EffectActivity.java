/*
 * Shows and edits the magazine page effect and speed kept in MagazineConfig. onResume reads the
 * stored indexes into the two value labels, and onCreateDialog builds single-choice dialogs with
 * id 1000 for the effect and 1001 for the speed. When the launching intent sets isonline, the
 * effect and style rows are greyed out, disabled and given no listeners. Back returns
 * selectedResult as the activity result.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookread.ndb.book.MagazineConfig;
import com.baidu.shucheng91.bookread.ndb.effect.EffectFactory;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.nd.android.pandareader.dudu.R;

public class EffectActivity extends BaseActivity {

    /**
     * Static, so it keeps its value across instances; onCreate overwrites it from the intent each
     * time, defaulting to false.
     */
    private static boolean isOnline = false;
    private LinearLayout effectLayout;
    private Button effectButton;
    TextView effectValueView;
    private LinearLayout styleLayout;
    private Button styleButton;
    TextView styleValueView;
    private TextView helpView;
    /**
     * These package-visible fields can be reached by classes in this package, such as the
     * listeners built with this activity.
     */
    int selectedEffect;
    int selectedStyle;
    /**
     * Stays -1 unless changed; it becomes the activity result on back.
     */
    int selectedResult = -1;
    MagazineConfig effectStore;
    String[] effectNames;
    String[] styleNames;

    private View.OnClickListener effectListener = new ShowFirstDialogListener(this);

    private View.OnClickListener styleListener = new ShowSecondDialogListener(this);
    private View.OnClickListener helpListener = new ConfirmResultListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.c5);
        // effectStore must exist before onResume calls refreshValues, and initViews must follow
        // setContentView so its lookups find the layout's views.
        effectStore = new MagazineConfig(this);
        isOnline = getIntent().getBooleanExtra("isonline", false);
        initViews();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The base result is discarded; ids other than 1000 and 1001 yield null.
        super.onCreateDialog(id);

        CommonDialog result = null;
        switch (id) {
            case 1000:
                result = new DialogBuilder(this).setTitle(R.string.os)
                        .setSingleChoiceItems(effectNames, selectedEffect, new FirstChoiceListener(this))
                        .setNegativeButton(R.string.e3, new CancelDialogListener(this)).create();
                break;
            case 1001:
                result = new DialogBuilder(this).setTitle(R.string.ot)
                        .setSingleChoiceItems(R.array.f, selectedStyle, new SecondChoiceListener(this))
                        .setNegativeButton(R.string.e3, new CancelOptionListener(this)).create();
                break;
        }
        return result;

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshValues();
    }

    private void refreshValues() {
        // Selections index straight into the label arrays, so a stored effect or speed outside
        // their range throws here; e.g. speed 2 needs at least three entries in R.array.f.
        effectNames = EffectFactory.getLabels(this);
        styleNames = this.getResources().getStringArray(R.array.f);
        selectedEffect = effectStore.getEffect();
        selectedStyle = effectStore.getSpeed();
        effectValueView.setText(effectNames[selectedEffect]);
        styleValueView.setText(styleNames[selectedStyle]);

    }

    private void initViews() {
        effectValueView = (TextView) this.findViewById(R.id.p4);
        styleValueView = (TextView) this.findViewById(R.id.p8);
        effectLayout = (LinearLayout) this.findViewById(R.id.p2);
        styleLayout = (LinearLayout) this.findViewById(R.id.p6);
        effectButton = (Button) this.findViewById(R.id.p5);
        styleButton = (Button) this.findViewById(R.id.p9);
        ((TextView) findViewById(R.id.qu)).setText(R.string.os);
        helpView = (TextView) findViewById(R.id.qs);
        helpView.setBackgroundResource(R.drawable.ce);
        // The help view is wired in both modes, unlike the effect and style rows.
        helpView.setOnClickListener(helpListener);
        if (isOnline) {
            this.findViewById(R.id.p1).setEnabled(false);
            effectValueView.setTextColor(Color.GRAY);
            styleValueView.setTextColor(Color.GRAY);
            styleButton.setTextColor(Color.GRAY);
            effectButton.setTextColor(Color.GRAY);
            ((TextView) this.findViewById(R.id.p3)).setTextColor(Color.GRAY);
            ((TextView) this.findViewById(R.id.p7)).setTextColor(Color.GRAY);
            effectButton.setClickable(false);
            effectLayout.setClickable(false);
            styleLayout.setClickable(false);
            styleButton.setClickable(false);
            effectButton.setEnabled(false);
            styleValueView.setEnabled(false);
            styleLayout.setEnabled(false);
            styleButton.setEnabled(false);
            effectButton.setEnabled(false);
            effectLayout.setEnabled(false);
        } else {
            // Each row and its button share one listener, so a tap on either runs the same
            // handler.
            effectButton.setOnClickListener(effectListener);
            effectLayout.setOnClickListener(effectListener);
            styleLayout.setOnClickListener(styleListener);
            styleButton.setOnClickListener(styleListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here so the result is set before finishing; other keys go to
                // the base class.
                this.setResult(selectedResult);
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        switch (id) {
            case 1000:
            case 1001:
                // Both listeners are attached each time either dialog is prepared, built with that
                // dialog's id.
                dialog.setOnDismissListener(new RemoveDialogOnDismissListener(this, id));
                dialog.setOnCancelListener(new RemoveDialogOnCancelListener(this, id));
                break;
            default:
                super.onPrepareDialog(id, dialog);
        }
    }
}
