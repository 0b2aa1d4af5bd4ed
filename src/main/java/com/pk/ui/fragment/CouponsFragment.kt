/*
 * Shows the user's coupons in a vertical list and lets them save a coupon through the view model.
 * onViewCreated wires the adapter and observes viewModel.load(false), copying viewModel.coupons
 * into the adapter on each emission. Saving a coupon shows the activity's progress, then on
 * success hides it, logs analytics, runs the adapter's callback and may open a review prompt; on
 * error it shows the error. observeCardsAndUser refreshes cards and user together and calls
 * load(true) whenever the combined data emits.
 */
package com.pk.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.synevo.ui.activity.PapyrusActivity
import com.synevo.ui.toolbar.PapyrusToolbar
import com.pk.data.api.ApiCallback
import com.pk.data.model.Coupons
import com.pk.data.repo.LoyaltyCardsRepository
import com.pk.data.repo.UserRepository
import com.pk.extension.LiveDataObserver
import com.pk.ui.activity.BaseActivity
import com.pk.ui.adapter.CouponsAdapter
import com.pk.ui.dialog.ReviewPromptDialog
import com.pk.util.Analytics
import com.pk.viewmodel.CouponsViewModel
import com.pk.viewmodel.ViewModelFactory
import helpers.shouldPromptReview
import tracking.AnalyticsTracker
import util.combine
import com.synevo.util.Res
import loading.Loadable

class CouponsFragment : BaseFragment(), CouponsAdapter.OnCouponActionListener, Loadable {

    lateinit var recycler: RecyclerView

    lateinit var adapter: CouponsAdapter

    /**
     * Lazy, so the view model is created on first use and scoped to this fragment.
     */
    private val viewModel: CouponsViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(1)).get(CouponsViewModel::class.java)
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        toolbar.removeNavigation()

        val title = toolbar.injectCustom(R.layout.toolbar_title, false)?.findViewById<TextView>(com.synevo.R.id.title)
        title?.text = Res.string(R.string.coupons_title)
    }

    override fun onCouponAdded(coupon: Coupons.Coupon, onSuccess: () -> Unit) {
        // Read once, while the call starts; the callbacks use this reference, and each safe call
        // is skipped if the fragment had no activity then.
        val activity = activity as BaseActivity?
        activity?.showProgress()

        viewModel.addCoupon(coupon.id, ApiCallback(null) {
            onSuccess {
                activity?.hideProgress()
                Analytics.trackCouponSaved(coupon.id, coupon.title)

                // Resolves to the onSuccess parameter, since a local name wins over the callback
                // builder's member; it runs only after progress is hidden.
                onSuccess()

                // The review prompt opens only if an activity was present when the save began and
                // shouldPromptReview agrees.
                if(activity != null && shouldPromptReview()) {
                    PapyrusActivity.start(ReviewPromptDialog::class.java, Bundle(), false)
                }
            }
            onError {
                activity?.hideProgress()
                activity?.showError(it)
            }
        })
    }

    override fun observeCardsAndUser() {
        val live = combine(LoyaltyCardsRepository.instance.refresh(), UserRepository.instance.refresh())
        // Each emission of the combined data reloads coupons, observed with the fragment itself as
        // lifecycle owner.
        live.observe(this, LiveDataObserver(Observer { load() }, live))
    }

    override fun load() {
        viewModel.load(true)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from the review prompt logs again.
        AnalyticsTracker.logEvent(Analytics.tracker, "coupons_viewed")
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_coupons_new
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the same layout that getLayoutRes returns.
        return inflater.inflate(R.layout.fragment_coupons_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler = requireView().findViewById(R.id.recycler)
        adapter = CouponsAdapter(this)

        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = adapter

        AnalyticsTracker.trackView(recycler)

        // The emitted value is ignored; the adapter reads viewModel.coupons.value, which may be
        // null. Bound to viewLifecycleOwner, so updates stop when the view is destroyed.
        viewModel.load(false).observe(viewLifecycleOwner, Observer {
            adapter.dataset = viewModel.coupons.value
        })
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
