/*
 * Shows a titled list of options over a backdrop and returns the option the user taps. onCreate
 * reads the title and a Parcelable option list from the extras, fills a RecyclerView through
 * OptionAdapter, and animates the backdrop and panel in. A tapped option reaches the
 * OptionCallbacks through ReadAllClickListener, which stores it under selectedOption and calls
 * hideDialog. hideDialog plays the exit animation, and FinishTask finishes the activity once the
 * fade ends. Back presses and taps on the backdrop take the same path without a selected option.
 */
package com.pk.ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res

class OptionSelectorDialog<T> : PapyrusActivity() where T : OptionSelectorDialog.OptionItem, T : Parcelable {

    private val alertView: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.alert_view) }
    private val alertDialog: LinearLayout by lazy { findViewById<LinearLayout>(R.id.alert_dialog) }
    private val alertTitle: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.alert_title) }
    private val alertOptions: RecyclerView by lazy { findViewById<RecyclerView>(R.id.alert_options) }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        setContentView(R.layout.dialog_option_selector)
        // Passing 0 and 0 turns off the window transition, so only the view animations below are
        // seen.
        overridePendingTransition(0, 0)

        alertView.animate().run {
            alpha(1.0f)
            start()
        }
        alertDialog.animate().run {
            translationY(Res.dp(0.0f))
            start()
        }

        val title = extras?.getString("title")
        // Without extras or an options list, the adapter stays null and the list shows nothing.
        val options = extras?.getParcelableArrayList<T>("options")

        if (TextUtils.isEmpty(title)) {
            AnalyticsTracker.markEmpty(alertTitle)
        }
        else {
            AnalyticsTracker.markFilled(alertTitle)
            alertTitle.text = title
        }

        alertOptions.run {
            layoutManager = LinearLayoutManager(this@OptionSelectorDialog)
            adapter = options?.run {
                OptionAdapter(this, object : OptionCallbacks<T>() {
                    override fun onSelected(value: T) {
                        // A selection is reported with RESULT_CANCELED, the same code
                        // onBackPressed uses, so only the selectedOption extra tells the two
                        // apart.
                        setResult(Activity.RESULT_CANCELED, Intent().apply {
                            putExtra("selectedOption", value)
                        })
                        hideDialog()
                    }
                })
            }
        }
        alertView.setOnClickListener(DistanceFilterCallback(this))
    }

    fun hideDialog() {
        // The panel slides 300 dp down with the default duration while the backdrop fades over 400
        // ms. Finishing is tied to the end of the fade, so the activity stays up until the fade
        // completes.
        alertDialog.animate().run {
            translationY(Res.dp(300.0f))
            start()
        }
        alertView.animate().run {
            alpha(0.0f)
            duration = 400
            withEndAction(FinishTask(this@OptionSelectorDialog))
            start()
        }
    }

    override fun onBackPressed() {
        // No data is attached, so the caller receives no selectedOption.
        setResult(Activity.RESULT_CANCELED)
        hideDialog()
    }

    class OptionAdapter<T>(var items: List<T>, val callback: OptionCallbacks<T>) : RecyclerView.Adapter<OptionAdapter<T>.OptionViewHolder>() where T : OptionItem, T : Parcelable {
        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            val item = items.get(position)
            holder.textView.run {
                text = item.title
                // A new listener is set on each bind, so a recycled row reports the item it
                // currently shows.
                setOnClickListener(ReadAllClickListener(this@OptionAdapter, item))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            return OptionViewHolder(parent)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class OptionViewHolder(inflater: ViewGroup) : RecyclerView.ViewHolder(
                LayoutInflater.from(inflater.getContext())
                        .inflate(R.layout.item_select_option, inflater, false)) {

            /**
             * The root of the inflated item_select_option layout must be a LinearLayout, or this
             * cast throws.
             */
            val textView: PapyrusTextView = (itemView as LinearLayout).findViewById(R.id.button)

        }

    }

    interface OptionItem {
        val title: String?
    }

    abstract class OptionCallbacks<T> : DialogCallbacks() {
        /**
         * onPositive is routed to otherwise() from DialogCallbacks; selections arrive through
         * onSelected instead.
         */
        override fun onPositive() {
            otherwise()
        }

        abstract fun onSelected(value: T)
    }

    class Builder<T> where T : OptionItem, T : Parcelable {

    }

    companion object {
        val NONE = 0
    }

    /** Closes the dialog without a transition. */
    class FinishTask(private val activity: Activity) : Runnable {
        override fun run() {
            activity.finish()
            // Called right after finish to suppress the exit transition, matching the zero
            // transition used on entry.
            activity.overridePendingTransition(0, 0)
        }
    }

    /** A tap on the backdrop goes back. */
    class DistanceFilterCallback(private val activity: Activity) : View.OnClickListener {
        override fun onClick(v: View) = activity.onBackPressed()
    }

    /** A tapped option is the selection. */
    class ReadAllClickListener<T>(private val adapter: OptionAdapter<T>, private val item: T) : View.OnClickListener
            where T : OptionItem, T : Parcelable {
        override fun onClick(v: View) = adapter.callback.onSelected(item)
    }

    /** An empty title takes no room. */
    object AnalyticsTracker {
        fun markEmpty(view: View) {
            view.visibility = View.GONE
        }

        fun markFilled(view: View) {
            view.visibility = View.VISIBLE
        }
    }
}
