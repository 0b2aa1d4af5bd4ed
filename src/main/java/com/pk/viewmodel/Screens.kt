package com.pk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.pk.data.repo.LoyaltyCardsRepository

/** The barcode screen's view model: the number of the user's loyalty card. */
class BarcodeViewModel : ViewModel() {
    /** The first loyalty card's number once the cards are loaded, else null. */
    val cardNumber: LiveData<String?> = LoyaltyCardsRepository.instance.refresh().map { it.data?.firstOrNull()?.cardNumber }
}

/** The account editing screen's view model; the screen reads its data from the repositories. */
class AccountViewModel : ViewModel()

/** The sweepstakes details screen's view model; the screen reads its data from the repositories. */
class SweepstakesDetailViewModel : ViewModel()
