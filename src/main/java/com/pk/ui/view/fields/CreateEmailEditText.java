/*
 * Pairs an email field with a confirmation field and a tick icon. Each field's edit text gets a
 * watcher that calls updateCheckmark after every change. updateCheckmark compares the two values
 * ignoring case and colors the tick green on a match or light gray otherwise.
 */
package com.pk.ui.view.fields;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;
import com.synevo.util.Res;


public class CreateEmailEditText extends LinearLayout
{
    @BindView(R.id.create_email)
    public EmailEditText createEmail;
	@BindView(R.id.verify_email)
    public EmailEditText verifyEmail;
    @BindView(R.id.checkmark)
	public ImageView checkmark;

	public LayoutInflater inflater;

	public CreateEmailEditText(Context context, AttributeSet attrs)
	{
	    super(context, attrs);

		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_create_email_edittext, this, true);
		ButterKnife.bind(this, this.getRootView());

		createEmail.editText.addTextChangedListener(new CreateEmailTextWatcher(this));
		verifyEmail.editText.addTextChangedListener(new VerifyEmailTextWatcher(this));
    }

    public void updateCheckmark()
    {
	    if (!TextUtils.isEmpty(getEmail()))
	    {
		    if (getEmail().equalsIgnoreCase(verifyEmail.editText.getText().toString()))
		    {
			    checkmark.setColorFilter(Res.color(R.color.pale_green));
			    verifyEmail.setShowError(false);
		    }
		    else
		    {
			    checkmark.setColorFilter(Res.color(R.color.light_gray));
		    }
	    }
    }

	public EmailEditText getCreateEmail()
    {
        return createEmail;
    }

    public EmailEditText getVerifyEmail()
    {
        return verifyEmail;
    }

    public String getEmail()
    {
        return createEmail.editText.getText().toString();
    }

	/**
	 * Only the first field's error display is changed.
	 */
	public void setShowError(boolean showError)
    {
        createEmail.setShowError(showError);
    }

	/**
	 * Fills both fields with the same value and then refreshes the tick, so a non-empty email
	 * shows as matched.
	 */
	public void setText(String email)
	{
		createEmail.setText(email);
		verifyEmail.setText(email);

		updateCheckmark();
	}

    /** Re-checks the match tick as the email is typed. */
    public static class CreateEmailTextWatcher implements android.text.TextWatcher {
        public final CreateEmailEditText field;

        public CreateEmailTextWatcher(CreateEmailEditText field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(android.text.Editable s) {
            field.updateCheckmark();
        }
    }

    /** Re-checks the match tick as the confirmation is typed. */
    public static class VerifyEmailTextWatcher extends CreateEmailTextWatcher {
        public VerifyEmailTextWatcher(CreateEmailEditText field) {
            super(field);
        }
    }
}
