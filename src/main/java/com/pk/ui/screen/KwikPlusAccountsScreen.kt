/*
 * Fills a vertical list with one tappable text row per Kwik Plus account, and each row hands its
 * account to the actions callback. Every bind rebuilds the rows from the list it is given.
 */
package com.pk.ui.screen

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import callbacks.KwikPlusActions
import com.kwiktrip.R
import com.pk.data.model.KwikCardAccount

/**
 * The user's Kwik Plus accounts, one row each (type and card number); a row opens the account.
 */
class KwikPlusAccountsScreen(rootView: ViewGroup, private val actions: KwikPlusActions) :
    BaseScreen<List<KwikCardAccount>>(rootView) {

    private val list: LinearLayout = root.findViewById(R.id.layout_accounts)

    override fun bindAccount(account: List<KwikCardAccount>) {
        // Clearing first keeps a repeated bind from stacking duplicate rows.
        list.removeAllViews()
        account.forEach { item ->
            val row = LayoutInflater.from(list.context).inflate(R.layout.view_plus_account_row, list, false) as TextView
            // The enum name is lowercased and then capitalised, so a type named DEBIT with card
            // number 1234 shows as "Debit 1234".
            row.text = "${item.type.name.lowercase().replaceFirstChar { it.uppercase() }} ${item.cardNumber}"
            row.setOnClickListener { actions.openAccount(item) }
            list.addView(row)
        }
    }
}
