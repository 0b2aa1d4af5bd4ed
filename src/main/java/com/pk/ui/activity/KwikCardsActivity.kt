/*
 * Observes the repository's account list and redraws on every update that is not loading: the rows
 * are rebuilt from scratch, one inflated text row per account, and the empty message shows when
 * there are none.
 */
package com.pk.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.kwiktrip.R
import com.pk.data.repo.KwikCardsRepository
import com.pk.data.repo.Status
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import extensions.hide
import extensions.show

/**
 * The user's store card accounts, whose cards earn the card discount on fuel: each account's type
 * and card number.
 */
class KwikCardsActivity : BaseActivity() {

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setTitle(R.string.kwik_cards_title)
        setBackNavigation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = setContent(R.layout.activity_kwik_cards)
        val list = view.findViewById<LinearLayout>(R.id.cards_list)
        val empty = view.findViewById<TextView>(R.id.cards_empty)

        KwikCardsRepository.loadAccounts(false).observe(this) { resource ->
            setLoadingVisible(resource.status == Status.LOADING)
            if (resource.status == Status.LOADING) return@observe
            list.removeAllViews()
            // An error with no data draws no rows and shows the empty message.
            val accounts = resource.data.orEmpty()
            accounts.forEach { account ->
                val row = LayoutInflater.from(this).inflate(R.layout.item_kwik_card, list, false) as TextView
                // The type's name becomes a label by lowercasing it and capitalising the first
                // letter, e.g. CREDIT becomes Credit.
                row.text = Res.string(R.string.kwik_card_row, account.type.name.lowercase().replaceFirstChar { it.uppercase() }, account.cardNumber)
                list.addView(row)
            }
            if (accounts.isEmpty()) empty.show() else empty.hide()
        }
    }
}
