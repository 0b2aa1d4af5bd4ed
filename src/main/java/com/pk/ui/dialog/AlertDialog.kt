/*
 * Shows a message dialog whose image, title, message, warning and button texts arrive as Intent
 * extras, and reports which button was pressed. AlertDialogBuilder writes those extras into its
 * args Bundle under fixed keys and starts the activity with it. onDialogReady reads the same keys
 * back and hides each view whose value is absent or empty. The button arrangement depends on the
 * layoutID extra and on which button texts are present, and each arrangement attaches an
 * AlertClickListener whose code the listener maps to result 0 or 1.
 */
package com.pk.ui.dialog

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.synevo.R
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.localize

open class AlertDialog : DialogActivity() {

    /**
     * These views stay null until onDialogReady looks them up. Each is used through ?.run, so if
     * the layout lacks one of these ids, that part of the setup is skipped.
     */
    private var imageView: ImageView? = null

    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var warningView: TextView? = null
    private var positiveButton: TextView? = null
    private var negativeButton: TextView? = null

    override fun onDialogReady() {
        imageView = findViewById<ImageView>(R.id.image)
        titleView = findViewById<TextView>(com.kwiktrip.R.id.label_title)
        messageView = findViewById<TextView>(com.kwiktrip.R.id.label_message)
        warningView = findViewById<TextView>(com.kwiktrip.R.id.label_warning)
        positiveButton = findViewById<TextView>(com.kwiktrip.R.id.button_positive)
        negativeButton = findViewById<TextView>(com.kwiktrip.R.id.button_negative)
        // With no extras at all, the dialog finishes at once without configuring any view.
        val extras = intent.extras
        if (extras == null) {
            finish()
        }
        else {
            val drawable = extras.getInt("drawable")
            val title = extras.getString("title")
            val message = extras.getString("message")
            val warning = extras.getString("warning")
            val positive = extras.getString("positive")
            val negative = extras.getString("negative")
            // cancelable defaults to true when the key is absent.
            cancelable = extras.getBoolean("cancelable", true)
            // getInt yields 0 for a missing key, so layoutID equals NONE unless setLayout stored a
            // non-zero id.
            val layoutID = intent.extras?.getInt("layoutID")

            imageView?.run {
                // A missing drawable reads as 0, which equals NONE, so the image is hidden.
                if (drawable != NONE) {
                    setImageResource(drawable)
                    visibility = VISIBLE
                }
                else {
                    visibility = GONE
                }
            }

            titleView?.run {
                if (!TextUtils.isEmpty(title)) {
                    text = title
                    visibility = VISIBLE
                }
                else {
                    visibility = GONE
                }
            }

            messageView?.run {
                if (!TextUtils.isEmpty(message)) {
                    // The message is parsed as HTML. Linkify then adds spans for any links it
                    // recognises in the text, and LinkMovementMethod makes those links respond to
                    // taps.
                    text = Html.fromHtml(message)
                    setMovementMethod(LinkMovementMethod.getInstance())
                    Linkify.addLinks(this, Linkify.ALL)
                    isClickable = true
                    visibility = VISIBLE
                }
                else {
                    visibility = GONE
                }
            }
            warningView?.run {
                if (!TextUtils.isEmpty(warning)) {
                    // The warning gets HTML formatting but, unlike the message, no clickable
                    // links.
                    text = Html.fromHtml(warning)
                    visibility = VISIBLE
                }
                else {
                    visibility = GONE
                }
            }

            // With a non-zero layout id, each button is shown only if its own text is non-empty,
            // using codes 0 and 1. The branches below apply only when layoutID is NONE. For
            // example, layoutID 0 with positive "OK" and an empty negative falls to the
            // single-button branch.
            if(layoutID != NONE){
                positiveButton?.run {
                    if (!TextUtils.isEmpty(positive)) {
                        text = positive
                        setOnClickListener(AlertClickListener(this@AlertDialog, 0))
                        visibility = VISIBLE
                    }
                    else {
                        visibility = GONE
                    }
                }
                negativeButton?.run {
                    if (!TextUtils.isEmpty(negative)) {
                        text = negative
                        setOnClickListener(AlertClickListener(this@AlertDialog, 1))
                        visibility = VISIBLE
                    }
                    else {
                        visibility = GONE
                    }
                }
            } else if (!TextUtils.isEmpty(positive) && !TextUtils.isEmpty(negative)) {
                // Both texts are present: each button keeps its own text, using codes 2 and 3, and
                // only the negative text passes through localize.
                positiveButton?.run {
                    text = positive
                    setOnClickListener(AlertClickListener(this@AlertDialog, 2))
                    visibility = VISIBLE
                }
                negativeButton?.run {
                    text = localize(negative!!)
                    setOnClickListener(AlertClickListener(this@AlertDialog, 3))
                    visibility = VISIBLE
                }
            }
            else if (!TextUtils.isEmpty(positive) && TextUtils.isEmpty(negative) ||
                    TextUtils.isEmpty(positive) && !TextUtils.isEmpty(negative)) {
                // Exactly one text is present: it goes on the negative button with code 4,
                // whichever text it was, and the positive button is hidden. For positive "OK" and
                // no negative, the negative button shows localize("OK"), and because the positive
                // extra is non-empty, a tap yields result 0.
                negativeButton?.run {
                    text = if(!TextUtils.isEmpty(positive) && TextUtils.isEmpty(negative)) localize(positive!!) else localize(negative!!)
                    setOnClickListener(AlertClickListener(this@AlertDialog, 4))
                    visibility = VISIBLE
                }
                positiveButton?.visibility = View.GONE
            }
            else if (TextUtils.isEmpty(positive) && TextUtils.isEmpty(negative)) {
                positiveButton?.visibility = View.GONE
                negativeButton?.visibility = View.GONE
            }
        }
    }

    /**
     * Collects dialog settings in the args Bundle inherited from DialogActivity.Builder. Every
     * setter writes one key and returns the builder, so calls chain, and start hands the Bundle to
     * PapyrusActivity.start for AlertDialog.
     */
    open class AlertDialogBuilder : DialogActivity.Builder<DialogCallbacks>() {
        override fun start(bundle: Bundle) {
            PapyrusActivity.start(AlertDialog::class.java, bundle, false)
        }

        @JvmOverloads
        fun launch(bundle: Bundle = args) = start(bundle)

        @JvmOverloads
        fun show(bundle: Bundle = args) = start(bundle)

        val arguments: Bundle get() = args
        val bundle: Bundle get() = args

        fun setCallback(callbacks: DialogCallbacks?) = callbacks(callbacks)

        fun setLayout(@LayoutRes layoutId: Int): AlertDialogBuilder {
            args.putInt("layoutID", layoutId)
            return this
        }

        fun setLayoutRes(@LayoutRes layoutId: Int) = setLayout(layoutId)

        // Property forms of the setters above, for `apply { titleRes = ... }` blocks.
        var titleRes = 0
            @JvmSynthetic set(value) { field = value; setTitleRes(value) }
        var messageRes = 0
            @JvmSynthetic set(value) { field = value; setMessageRes(value) }
        var positiveRes = 0
            @JvmSynthetic set(value) { field = value; setPositiveRes(value) }
        var negativeRes = 0
            @JvmSynthetic set(value) { field = value; setNegativeRes(value) }
        var message: String? = null
            @JvmSynthetic set(value) { field = value; setMessage(value) }
        var drawable = 0
            @JvmSynthetic set(value) { field = value; setDrawable(value) }
        /**
         * layout and layoutRes both write the same layoutID key, so whichever is assigned last
         * wins.
         */
        var layout = 0
            @JvmSynthetic set(value) { field = value; setLayout(value) }
        var layoutRes = 0
            @JvmSynthetic set(value) { field = value; setLayout(value) }
        /**
         * callbacks and callback both go to setCallbacks, so a later assignment of either replaces
         * the earlier one.
         */
        var callbacks: DialogCallbacks? = null
            @JvmSynthetic set(value) { field = value; setCallbacks(value) }
        var callback: DialogCallbacks? = null
            @JvmSynthetic set(value) { field = value; setCallbacks(value) }

        // Chained forms.
        fun title(title: String?) = setTitle(title)
        fun title(@StringRes titleID: Int) = setTitleRes(titleID)
        fun message(message: String?) = setMessage(message)
        fun messageRes(@StringRes messageID: Int) = setMessageRes(messageID)
        fun positive(positive: String?) = setPositive(positive)
        fun positive(@StringRes positiveID: Int) = setPositiveRes(positiveID)
        fun positiveButton(@StringRes positiveID: Int) = setPositiveRes(positiveID)
        fun negative(negative: String?) = setNegative(negative)
        fun negative(@StringRes negativeID: Int) = setNegativeRes(negativeID)
        fun cancelable(cancelable: Boolean) = setCancelable(cancelable)
        fun layout(@LayoutRes layoutId: Int) = setLayout(layoutId)
        fun callbacks(callbacks: DialogCallbacks?): AlertDialogBuilder {
            setCallbacks(callbacks)
            return this
        }

        /** The positive button runs [positive]. */
        fun callbacks(positive: () -> Unit) = callbacks(object : DialogCallbacks() {
            override fun onPositive() = positive()
        })

        fun setCancelable(cancelable: Boolean): AlertDialogBuilder {
            args.putBoolean("cancelable", cancelable)
            return this
        }

        fun setDrawable(@DrawableRes drawable: Int): AlertDialogBuilder {
            args.putInt("drawable", drawable)
            return this
        }

        fun setMessageRes(@StringRes messageID: Int): AlertDialogBuilder {
            // The id is turned into text now, so the message key holds the resolved string, not
            // the id. The other Res setters below work the same way.
            return setMessage(Res.string(messageID))
        }

        fun setMessage(message: String?): AlertDialogBuilder {
            args.putString("message", message)
            return this
        }

        fun setNegativeRes(@StringRes messageID: Int): AlertDialogBuilder {
            return setNegative(Res.string(messageID))
        }

        fun setNegative(negative: String?): AlertDialogBuilder {
            args.putString("negative", negative)
            return this
        }

        /**
         * Overrides the inherited setter only to narrow its return type, so chained calls keep
         * AlertDialogBuilder.
         */
        override fun setCallbacks(listener: DialogCallbacks?): AlertDialogBuilder = apply { super.setCallbacks(listener) }

        /** [block] runs when the positive button is pressed. */
        fun setPositiveListener(block: () -> Any?) = setCallbacks(object : DialogCallbacks() {
            override fun onPositive() {
                block()
            }
        })

        fun setPositiveRes(@StringRes positiveID: Int): AlertDialogBuilder {
            return setPositive(Res.string(positiveID))
        }

        fun setPositive(positive: String?): AlertDialogBuilder {
            Log.d("testing123", "positive $positive")
            args.putString("positive", positive)
            return this
        }


        fun setTitleRes(@StringRes titleID: Int): AlertDialogBuilder {
            return setTitle(Res.string(titleID))
        }

        fun setTitle(title: String?): AlertDialogBuilder {
            args.putString("title", title)
            return this
        }
    }

    companion object {

        /**
         * NONE is 0, the value Bundle.getInt returns for a missing key. onDialogReady compares
         * drawable and layoutID against it.
         */
        val NONE = 0
    }

    /** Codes 0 and 2 are the positive button, 1 and 3 the negative, 4 the single button. */
    class AlertClickListener(private val dialog: AlertDialog, private val code: Int) : View.OnClickListener {
        /**
         * Codes 1 and 3 give result 1. Code 4 gives 1 when the positive extra is empty, meaning
         * the single button carries the negative text, and 0 otherwise. Codes 0 and 2 fall to 0.
         */
        override fun onClick(v: View) = dialog.finishWithResult(
            when (code) {
                1, 3 -> 1
                4 -> if (TextUtils.isEmpty(dialog.intent.getStringExtra("positive"))) 1 else 0
                else -> 0
            })
    }
}
