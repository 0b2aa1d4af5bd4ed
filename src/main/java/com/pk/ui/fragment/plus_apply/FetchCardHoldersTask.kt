package com.pk.ui.fragment.plus_apply

import android.view.ViewGroup
import android.webkit.ValueCallback
import com.kwiktrip.R
import com.pk.data.model.CardHolder
import com.pk.ui.view.plus_apply.CardHolderView
import papyrus.util.PapyrusExecutor

/**
 * Reads the card holder rows of [fragment] and hands the holders to [feedbackCallback], and keeps
 * them in the step's arguments so the rows come back when the step is shown again.
 */
class FetchCardHoldersTask(
    private val fragment: PlusApplyAdditionalCardHoldersFragment,
    private val feedbackCallback: ValueCallback<Result<ArrayList<CardHolder>>>
) : Runnable {
    /**
     * This runs on the UI thread because it reads views.
     */
    override fun run() = PapyrusExecutor.ui {
        val rows = fragment.view?.findViewById<ViewGroup>(R.id.layout_card_holders)
        // Rows without a CardHolderView tag are skipped. With no view the count is 0, so rows is
        // never dereferenced.
        val holders = ArrayList((0 until (rows?.childCount ?: 0)).mapNotNull { (rows!!.getChildAt(it).tag as? CardHolderView)?.toCardHolder() })
        // The holders are saved before the callback runs, so the rows come back even if the flow
        // moves on.
        fragment.arguments?.putParcelableArrayList("additionalCardHolders", holders)
        feedbackCallback.onReceiveValue(Result.success(holders))
    }
}
