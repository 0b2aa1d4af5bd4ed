/*
 * Binds CreateEmailEditText's two email fields and its tick icon by id from source, failing if any
 * of them is missing from the layout. unbind clears those three fields and may run only once. No
 * listeners are added here; CreateEmailEditText installs its own text watchers.
 */
package com.pk.ui.view.fields;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kwiktrip.R;

public class CreateEmailEditText_ViewBinding implements Unbinder
{
	public CreateEmailEditText target;

	@UiThread
	public CreateEmailEditText_ViewBinding(CreateEmailEditText target, View source)
	{
		this.target = target;

		target.createEmail = Utils.castView(Utils.findRequiredView(source, R.id.create_email, "field 'createEmail'"), R.id.create_email, "field 'createEmail'", EmailEditText.class);
		target.verifyEmail = Utils.castView(Utils.findRequiredView(source, R.id.verify_email, "field 'verifyEmail'"), R.id.verify_email, "field 'verifyEmail'", EmailEditText.class);
		target.checkmark = Utils.castView(Utils.findRequiredView(source, R.id.checkmark, "field 'checkmark'"), R.id.checkmark, "field 'checkmark'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		CreateEmailEditText target = this.target;
		// Throws on a second call instead of clearing again.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
			target.createEmail = null;
			target.verifyEmail = null;
			target.checkmark = null;
	}
}
