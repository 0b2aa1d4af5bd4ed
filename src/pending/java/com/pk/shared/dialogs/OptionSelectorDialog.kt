/*
 * Shows a list of options in a dialog-styled activity and returns the tapped option to the caller.
 * Builder packs a title and a list of parcelable options into a bundle, hands them to
 * Papyrus.navigate() targeting this activity, and turns the returned intent into a success or
 * cancel callback. The activity reads those extras, animates its backdrop and panel in, and lists
 * the options through OptionSelectorAdapter. A tap returns the option under "selectedOption",
 * while a back press or a backdrop tap returns no data, and both paths leave through close().
 */
package com.pk.shared.dialogs

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.DialogCallbacks
import com.pk.R
import com.pk.shared.extension.hide
import com.pk.shared.extension.show
import papyrus.core.Papyrus
import papyrus.util.Res

/**
 * T must be Parcelable so the options and the chosen one can travel in bundles and intents, and
 * SelectOptionInterface so each row has a title.
 */
class OptionSelectorDialog<T> : PapyrusActivity() where T : OptionSelectorDialog.SelectOptionInterface, T : Parcelable {

    private val alertView: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.alert_view) }
    private val alertDialog: LinearLayout by lazy { findViewById<LinearLayout>(R.id.alert_dialog) }
    private val alertTitle: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.alert_title) }
    private val alertOptions: RecyclerView by lazy { findViewById<RecyclerView>(R.id.alert_options) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When extras are missing, title and options are both null, so the title is hidden and no
        // adapter is attached.
        val extras = intent.extras
        val title = extras?.getString("title")
        val options = extras?.getParcelableArrayList<T>("options")

        setContentView(R.layout.dialog_option_selector)

        // Passing zero for both animations disables the window transition, leaving the fade and
        // slide below as the only visible motion.
        overridePendingTransition(0, 0)

        alertView.animate().apply {
            alpha(1f)
            start()
        }

        alertDialog.animate().apply {
            // Brings the panel's vertical offset back to zero, the same property close() pushes to
            // 300dp on exit.
            translationY(Res.dp(0f))
            start()
        }

        val adapter: OptionSelectorAdapter<T>?

        when {
            title.isNullOrEmpty() -> alertTitle.hide()
            else -> {
                alertTitle.show()

                alertTitle.text = title
            }
        }

        alertOptions.layoutManager = LinearLayoutManager(this)
        alertOptions.adapter = when {
            options != null -> {
                // Result code 0 is also used on cancel, so the caller tells the two apart only by
                // whether "selectedOption" is present.
                adapter = OptionSelectorAdapter(options, object : SelectOptionCallback<T>() {
                    override fun onPositive(value: T) {
                        val intent = Intent()

                        intent.putExtra("selectedOption", value)

                        setResult(0, intent)

                        close()
                    }
                })

                @Suppress("UNCHECKED_CAST") adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            }
            else -> null
        }

        // A tap on the backdrop outside the panel is treated exactly like back, ending in a
        // cancel.
        alertView.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // A result with no intent makes Builder's handler find no selection and run
        // cancelCallback.
        setResult(0)

        close()
    }

    /**
     * The panel slides down 300dp with the default duration while the backdrop fades over 400ms.
     * finish() runs only in the fade's end action, so the activity stays on screen until the fade
     * completes.
     */
    fun close() {
        alertDialog.animate().apply {
            translationY(Res.dp(300f))
            start()
        }

        alertView.animate().apply {
            alpha(0f)
            setDuration(400)

            withEndAction {
                finish()

                overridePendingTransition(0, 0)
            }

            start()
        }
    }

    interface SelectOptionInterface {

        val title: String
        val value: Int
    }

    class OptionSelectorAdapter<T>(
        var items: List<T>,
        val callback: SelectOptionCallback<T>
    ) : RecyclerView.Adapter<OptionSelectorAdapter<T>.ViewHolder>() where T : SelectOptionInterface, T : Parcelable {

        /**
         * There is a single view type, so every row inflates item_select_option.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount() = items.size

        inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_option, parent, false)
        ) {

            /**
             * The root of item_select_option must be a LinearLayout, or this cast throws when the
             * holder is created.
             */
            private val button: PapyrusTextView = (itemView as LinearLayout).findViewById(R.id.button)

            fun bind(item: T) {
                button.text = item.title

                // The listener is replaced on every bind, so a recycled holder reports the item it
                // currently shows.
                button.setOnClickListener {
                    callback.onPositive(item)
                }
            }
        }
    }

    /**
     * The adapter calls only the typed onPositive(value). The no-argument form inherited from
     * DialogCallbacks forwards to otherwise().
     */
    abstract class SelectOptionCallback<T> : DialogCallbacks() {

        override fun onPositive() {
            otherwise()
        }

        abstract fun onPositive(value: T)
    }

    class Builder<T> where T : SelectOptionInterface, T : Parcelable {

        var title: String? = null
        var options: List<T>? = null
        var cancelCallback: (() -> Unit)? = null
        var successCallback: ((T) -> Unit)? = null

        fun title(title: String?): Builder<T> {
            this.title = title

            return this
        }

        /**
         * The resource is resolved to text right away, so the stored title is a plain string.
         */
        fun title(@StringRes titleRes: Int): Builder<T> {
            title = Res.string(titleRes)

            return this
        }

        fun <U> options(options: List<U>): Builder<T> where U : SelectOptionInterface, U : Parcelable {
            // Options are accepted with their own type and stored as the builder's option type.
            @Suppress("UNCHECKED_CAST")
            this.options = options.map { it as T }

            return this
        }

        fun cancelCallback(cancelCallback: (() -> Unit)? = null): Builder<T> {
            this.cancelCallback = cancelCallback

            return this
        }

        fun successCallback(successCallback: ((T) -> Unit)? = null): Builder<T> {
            this.successCallback = successCallback

            return this
        }

        fun show() {
            val bundle = Bundle()

            bundle.putString("title", title)
            // show() requires options to have been set first, since !! throws otherwise. The list
            // is copied into an ArrayList because a Bundle stores parcelable lists only in that
            // form.
            bundle.putParcelableArrayList("options", options!!.toCollection(arrayListOf()))

            // The result code is ignored, and only the returned intent decides which callback
            // runs.
            Papyrus.navigate()
                .putAll(bundle)
                .onResult { _, intent ->
                    // cancelCallback runs only when the result carries no selection.
                    val selected = intent?.getParcelableExtra<T>("selectedOption")
                    if (selected != null) {
                        successCallback?.invoke(selected)
                    } else {
                        cancelCallback?.invoke()
                    }
                }
                .start(OptionSelectorDialog::class.java)
        }
    }
}
