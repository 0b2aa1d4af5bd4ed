package com.pk.ui.fragment.contact_us

import android.os.Handler
import android.os.Looper
import com.pk.ui.adapter.item.CategoryItem

/**
 * Callback registered for category item selection.
 * Stores the selected item and advances to the next page after a short delay.
 *
 * @param fragment A reference to [ContactUsCategoryFragment] used
 *            to store the selection and advance to the next page
 */
internal class CategorySelectedCallback(
    private val fragment: ContactUsCategoryFragment
) : (CategoryItem) -> Unit {
    override fun invoke(item: CategoryItem) {
        fragment.selectedItem = item
        // Posting on the main looper after 500 ms gives the selection time to show before moving
        // on; the selection is stored first, so the next page can read it.
        Handler(Looper.getMainLooper()).postDelayed(fragment::advance, 500L)
    }
}
