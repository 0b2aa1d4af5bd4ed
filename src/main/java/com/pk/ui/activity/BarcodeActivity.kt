package com.pk.ui.activity

import android.os.Bundle
import androidx.lifecycle.Observer

/**
 * The loyalty card's barcode, with its number under it.
 */
class BarcodeActivity : CommonBarcodeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tied to this activity's lifecycle; each new number redraws both the barcode and the
        // label.
        viewModel.cardNumber.observe(this, Observer { number ->
            imageBarcode.setBarcode(number)
            // The label is optional: a layout without it updates only the barcode.
            barcodeLabel?.text = number
        })
    }
}
