/*
 * Presents string options as a sheet over a dimmed scrim and returns the choice through the
 * activity result. The caller passes the list in the "options" extra and the current choice in
 * "selected", and SelectorAdapter reports picks through onItemSelected. A pick sets RESULT_OK with
 * "selectedItem". Back or a null pick sets RESULT_CANCELED. Both paths go through hideContent,
 * which slides the sheet out and finishes the activity when the scrim fade ends.
 */
package com.pk.ui.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.synevo.ui.activity.PapyrusActivity
import com.pk.ui.dialog.OptionSelectorDialog.DistanceFilterCallback
import com.pk.ui.view.DividerDecoration
import com.synevo.util.Res

class SelectorDialog : PapyrusActivity(), SelectorListener {

    private val content: View by lazy { findViewById<View>(R.id.content) }
    private val scrim: View by lazy { findViewById<View>(R.id.scrim) }
    private val recycler: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Remove transition animation
        overridePendingTransition(0, 0)

        setContentView(R.layout.dialog_selector)

        // Without an "options" extra the list gets no adapter and stays empty, but the sheet still
        // shows and can be closed with back.
        intent.getStringArrayListExtra("options")
                ?.let {
                    recycler.layoutManager = LinearLayoutManager(this)
                    recycler.adapter = SelectorAdapter(it, intent.getStringExtra("selected"), this)
                    recycler.addItemDecoration(DividerDecoration())
                }

        scrim.setOnClickListener(DistanceFilterCallback(this))

        scrim.animate().run {
            alpha(1F)
            start()
        }

        val radius = 0F

        content.animate().run {
            // Animates the sheet back to its laid-out position, because radius is 0 and converts
            // to 0 dp.
            translationY(Res.dp(radius))
            start()
        }
    }

    private fun hideContent() {
        content.animate().run {
            translationY(Res.dp(300F))
            start()
        }

        scrim.animate().run {
            alpha(0F)
            setDuration(400)
            // finish runs only after the 400 ms scrim fade ends, and the result set before this
            // call is returned when the activity closes.
            withEndAction { finish() }
            start()
        }
    }

    // *******************************************************
    // region SelectorListener
    // *******************************************************
    override fun onItemSelected(selected: String?) = selected?.run {
        setResult(RESULT_OK, Intent().putExtra("selectedItem", this))
        hideContent()
    } ?: run {
        onBackPressed()
    }
    // *******************************************************
    // endregion SelectorListener
    // *******************************************************

    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        hideContent()
    }

    companion object Builder
}
