/*
 * Base for a text entry field with a floating hint, an optional header and footer, a required
 * marker, a character count and a right icon. The constructor inflates the layout given by
 * getLayoutID, binds the views and applies layout attributes. Focus and text changes arrive
 * through focusChanged and textChanged. These move the hint between its resting and raised
 * positions and decide, from validate (which always passes here and is meant to be overridden),
 * whether setShowError shows an error. hasError, set by setShowError, decides whether later edits
 * keep re-checking.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;


import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.kwiktrip.R;
import papyrus.util.PapyrusExecutor;
import com.synevo.util.Res;
import com.pk.StyleableAttrs;
import com.pk.ui.fragment.plus_apply.ShowErrorTask;
import com.pk.ui.view.PKIEditText;
import com.pk.util.HintAnimator;

import listeners.EditorActionListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEditTextWithHint extends RelativeLayout
{
    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.edit_text_field)
    public RelativeLayout edit_text_field;
    @BindView(R.id.edit_text)
    public PKIEditText editText;
	@BindView(R.id.header)
	public TextView header;
	@BindView(R.id.hint)
	public TextView hint;
	@BindView(R.id.hint_required)
	public TextView hintRequired;
    @BindView(com.synevo.R.id.right_icon)
    public ImageView rightIcon;
	@BindView(R.id.character_count)
	public TextView characterCount;
	@BindView(R.id.footer)
	public TextView footer;

	public LayoutInflater inflater;

	public TextWatcher valueWatcher = null;

	/**
	 * Resting hint size; raised hints use hintTextSize - 8, so from 18 down to 10.
	 */
	public int hintTextSize = 18;

	/**
	 * Set by setHintAndRequired; makes focusChanged show an error on blur when validate fails.
	 */
	public boolean required = false;

    /**
     * Mirrors the last value given to setShowError; while true, textChanged re-validates on every
     * edit so the error clears once the input passes.
     */
    public boolean hasError = false;

	/**
	 * When true, fields that are not required are also checked on blur.
	 */
	public boolean validateOptional = false;

	/**
	 * Subclasses may return another layout, but it must still contain every view id bound to the
	 * fields above.
	 */
	public int getLayoutID()
	{
		return R.layout.view_edit_text_with_hint;
	}

	public BaseEditTextWithHint(Context context, AttributeSet attrs)
	{
        super(context, attrs);

		inflater = LayoutInflater.from(context);
		// getLayoutID is called from this constructor before any subclass field initialisers run,
		// so an override must not depend on subclass fields.
		inflater.inflate(getLayoutID(), this, true);
		ButterKnife.bind(this, this.getRootView());

		hint.setTextSize(hintTextSize);

		if (attrs != null)
		{
			// Indices refer to entries of StyleableAttrs.EDIT_TEXT_ATTRS
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableAttrs.EDIT_TEXT_ATTRS, DEFAULT_VALUE, DEFAULT_VALUE);

			String hintText = attributes.getString(5);
			setHintAndRequired(hintText, attributes.getBoolean(7, false));

			// Defaults to R.color.charcole; setHintColor ignores 0.
			setHintColor(attributes.getColor(6, Res.color(R.color.charcole)));


			// The icon flags are applied in the order 11, 12, 8, and each replaces the image, so
			// the last one set wins; for example 11 and 8 together give the arrow.
			if (attributes.getBoolean(11, false) == true) {

                rightIcon.setImageResource(R.drawable.ic_info);
                rightIcon.setVisibility(VISIBLE);
            }

            if (attributes.getBoolean(12, false) == true) {

                rightIcon.setImageResource(R.drawable.ic_show);
                rightIcon.setVisibility(VISIBLE);
            }

            if (attributes.getBoolean(8, false) == true) {

                rightIcon.setImageResource(R.drawable.ic_arrow_down);
                rightIcon.setVisibility(VISIBLE);
            }


			// Index 4 holds the header text and 3 whether it shows; the footer uses 1 and 2 the
			// same way.
			setHeader(attributes.getString(4), attributes.getBoolean(3, false));

            setFooter(attributes.getString(1), attributes.getBoolean(2, false));

			if (attributes.getBoolean(10, false) == true) {
				characterCount.setVisibility(VISIBLE);
			}

			// 0 leaves the length unlimited; setFilters replaces any filters already on the field.
			int maxLength = attributes.getInteger(9, DEFAULT_VALUE);

            if (maxLength != DEFAULT_VALUE)
            {
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				editText.setFilters(FilterArray);
			}

            // getDimension returns pixels, hence COMPLEX_UNIT_PX; 0 keeps the layout size.
            float customTextSize = attributes.getDimension(14, 0);
            if (customTextSize != 0)
            {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, customTextSize);
            }

            String fontFamily = attributes.getString(0);

            if (!TextUtils.isEmpty(fontFamily))
            {
            	editText.setFont(fontFamily);
            }

            attributes.recycle();
		}


	}

    private void setHintDisplaced(boolean displaced)
    {
	    int dis = 0;

        if (displaced)
        {
            // With the character count visible, the hint stays at offset 0 and only shrinks.
            // Otherwise it is lifted by the text size plus 2 px, for example -42 for 40 px text.
            if (characterCount.getVisibility() != VISIBLE)
            {
                dis = (int) -(editText.getTextSize() + 2);
            }

            HintAnimator.animateTranslationY(hint, dis);
            HintAnimator.animateTextSize(hint, hintTextSize, hintTextSize - 8);
            HintAnimator.animateTranslationY(hintRequired, dis);
            HintAnimator.animateTextSize(hintRequired, hintTextSize, hintTextSize - 8);
        }
        else
        {
            HintAnimator.animateTranslationY(hint, 0);
            HintAnimator.animateTextSize(hint, hintTextSize - 8, hintTextSize);
            HintAnimator.animateTranslationY(hintRequired, 0);
            HintAnimator.animateTextSize(hintRequired, hintTextSize - 8, hintTextSize);
        }
    }


	public List<android.view.View.OnFocusChangeListener> focusListeners = new ArrayList<>();

	/**
	 * Always passes here; subclasses override it, and focusChanged and textChanged decide errors
	 * from its result.
	 */
	public boolean validate(boolean showError)
    {
    	return true;
    }

	public boolean isValid()
	{
		return validate(true);
	}

	/**
	 * With null nothing changes and the keyboard keeps its default action. Otherwise the action
	 * key becomes Next and an EditorActionListener built with nextField handles it.
	 */
	public void setupImeAction(@Nullable BaseEditTextWithHint nextField)
	{
		if (nextField != null)
		{
			editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText.setOnEditorActionListener(new EditorActionListener(nextField));
		}
	}

    public void setValueCallback(final ValueCallback<String> callback)
    {
        // Removes the watcher from an earlier call first, so only the latest callback hears
        // changes.
        editText.removeTextChangedListener(valueWatcher);

        valueWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Called after every change with the whole text, including text set in code.
                callback.onReceiveValue(s.toString());
            }
        };

        editText.addTextChangedListener(valueWatcher);
    }

    public void setFooter(String text, boolean show)
	{
		footer.setVisibility(show ? VISIBLE : GONE);
		footer.setText(text);
	}

	public void setHeader(String text, boolean show)
	{
		header.setVisibility(show ? VISIBLE : GONE);
		header.setText(text);
	}

	@OnFocusChange(R.id.edit_text)
	public void focusChanged(boolean focused)
	{
		// Outside listeners hear the change before the hint moves or the field is validated.
		for (View.OnFocusChangeListener listener : focusListeners)
		{
			listener.onFocusChange(editText, focused);
		}

		if (focused)
		{
			// Raises the hint only when the field is empty; with text present, textChanged has
			// already raised it.
			if (TextUtils.isEmpty(editText.getText()))
			{
                setHintDisplaced(true);
			}
		}
		else
		{
			if (editText.getText().toString().length() == 0)
			{
                setHintDisplaced(false);
			}

		// && binds tighter than ||, so an error shows when validation fails and the field is
		// either required, or optional with validateOptional set. Every other blur clears the
		// error.
		if (required && !validate(true) || !required && validateOptional && !validate(true))
            {
                setShowError(true);
            }
            else
            {
                setShowError(false);
            }
		}
	}

    public void setHintAndRequired(String hintText, boolean required)
    {
        this.required = required;

        hintRequired.setVisibility(required ? VISIBLE : GONE);
        hint.setText(hintText);
    }

    public EditText getEditTextView()
    {
        return editText;
    }

    public String getText()
    {
        if (null == editText || null == editText.getText()) return null;

        return editText.getText().toString();
    }

    @OnTextChanged(R.id.edit_text)
    public void textChanged(Editable textField)
    {
        // Applies the raised hint size and offset at once, without animation, which covers text
        // that arrives while the field is unfocused. An emptied field is left for focusChanged to
        // lower the hint.
        if (textField.length() > 0)
        {
	        hint.setTextSize(hintTextSize - 8);
	        hintRequired.setTextSize(hintTextSize - 8);

            if (characterCount.getVisibility() != VISIBLE)
            {
	            hint.setTranslationY(-editText.getTextSize() - 2);
	            hintRequired.setTranslationY(-editText.getTextSize() - 2);
            }
        }

        // Errors never appear while typing. Only an error that is already shown gets re-checked,
        // and it is removed as soon as validate passes.
        if (hasError && !validate(true))
        {
            setShowError(true);
        }
        else
        {
            setShowError(false);
        }
	}

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();

	    // Deferred with post, so HintAttachTask runs from the hint's message queue after
	    // attachment finishes.
	    hint.post(new HintAttachTask(this));
    }

	@Nullable
	public InfoClickListener infoClickListener;

	@OnClick(com.synevo.R.id.right_icon)
	public void onInfoClick()
	{
		if (null != infoClickListener) infoClickListener.onClick();
	}

    public void setHintColor(int color)
	{
	    // 0 is treated as no color, so the hint keeps its current color.
	    if (color != 0)
	    {
	    	hint.setTextColor(color);
	    }
	}

	public void setInfoOnClickListener(InfoClickListener listener)
	{
        this.infoClickListener = listener;
	}

	/** The same, with the click as a plain action. */
	public void setInfoOnClickListener(final Runnable onClick)
	{
		setInfoOnClickListener(new InfoClickListener() {
			@Override public void onClick() { onClick.run(); }
		});
	}

	public abstract static class InfoClickListener
	{
		public abstract void onClick();
		public void onValueChanged(String value) {}
	}

	public void setShowError(boolean showError)
    {
        // Recorded before the display task runs, so textChanged sees the new state at once.
        hasError = showError;
        PapyrusExecutor.ui(new ShowErrorTask(this, showError));
    }

	public void setText(@Nullable String text)
	{
		// Writes only when the text is non-empty and the field is empty. For example, setText("b")
		// over "a", setText("") or setText(null) changes nothing.
		if (text != null && text.length() > 0)
		{
			int dis = (int) -(editText.getTextSize() + 2);
			int len = (hint.getText().toString().length()) / 2;

			if (TextUtils.isEmpty(editText.getText()))
			{
				HintAnimator.animateTranslationY(hint, dis);
				HintAnimator.animateTextSize(hint, hintTextSize, hintTextSize - 8);
				HintAnimator.animateTranslationY(hintRequired, dis);
				HintAnimator.animateTextSize(hintRequired, hintTextSize, hintTextSize - 8);
				// Setting the text fires textChanged through the bound watcher, which also applies
				// the raised hint size and offset.
				editText.setText(text);
			}
		}
	}
}
