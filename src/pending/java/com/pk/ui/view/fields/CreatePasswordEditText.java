package com.pk.ui.view.fields;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;
import com.synevo.util.Res;

import g3.PasswordValidator;

import java.util.Objects;

import q3.AppAuthConfig;
import q3.LogoutSession;

/**
 * A password field that:
 * <ul>
 * <li>shows requirements to the user
 * </ul>
 */
public class CreatePasswordEditText extends LinearLayout {

    public final PasswordValidator validator = new PasswordValidator();

    // View
    @BindView
    public PasswordEditText createPassword;
    @BindView
    public PasswordEditText verifyPassword;
    @BindView
    public TextView length_requirement;
    @BindView
    public TextView lowercase_requirement;
    @BindView
    public TextView uppercase_requirement;
    @BindView
    public TextView number_requirement;
    @BindView
    public HorizontalStepper strength_step_indicator;
    @BindView
    public TextView strength;
    @BindView
    public ImageView checkmark;

    public LayoutInflater inflater;

    public CreatePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_create_password_edittext, this, true);

        // Binds against the root view after inflating with attachToRoot true, so the ids from the
        // inflated layout can be found.
        ButterKnife.bind(this, getRootView());

        // Listeners are attached only after binding, because both password fields are null until
        // ButterKnife fills them.
        createPassword.editText.addTextChangedListener(new AppAuthConfig(this));
        verifyPassword.editText.addTextChangedListener(new LogoutSession(this));
    }

    /**
     * Recomputes the four requirement checkmarks on every call. The field is flagged as an error
     * unless the password is non-empty and meets all four rules. For example, "abcdefgh" fails the
     * uppercase and number rules and shows the error.
     */
    public void updateRequirements() {
        boolean isValid = true;
        isValid &= !TextUtils.isEmpty(getPassword());
        // Update the 8 Characters label
        if (getPassword().length() >= 8) {
            length_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_checkmark, 0, 0, 0);
            isValid &= true;
        } else {
            length_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gray_checkmark, 0, 0, 0);
            isValid &= false;
        }
        // Update the lowercase label
        if (getPassword().matches(".*[a-z].*")) {
            lowercase_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_checkmark, 0, 0, 0);
            isValid &= true;
        } else {
            lowercase_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gray_checkmark, 0, 0, 0);
            isValid &= false;
        }
        // Update the UPPERCASE label
        if (getPassword().matches(".*[A-Z].*")) {
            uppercase_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_checkmark, 0, 0, 0);
            isValid &= true;
        } else {
            uppercase_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gray_checkmark, 0, 0, 0);
            isValid &= false;
        }
        // Update the NUMBER label
        if (getPassword().matches(".*\\d+.*")) {
            number_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_green_checkmark, 0, 0, 0);
            isValid &= true;
        } else {
            number_requirement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gray_checkmark, 0, 0, 0);
            isValid &= false;
        }
        createPassword.setShowError(!isValid);
    }

    /**
     * Exact, case-sensitive comparison of the raw text. Two empty fields count as a match.
     */
    public boolean passwordsMatch() {
        return getPassword().equals(verifyPassword.editText.getText().toString());
    }

    public void updateCheckmarkColor() {
        checkmark.setColorFilter(Res.color((passwordsMatch() ? R.color.pale_green : R.color.light_gray)));
    }

    public String getPassword() {
        return createPassword.editText.getText().toString();
    }

    public void setCallBack(BaseEditTextWithHint.InfoClickListener callBack) {
        createPassword.infoClickListener = callBack;
        verifyPassword.infoClickListener = callBack;
    }

    /**
     * Puts the same text in both fields, so passwordsMatch is true right after this call.
     */
    public void setText(String text) {
        createPassword.setText(text);
        verifyPassword.setText(text);
        updateRequirements();
    }

    public void setUserNameValidation(String userName) {
        Objects.requireNonNull(createPassword);
    }
}
