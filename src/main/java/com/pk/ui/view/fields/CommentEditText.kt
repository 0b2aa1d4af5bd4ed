/*
 * A multi-line comment box capped at 500 characters. Surrogate and other-symbol characters are
 * rejected through ControlCharacterFilter. The hint and required marker are pinned near the top. A
 * counter below shows how many characters remain and turns red when few are left. A touch listener
 * lets the box scroll its own text. The entry is valid when it is not empty.
 */
package com.pk.ui.view.fields

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import com.kwiktrip.R
import com.synevo.util.Res
import validation.Validatable

class CommentEditText(context: Context, attrs: AttributeSet) :
    BaseEditTextWithHint(context, attrs), Validatable {

    init {
        editText.gravity = Gravity.TOP
        val parms = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        parms.setMargins(0, 5, 0, 0)
        editText.layoutParams = parms
        editText.height = Res.dpi(100)
        // The LengthFilter's 500 is a separate literal from MAX_LENGTH, so the counter, validate
        // and this cap must be changed together.
        editText.filters = arrayOf<InputFilter>(LengthFilter(500), ControlCharacterFilter())
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
        // setRawInputType sets the keyboard type without the single-line switch that setInputType
        // applies to text without the multi-line flag, so the box stays multi-line while the
        // keyboard shows Done.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        val hint = hint
        val hintParms = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        gravity = RelativeLayout.ALIGN_TOP
        hintParms.setMargins(0, 15, 0, 0)

        hint.layoutParams = hintParms

        val hintRequired = hintRequired
        val hintRequiredParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Places the required marker directly after the hint view, on the same top margin as the
        // hint.
        hintRequiredParams.addRule(RelativeLayout.END_OF, R.id.hint)
        gravity = RelativeLayout.ALIGN_TOP
        hintRequiredParams.setMargins(0, 15, 0, 0)
        hintRequired.layoutParams = hintRequiredParams
        // Starts the counter at the full 500 remaining before anything is typed.
        characterCount.text = Res.string(R.string.comment_character_count, MAX_LENGTH)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // length holds the characters remaining, not the characters typed.
                val length = MAX_LENGTH - s.length
                characterCount.text =
                    Res.string(R.string.comment_character_count, MAX_LENGTH - s.length)
                // MAX_LENGTH - 450 is 50, so the counter turns red once 50 or fewer characters
                // remain; e.g. 460 typed leaves 40, which is red, and 440 typed leaves 60, which
                // is black.
                if (length <= MAX_LENGTH - 450) characterCount.setTextColor(Res.color(R.color.red)) else characterCount.setTextColor(
                    Res.color(R.color.black)
                )
            }
        })
        editText.setOnTouchListener(CommentTouchListener(this));
    }

    override fun validate(showErrors: Boolean): Boolean {
        // An empty box fails; the length check matches the 500 cap that the LengthFilter already
        // applies to input.
        val isValid = !TextUtils.isEmpty(editText.text) && editText.text.length <= MAX_LENGTH
        setShowError(!isValid && showErrors)
        return isValid
    }


    companion object {
        /**
         * Shared by the counter text, the red threshold and validate.
         */
        private const val MAX_LENGTH = 500
    }

    /** Lets the multi-line comment scroll itself instead of the screen around it. */
    class CommentTouchListener(private val field: CommentEditText) : OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Only content that can scroll either way claims the gesture. The parent is told not
            // to intercept until ACTION_UP, and the event returns false so the EditText still
            // handles the cursor and focus.
            if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                v.parent.requestDisallowInterceptTouchEvent(event.actionMasked != MotionEvent.ACTION_UP)
            }
            return false
        }
    }
}
