/*
 * Shows the user's rewards discount and a list of reward transactions for a date window that the
 * user steps backward and forward. onCreate starts two repository refreshes whose results arrive
 * together as a pair and fill the discount view. Separately, it loads the first window's
 * transactions. The arrow listeners shift the shared dateRange and call loadTransactions, which
 * dims the arrows at the limits and replaces the list with the server's reply. Every limit is
 * measured from today, which is fixed when the activity is created.
 */
package com.pk.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.KwikCardAccount
import com.pk.data.model.Rewards
import com.pk.data.model.rewards.TransactionsAndCredits
import com.pk.data.repo.KwikCardsRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.RewardsRepository
import com.pk.extension.DateRange
import com.pk.extension.addCalendarField
import com.pk.extension.addDays
import com.pk.extension.formatDate
import com.pk.ui.adapter.RewardsTransactionsAdapter
import com.pk.ui.view.DividerDecoration
import com.pk.ui.view.FuelDiscountTextView
import com.pk.util.Analytics
import extensions.hide
import extensions.merge
import extensions.show
import extensions.trackReference
import extensions.trackScreenView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class RewardsDetailsActivity : BaseActivity() {

    val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rewards_recycler) }
    val fuelDiscountTextview: FuelDiscountTextView by lazy { findViewById<FuelDiscountTextView>(R.id.fuel_discount_textview) }
    val fuelDiscontsButton: View by lazy { findViewById<View>(R.id.viewFuelDiscounts) }
    val dateText: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.dateText) }
    val dateForward: ImageView by lazy { findViewById<ImageView>(R.id.dateForward) }
    val dateBack: ImageView by lazy { findViewById<ImageView>(R.id.dateBack) }
    val noPoints: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.noPoints) }
    /**
     * Captured once, so every range limit below is relative to this instant and not to the current
     * time.
     */
    val today = Date()
    /**
     * Starts at today.addDays(-29) through today; the arrow listeners change start and end in
     * place.
     */
    var dateRange = DateRange(today.addDays(-29), today)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ButterKnife.bind(this, setContent(R.layout.activity_fuel_rewards_details))

        title = Res.string(R.string.fuel_rewards_activity_title)

        recyclerView.isNestedScrollingEnabled = false
        recyclerView.addItemDecoration(DividerDecoration(R.color.divider_color))
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Each update carries both results as a pair and goes to AccountObserver while this
        // activity's lifecycle is active.
        RewardsRepository.instance.refresh()
            .merge(KwikCardsRepository.refresh())
            .observe(this, AccountObserver(this))

        dateText.text = "${dateRange.start.formatDate()} - ${dateRange.end.formatDate()}"

        loadTransactions()

        dateBack.setOnClickListener {
            // Steps back only if the new start stays within six months of today; otherwise the tap
            // does nothing. For example, from (today-29, today) one tap gives start today-58 and
            // end today-29, so neighbouring windows share their boundary day.
            if (dateRange.start.addDays(-29) >= today.addCalendarField(Calendar.MONTH, -6)) {
                dateRange.end = dateRange.start
                dateRange.start = dateRange.start.addDays(-29)
                dateText.text = "${dateRange.start.formatDate()} - ${dateRange.end.formatDate()}"

                loadTransactions()
            }
        }

        dateForward.setOnClickListener {
            // Steps forward only if the shifted end does not pass today. For example, from
            // (today-58, today-29) the new end is today-29 plus 29 days, which reaches today and
            // is accepted.
            if (dateRange.end.addDays(29) <= today) {
                dateRange.start = dateRange.end
                dateRange.end = dateRange.end.addDays(29)
                dateText.text = "${dateRange.start.formatDate()} - ${dateRange.end.formatDate()}"

                loadTransactions()
            }
        }

        trackScreenView(Analytics.Tracker, "fuelDetails_view")

        fuelDiscontsButton.setOnClickListener {
            trackReference(
                "allCards", mapOf(
                    "category" to "rewards",
                    "action" to "touch",
                    "detail" to "details_programDetails"
                )
            )
            navigate(KwikCardsActivity::class.java)
        }
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        toolbar.setNavigation(R.drawable.ic_back, RewardsClickListener(this, 3))
        val imageView = mToolbar.findViewById<ImageView>(R.id.toolbar_navigation)
        imageView.setColorFilter(Color.argb(255, 255, 255, 255))
    }

    fun loadTransactions() {
        // Dim the arrows once the range reaches the six-month limit or today
        if (dateRange.start <= today.addCalendarField(Calendar.MONTH, -6)) {
            // The dimming tests differ from the click guards. Back dims only once start reaches
            // the six-month mark, but its guard ignores a tap as soon as another 29-day step would
            // go past that mark.
            dateBack.imageAlpha = 127
        } else {
            dateBack.imageAlpha = 255
        }

        if (dateRange.end >= today) {
            dateForward.imageAlpha = 127
        } else {
            dateForward.imageAlpha = 255
        }

        showProgress()
        val client = ApiClient.client()
        // Both ends are sent as year-month-day strings in the device's default time zone, which
        // drops the time of day carried by today.
        val getTransactionsAndCredits = client.getTransactionsAndCredits(
            SimpleDateFormat("yyyy-MM-dd").format(dateRange.start),
            SimpleDateFormat("yyyy-MM-dd").format(dateRange.end)
        )
        getTransactionsAndCredits.enqueue(ApiCallback<TransactionsAndCredits>(null) {
            onSuccess {
                hideProgress()

                // A null reply, a null list or an empty list all show the no-points message
                // instead of the list.
                if ((it?.transactions?.size ?: 0) > 0) {
                    // Each load replaces the previous window's list with a new adapter.
                    recyclerView.adapter = RewardsTransactionsAdapter(it?.transactions ?: listOf())

                    recyclerView.show()
                    noPoints.hide()
                } else {
                    recyclerView.hide()
                    noPoints.show()
                }
            }

            onError {
                hideProgress()
                // Errors hide the list too, so the previous window's transactions never stay under
                // the new range label.
                recyclerView.hide()
                noPoints.show()
            }
        })
    }

    /**
     * The rewards and the card accounts, as they load: the fuel discount earned, with the card
     * discount beside it when the user holds a card account.
     */
    class AccountObserver(private val activity: RewardsDetailsActivity) :
        Observer<Pair<Resource<Rewards>, Resource<ArrayList<KwikCardAccount>>>> {
        /**
         * Does nothing until rewards data has arrived. After that, card account data that is null
         * or empty hides the card discount.
         */
        override fun onChanged(value: Pair<Resource<Rewards>, Resource<ArrayList<KwikCardAccount>>>) {
            val rewards = value.first.data?.baseRewards ?: return
            activity.fuelDiscountTextview.setFuelDiscount(rewards.fuelRewards)
            activity.fuelDiscountTextview.setAdditionalDiscount(rewards.kwikCardDiscount)
            if (value.second.data.isNullOrEmpty()) activity.fuelDiscountTextview.hideCardDiscount()
            else activity.fuelDiscountTextview.showCardDiscount()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

}
