/*
 * A single-line, ellipsized text field whose value is picked from reward titles shown in an
 * AlertDialog. setItems(VisitRewards) keeps the rewards object and hands the list of titles to the
 * base class's setItems. The dialog lists the base class's itemArray. A tap goes through
 * RewardItemClickListener into setText, which finds the Reward whose title matches and stores it
 * in selectedReward. setItems has to run before the picker opens, since both the dialog and the
 * title lookup read the state it sets.
 */
package com.pk.ui.view.fields;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.synevo.util.Res;
import com.pk.data.model.rewards.VisitRewards;

import java.util.ArrayList;
import java.util.List;


public class RewardSelectorEditText extends BaseClickSelectEditText {

    public VisitRewards visitRewards;
    public VisitRewards.Reward selectedReward;

    public RewardSelectorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adds 20 dp, converted by Res.dpi, to the existing right padding and keeps the other
        // three sides as they are.
        int right = editText.getPaddingRight() + Res.dpi(20);
        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), right, editText.getPaddingBottom());

        editText.setSingleLine();
        editText.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public boolean validate(boolean showError) {
        // Valid only means some text is present; the text is not checked against the reward
        // titles.
        boolean valid = !TextUtils.isEmpty(editText.getText());

        setShowError(!valid && showError);
        return valid;
    }

    @Override
    public void showPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setItems(itemArray, new RewardItemClickListener(this));

        final AlertDialog alert = builder.create();

        alert.show();
    }

    @Override
    public void onInfoClick() {
        showPicker();
    }

    public void setItems(VisitRewards visitRewards) {
        this.visitRewards = visitRewards;
        installClickListener();
        List<String> items = new ArrayList<>();

        // This loop throws NullPointerException if visitRewards or its rewards list is null,
        // whereas setText guards against both.
        for (VisitRewards.Reward item : visitRewards.rewards) {
            items.add(item.title);
        }
        setItems(items);
    }

    @Override
    public void setText(String text) {
        super.setText(text);

        if (visitRewards != null && visitRewards.rewards != null) {
            for (VisitRewards.Reward reward : visitRewards.rewards) {
                // With no matching title, selectedReward keeps its old value. The loop does not
                // break, so when titles are duplicated the last match wins.
                if (reward.title.equals(text)) {
                    selectedReward = reward;
                }
            }
        }
    }

    /** Puts the tapped reward's title in the field. */
    public static class RewardItemClickListener implements android.content.DialogInterface.OnClickListener {
        public final RewardSelectorEditText field;

        public RewardItemClickListener(RewardSelectorEditText field) {
            this.field = field;
        }

        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // which is the tapped row's index, and it lines up with itemArray because the dialog
            // was built from that same array.
            field.setText(field.itemArray[which]);
        }
    }
}
