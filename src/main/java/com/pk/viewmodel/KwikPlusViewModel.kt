package com.pk.viewmodel

import androidx.lifecycle.ViewModel
import com.pk.data.repo.KwikCardsRepository

/**
 * Holds no state; every call goes to the card repository.
 */
class KwikPlusViewModel : ViewModel() {
    /** The card accounts with their details. */
    fun loadAccounts(force: Boolean) = KwikCardsRepository.loadAccounts(force)
}
