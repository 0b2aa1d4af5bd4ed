package com.pk.viewmodel

import androidx.lifecycle.ViewModel

/** The barcode screen's view model; the screen reads its data from the repositories. */
class BarcodeViewModel : ViewModel()

/** The account editing screen's view model; the screen reads its data from the repositories. */
class AccountViewModel : ViewModel()

/** The sweepstakes details screen's view model; the screen reads its data from the repositories. */
class SweepstakesDetailViewModel : ViewModel()
