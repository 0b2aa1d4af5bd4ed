/*
 * Shows an inbox screen in a toolbar fragment: it inflates R.layout.fragment_specials, titles the
 * toolbar with the inbox string, switches the host activity to back navigation when attached, and
 * binds annotated views once the view exists.
 */
package com.pk.feature.more

import android.content.Context
import android.os.Bundle
import android.view.View
import butterknife.ButterKnife
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.R
import com.pk.ui.activity.MainActivity
import com.pk.shared.genericFragments.BaseToolbarFragment

class InboxFragment : BaseToolbarFragment() {

    override fun getLayoutRes(): Int = R.layout.fragment_specials

    companion object {
        fun newInstance(): InboxFragment {
            return InboxFragment()
        }
    }

    override fun configureToolbar(mToolbar: PapyrusToolbar) {
        super.configureToolbar(mToolbar)
        setTitle(Res.string(R.string.inbox_title))
    }

    /**
     * Runs on attach, so the host MainActivity shows back navigation before this screen is
     * displayed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as MainActivity?)!!.setBackNavigation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding waits until the view is created, so annotated views can be found in it.
        ButterKnife.bind(this, view)
    }
}
