/*
 * Wires the child views of a BaseClickSelectEditText for ButterKnife. The constructor looks up
 * each required view in source by id, casts it and stores it in the target's fields. It also gives
 * the right icon a debounced click listener that calls onInfoClick. unbind undoes this once,
 * clearing the fields and the listener, and throws if called again.
 */
package com.pk.ui.view.fields;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwiktrip.R;
import com.synevo.ui.view.PapyrusTextView;

public class BaseClickSelectEditText_ViewBinding implements Unbinder
{
	/**
	 * Cleared by unbind; null means the bindings are already gone.
	 */
	public BaseClickSelectEditText target;

	/**
	 * Kept so unbind can still remove the click listener after the target's rightIcon field has
	 * been nulled.
	 */
	public View rightIconView;

	@UiThread
	public BaseClickSelectEditText_ViewBinding(BaseClickSelectEditText target, View source)
	{
		this.target = target;

		View view;
		// findRequiredView fails when the layout lacks the id, so every view listed here must
		// exist in the inflated layout.
		target.editText = Utils.castView(Utils.findRequiredView(source, R.id.edit_text, "field 'editText'"), R.id.edit_text, "field 'editText'", PapyrusTextView.class);
		target.hint = Utils.castView(Utils.findRequiredView(source, R.id.hint, "field 'hint'"), R.id.hint, "field 'hint'", PapyrusTextView.class);
		target.hintRequired = Utils.castView(Utils.findRequiredView(source, R.id.hint_required, "field 'hintRequired'"), R.id.hint_required, "field 'hintRequired'", PapyrusTextView.class);
		view = Utils.findRequiredView(source, com.synevo.R.id.right_icon, "field 'rightIcon' and method 'onInfoClick'");
		target.rightIcon = Utils.castView(view, com.synevo.R.id.right_icon, "field 'rightIcon'", ImageView.class);
		rightIconView = view;
		// The debouncing listener drops rapid repeat taps; each accepted tap goes to onInfoClick.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clicked)
			{
				target.onInfoClick();
			}
		});
		target.rightArrowDownIcon = Utils.castView(Utils.findRequiredView(source, R.id.right_arrow_down_icon, "field 'rightArrowDownIcon'"), R.id.right_arrow_down_icon, "field 'rightArrowDownIcon'", ImageView.class);
		target.circleIndicator = Utils.castView(Utils.findRequiredView(source, R.id.progressCircle, "field 'circleIndicator'"), R.id.progressCircle, "field 'circleIndicator'", ProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		BaseClickSelectEditText target = this.target;
		// A second unbind throws here instead of touching fields that are already cleared.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
			target.editText = null;
			target.hint = null;
			target.hintRequired = null;
			target.rightIcon = null;
			target.rightArrowDownIcon = null;
			target.circleIndicator = null;

		rightIconView.setOnClickListener(null);
		rightIconView = null;
	}
}
