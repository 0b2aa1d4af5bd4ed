/*
 * Binds a share-sheet app row holder. The constructor finds the text and image views under the
 * source view and stores them in the holder's public fields; unbind() clears both fields and the
 * target reference.
 */
package com.pk.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwiktrip.R;

@SuppressWarnings("ALL")
public class ShareBottomSheetDialogFragment$AppsAdapter$AppViewHolder_ViewBinding implements Unbinder {

    public ShareBottomSheetDialogFragment$AppsAdapter$AppViewHolder target;

    @UiThread
    public ShareBottomSheetDialogFragment$AppsAdapter$AppViewHolder_ViewBinding(ShareBottomSheetDialogFragment$AppsAdapter$AppViewHolder target, View source) {
        this.target = target;

        // Both views are required; findRequiredView throws if the item layout lacks R.id.text or
        // com.synevo.R.id.image.
        target.text = Utils.castView(Utils.findRequiredView(source, R.id.text, "field 'text'"), R.id.text, "field 'text'", TextView.class);
        target.image = Utils.castView(Utils.findRequiredView(source, com.synevo.R.id.image, "field 'image'"), com.synevo.R.id.image, "field 'image'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareBottomSheetDialogFragment$AppsAdapter$AppViewHolder target = this.target;
        // target serves as the bound flag: after the first unbind it is null, so a repeated call
        // throws instead of silently clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.text = null;
            target.image = null;
        }
    }
}
