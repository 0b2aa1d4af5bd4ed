/*
 * A tappable form field that shows a chosen value under a floating hint and leaves opening the
 * picker to subclasses through showPicker. The constructor inflates the layout, binds the child
 * views with ButterKnife, then applies the attributes read from StyleableAttrs.EDIT_TEXT_ATTRS.
 * setItems stores the choices and installs DistanceFilterCallback, whose click runs showPicker.
 * setText moves the hint up or down, stores the text, validates it and then notifies the callback
 * given to setTextChangedCallback.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kwiktrip.R;
import com.synevo.ui.view.PapyrusTextView;
import papyrus.util.PapyrusExecutor;
import com.synevo.util.Res;
import com.pk.StyleableAttrs;
import com.pk.ui.fragment.plus_apply.ShowErrorTask;
import com.pk.util.HintAnimator;

import java.util.List;

import validation.Validatable;

public abstract class BaseClickSelectEditText extends RelativeLayout implements Validatable
{
	/**
	 * Passed as both the default style attribute and the default style resource, and used as the
	 * "not set" value for the max-length attribute; 0 means none in each case.
	 */
	public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.edit_text)
    public PapyrusTextView editText;
    @BindView(R.id.hint)
    public PapyrusTextView hint;
    @BindView(R.id.hint_required)
    public PapyrusTextView hintRequired;
    @BindView(com.synevo.R.id.right_icon)
    public ImageView rightIcon;

    @BindView(R.id.right_arrow_down_icon)
    public ImageView rightArrowDownIcon;

    /**
     * Hint size while the hint rests inside the field; setText shrinks it to hintTextSize - 8, so
     * from 18 down to 10.
     */
    public int hintTextSize = 18;

    public ItemClickListener infoClickListener;
    public Context context;
    public LayoutInflater inflater;

    public TextWatcher textWatcher = null;

	@BindView(R.id.progressCircle)
	public ProgressBar circleIndicator;

    /**
     * Choices given to setItems; itemArray holds the same entries in the same order.
     */
    public List<String> items;

    public String[] itemArray;
    public SelectListener selectListener;

	public abstract void showPicker();

	public BaseClickSelectEditText(Context context, AttributeSet attrs)
	{
        super(context, attrs);

        this.context = context;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_click_select_edit_text_with_hint, this, true);
		// Fills the @BindView fields above; they are null until this line, so no child view may be
		// touched before it.
		ButterKnife.bind(this, this.getRootView());

		// Padding of 15 dp left and right and 10 dp top and bottom, converted to pixels by
		// Res.dpi.
		editText.setPadding(Res.dpi(15), Res.dpi(10), Res.dpi(15), Res.dpi(10));
        setBackground(getResources().getDrawable(R.drawable.text_light_gray));

        hint.setTextSize(hintTextSize);

        // Without attrs the hint stays empty, the required marker keeps its layout visibility, and
        // no icon, length, size or font setting is applied.
        if (attrs != null)
		{
			// Indices refer to entries of StyleableAttrs.EDIT_TEXT_ATTRS
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableAttrs.EDIT_TEXT_ATTRS, DEFAULT_VALUE, DEFAULT_VALUE);

			CharSequence hintText = attributes.getString(5);
			boolean required = attributes.getBoolean(7, false);
			hintRequired.setVisibility(required ? VISIBLE : GONE);

			hint.setText(hintText);

			// Index 11 shows the info icon, and index 8 below is checked afterwards, so when both
			// are true the arrow wins and the info icon is hidden again.
			if (attributes.getBoolean(11, false) == true)
			{
				rightIcon.setImageResource(R.drawable.ic_info);
				rightIcon.setVisibility(VISIBLE);
				rightArrowDownIcon.setVisibility(GONE);
			}

			if (attributes.getBoolean(8, false) == true) {

				rightIcon.setVisibility(GONE);
				rightArrowDownIcon.setVisibility(VISIBLE);
            }

			int maxLength = attributes.getInteger(9, DEFAULT_VALUE);

			// 0 means unlimited. setFilters replaces any filters the text view had, so the length
			// filter becomes the only one.
			if (maxLength != DEFAULT_VALUE)
			{
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(maxLength);
				editText.setFilters(FilterArray);
			}

            // getDimension already returns pixels, hence COMPLEX_UNIT_PX; 0 keeps the size from
            // the layout.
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

			// A TypedArray must be recycled once read, so no attribute may be read after this.
			attributes.recycle();
		}

	}

	@Override
	public boolean validate(boolean showError)
	{
		// "\u2015\u2015" stands for "nothing selected"
		boolean hasValue = !editText.getText().equals("\u2015\u2015");

		// The error is shown only when errors are requested and the field still holds the
		// placeholder; every other call clears a shown error.
		setShowError(showError && !hasValue);

		return hasValue;
	}

	@Override
	public boolean isValid()
	{
		// Always passes true, so calling isValid also changes the error display.
		return validate(true);
	}

    public void installClickListener()
    {
        // setOnClickListener replaces any earlier listener on the whole field, so repeated
        // setItems calls still leave one listener.
        this.setOnClickListener(new DistanceFilterCallback(this));
    }


	public TextView getEditTextView()
	{
		return editText;
	}

    public String getText()
    {
        return editText.getText().toString();
    }

	@OnClick
	public void onInfoClick()
	{
		// Info clicks are not forwarded to the listener
	}

    public void setInfoOnClickListener(ItemClickListener listener)
    {
        this.infoClickListener = listener;
    }

    public void setItems(List<String> items)
    {
        this.items = items;
        // items must not be null; an empty list gives an empty array and still installs the click
        // listener.
        this.itemArray = new String[items.size()];
        int count = 0;

        for (String item : this.items) {
            itemArray[count++] = item;
        }

        installClickListener();
    }

    /** Set by whoever wants to hear of a pick; subclasses read it when a pick ends. */
    public interface SelectListener {
    }

    public static abstract class ItemClickListener
    {
        public abstract void onItemClick(String selectedItem, int position);
    }

    public void setShowError(boolean showError)
    {
        // The error display is changed through a ShowErrorTask handed to PapyrusExecutor.ui rather
        // than directly, so it may take effect after this returns.
        PapyrusExecutor.ui(new ShowErrorTask(this, showError));
    }

	public void setText(String text)
	{
		if (text != null && text.length() != 0)
		{
			// Lifts the hint by one line of input text plus 2 px; for example a 48 px text size
			// gives -50.
			int dis = (int) -(editText.getTextSize() + 2);
			int len = (hint.getText().toString().length()) / 2;

			// Animates only when the field was empty, so replacing one value with another leaves
			// the hint where it already is.
			if (TextUtils.isEmpty(editText.getText()))
			{
				HintAnimator.animateTranslationY(hint, dis);
				HintAnimator.animateTextSize(hint, hintTextSize, hintTextSize - 8);
				HintAnimator.animateTranslationY(hintRequired, dis);
				HintAnimator.animateTextSize(hintRequired, hintTextSize, hintTextSize - 8);
			}
		}
		else
		{
			// Null or empty text drops the hint back to rest and grows it from 10 to 18.
			HintAnimator.animateTranslationY(hint, 0);
			HintAnimator.animateTextSize(hint, hintTextSize - 8, hintTextSize);
			HintAnimator.animateTranslationY(hintRequired, 0);
			HintAnimator.animateTextSize(hintRequired, hintTextSize - 8, hintTextSize);
		}

		editText.setText(text);
		
		// The placeholder is stored without validation, so clearing a pick does not flag an error;
		// any other text is checked with errors shown.
		if (!"\u2015\u2015".equals(text)){
			isValid();
		}
		// Runs after the text is stored and receives it unchanged, including null.
		if (textChangedCallback != null) textChangedCallback.onReceiveValue(text);
	}

	private android.webkit.ValueCallback<String> textChangedCallback;

	/** Hears each text the field is set to. */
	public void setTextChangedCallback(android.webkit.ValueCallback<String> callback)
	{
		textChangedCallback = callback;
	}


	/**
	 * A tap on the field opens its picker.
	 */
	public static class DistanceFilterCallback implements View.OnClickListener
	{
		private final BaseClickSelectEditText field;

		public DistanceFilterCallback(BaseClickSelectEditText field)
		{
			this.field = field;
		}

		@Override
		public void onClick(View v)
		{
			// Opens the picker of the field this listener was built with, whichever view reported
			// the click.
			field.showPicker();
		}
	}
}
