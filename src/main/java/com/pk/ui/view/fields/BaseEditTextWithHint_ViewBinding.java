/*
 * Connects a BaseEditTextWithHint to its child views for ButterKnife. Views are looked up by id in
 * source and cast into the target's fields. The edit text's focus changes go to focusChanged and
 * its afterTextChanged goes to textChanged, while right icon taps pass through a debounced
 * listener to onInfoClick. The listener objects and the views carrying them are kept so unbind can
 * detach them, and unbind may run only once.
 */
package com.pk.ui.view.fields;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kwiktrip.R;
import com.pk.ui.view.PKIEditText;

public class BaseEditTextWithHint_ViewBinding implements Unbinder
{
	public BaseEditTextWithHint target;

	/**
	 * Kept so unbind can remove the focus listener and text watcher after the target's editText
	 * field has been nulled.
	 */
	public View editTextView;

	public TextWatcher textWatcher;

	public View rightIconView;

	@UiThread
	public BaseEditTextWithHint_ViewBinding(final BaseEditTextWithHint target, View source)
	{
		this.target = target;

		View view;
		target.header = Utils.castView(Utils.findRequiredView(source, R.id.header, "field 'header'"), R.id.header, "field 'header'", TextView.class);
		target.edit_text_field = Utils.castView(Utils.findRequiredView(source, R.id.edit_text_field, "field 'edit_text_field'"), R.id.edit_text_field, "field 'edit_text_field'", RelativeLayout.class);
		// One lookup serves the field and both listener methods; a missing id fails here.
		view = Utils.findRequiredView(source, R.id.edit_text, "field 'editText', method 'focusChanged', and method 'textChanged'");
		target.editText = Utils.castView(view, R.id.edit_text, "field 'editText'", PKIEditText.class);
		editTextView = view;
		view.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View focusedView, boolean hasFocus)
			{
				target.focusChanged(hasFocus);
			}
		});
		// Only afterTextChanged forwards, so textChanged sees the text after each edit has been
		// applied.
		textWatcher = new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable editable)
			{
				target.textChanged(editable);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}
		};
		((TextView) view).addTextChangedListener(textWatcher);
		target.hint = Utils.castView(Utils.findRequiredView(source, R.id.hint, "field 'hint'"), R.id.hint, "field 'hint'", TextView.class);
		target.hintRequired = Utils.castView(Utils.findRequiredView(source, R.id.hint_required, "field 'hintRequired'"), R.id.hint_required, "field 'hintRequired'", TextView.class);
		view = Utils.findRequiredView(source, com.synevo.R.id.right_icon, "field 'rightIcon' and method 'onInfoClick'");
		target.rightIcon = Utils.castView(view, com.synevo.R.id.right_icon, "field 'rightIcon'", ImageView.class);
		rightIconView = view;
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clicked)
			{
				target.onInfoClick();
			}
		});
		target.characterCount = Utils.castView(Utils.findRequiredView(source, R.id.character_count, "field 'characterCount'"), R.id.character_count, "field 'characterCount'", TextView.class);
		target.footer = Utils.castView(Utils.findRequiredView(source, R.id.footer, "field 'footer'"), R.id.footer, "field 'footer'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind()
	{
		BaseEditTextWithHint target = this.target;
		// Throws on a second call instead of clearing again.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
			target.header = null;
			target.edit_text_field = null;
			target.editText = null;
			target.hint = null;
			target.hintRequired = null;
			target.rightIcon = null;
			target.characterCount = null;
			target.footer = null;

		// Detaches the listeners so later focus, text or click events no longer reach the released
		// target.
		editTextView.setOnFocusChangeListener(null);
		((TextView) editTextView).removeTextChangedListener(textWatcher);
		textWatcher = null;
		editTextView = null;

		rightIconView.setOnClickListener(null);
		rightIconView = null;
	}
}
