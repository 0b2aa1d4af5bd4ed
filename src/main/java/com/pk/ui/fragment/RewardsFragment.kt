/*
 * Shows a rewards tab: a visit count, a fuel discount view with two details buttons, and a
 * three-page ViewPager2 switched by three tab views, all inside one scroll view. load() refreshes
 * the view model and the inventory, sweepstakes and punch card repositories. onViewCreated
 * observes the view model's combined Triple of rewards, visit rewards and card accounts through
 * AmenitiesObserver, which fills in the summary once all three have loaded. The toolbarLogo field
 * links configureToolbar, which registers its inbox listener, to onDestroy, which unregisters it.
 * Each page change recolors the tabs and moves the indicator under the selected one.
 */
package com.pk.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.data.model.KwikCardAccount
import com.pk.data.model.Rewards
import com.pk.data.model.rewards.VisitRewards
import com.pk.data.repo.InventoryRepository
import com.pk.data.repo.PunchCardsRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.SweepstakesRepository
import com.pk.global.SalesForce
import com.pk.ui.activity.CommonMainActivity
import com.pk.ui.activity.MainActivity
import androidx.lifecycle.Observer
import com.pk.data.repo.Status
import com.pk.ui.adapter.TabClickListener
import com.pk.ui.adapter.TabPagerAdapter
import com.pk.ui.dialog.AlertDialogs
import com.pk.ui.dialog.VisitDetailsDialogs
import com.pk.ui.view.FuelDiscountTextView
import com.pk.ui.view.TabIndicatorView
import com.pk.ui.view.toolbar.ToolbarLogo
import com.pk.ui.view.toolbar.ToolbarLogoClickListener
import com.pk.util.DisplayUtil
import com.pk.viewmodel.RewardsViewModel
import com.pk.viewmodel.ViewModelFactory
import contracts.Refreshable
import tracking.AnalyticsTracker
import extensions.isLoaded
import kotlin.Triple

/**
 * Tab screen for rewards; all view lookups call requireView() on each access, so none of these
 * properties may be touched before onCreateView or after the view is destroyed.
 */
class RewardsFragment : BaseFragment(), Refreshable {
    val visitsCounter: TextView get() = requireView().findViewById(R.id.label_visit_count)
    val fuelDiscounts: FuelDiscountTextView get() = requireView().findViewById(R.id.fuel_discount)
    val visitDetailsButton: View get() = requireView().findViewById(R.id.button_visit_details)
    val fuelDetailsButton: View get() = requireView().findViewById(R.id.button_fuel_details)
    val pager: ViewPager2 get() = requireView().findViewById(R.id.pager)
    private val scrollView: NestedScrollView get() = requireView().findViewById(com.synevo.R.id.scrollView)
    private val tabs: Array<View> get() = arrayOf(
        requireView().findViewById(R.id.tab_spend),
        requireView().findViewById(R.id.tab_sweepstakes),
        requireView().findViewById(R.id.tab_punchcards))
    private val tabIcons: Array<ImageView> get() = arrayOf(
        requireView().findViewById(R.id.image_spend),
        requireView().findViewById(R.id.image_sweepstakes),
        requireView().findViewById(R.id.image_punchcards))
    private val tabLabels: Array<TextView> get() = arrayOf(
        requireView().findViewById(R.id.label_spend),
        requireView().findViewById(R.id.label_sweepstakes),
        requireView().findViewById(R.id.label_punchcards))
    private val tabIndicator: TabIndicatorView get() = requireView().findViewById(R.id.tab_indicator)
    /**
     * Created on first access and scoped to this fragment through ViewModelProvider(this, ...), so
     * the same instance serves load() and the observer set up in onViewCreated.
     */
    val viewModel: RewardsViewModel by lazy { ViewModelProvider(this, ViewModelFactory(7)).get(RewardsViewModel::class.java) }
    /**
     * Set in configureToolbar and read in onDestroy to unregister the same listener it registered;
     * if the toolbar was never configured it stays null and nothing is unregistered.
     */
    var toolbarLogo: ToolbarLogo? = null

    override fun getLayoutRes() = R.layout.fragment_rewards

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        toolbar.removeNavigation()
        toolbarLogo = ToolbarLogo(toolbar.injectCustom(R.layout.toolbar_logo, false))

        toolbarLogo?.let {
            // Caps the logo at half the display width, e.g. a 1080 px wide display gives a maximum
            // of 540 px.
            it.logoView?.maxWidth = DisplayUtil.getDisplayMetrics().widthPixels / 2
            // Paired with the unregister call in onDestroy; if inboxManager is null, neither
            // registration nor unregistration happens.
            SalesForce.inboxManager?.registerInboxResponseListener(it.inboxListener)

            it.updateInboxIcon()
            it.inboxButton?.setOnClickListener(ToolbarLogoClickListener(it))
        }
    }

    override fun scrollToTop() {
        // Only when the content is scrolled down does the scroll view get started; either way
        // the activity is told afterwards.
        if (scrollView.scrollY != 0) {
            scrollView.smoothScrollTo(0, 0)
        }

        commonMainActivity().also { activity: CommonMainActivity? ->
            activity?.onScrolledToTop()
        }
    }

    /**
     * Every refresh here is requested with true, while onViewCreated calls getRewards with false
     * and observes the result, so this method fetches and the observer displays.
     */
    override fun load() {
        SalesForce.inboxManager?.refreshInbox(null)

        viewModel.getRewards(true)
        InventoryRepository.instance.refresh(true)
        SweepstakesRepository.instance.refresh(true)
        PunchCardsRepository.instance.refresh(true)

        (activity as? MainActivity).also { activity: MainActivity? ->
            activity?.setNoInternetVisible(true)
        }
    }

    override fun onDisplayed() {
        commonMainActivity().also { activity: CommonMainActivity? ->
            activity?.onFragmentDisplayed()
        }
    }

    /**
     * Runs in onDestroy rather than onDestroyView, so the listener stays registered while the view
     * is torn down and rebuilt.
     */
    override fun onDestroy() {
        super.onDestroy()
        toolbarLogo?.let {
            SalesForce.inboxManager?.unregisterInboxResponseListener(it.inboxListener)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The page count is the size of the tabs array, three, so page positions and tab indexes
        // line up one to one.
        val adapter = TabPagerAdapter(requireActivity(), tabs.size)
        pager.adapter = adapter
        // User swipes are disabled, leaving the tab views as the way the user moves between pages.
        pager.isUserInputEnabled = false

        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener(TabClickListener(this, index))
        }

        AnalyticsTracker.trackView(scrollView)
        pager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Resets the shared scroll view so a newly selected page is shown from its top.
                scrollView.scrollTo(0, 0)
                super.onPageSelected(position)
                // The selected tab gets cadet_blue on both label and icon and the others
                // storm_grey; e.g. position 1 colors the sweepstakes tab blue and the spend and
                // punch card tabs grey.
                tabs.forEachIndexed { index, tab ->
                    when (index) {
                        position -> {
                            tabLabels[index].setTextColor(Res.color(R.color.cadet_blue))
                            tabIcons[index].setColorFilter(Res.color(R.color.cadet_blue))

                            // Posted so the tab has been laid out and its x and width are real
                            // values before the indicator is moved under it. The indicator is
                            // looked up now, while the view is there to look it up in.
                            val indicator = tabIndicator
                            tabLabels[index].post {
                                indicator.setPosition(tab.x, tab.width)
                            }
                        }
                        else -> {
                            tabLabels[index].setTextColor(Res.color(R.color.storm_grey))
                            tabIcons[index].setColorFilter(Res.color(R.color.storm_grey))
                        }
                    }
                }
            }
        })
        // The transformer receives both the root view and the adapter that was just attached to
        // the pager.
        pager.setPageTransformer(LogoutSession(view, adapter))

        // Observing with viewLifecycleOwner ties the observer to the view, so no updates arrive
        // after the view is destroyed.
        viewModel.getRewards(false).observe(viewLifecycleOwner, AmenitiesObserver(this))
    }

    companion object {
        // Shows the visit reward's title and description; its action opens the list of visit rewards.
        @JvmStatic
        fun onVisitRewardClick(rewards: Rewards, response: Triple<Resource<Rewards>, Resource<VisitRewards>, Resource<ArrayList<KwikCardAccount>>>, view: View) {
            AlertDialogs.show(
                title = rewards.visitReward.rewardTitle,
                body = rewards.visitReward.rewardDescription
            ) {
                // The list comes from the Triple captured when the button was bound, and is read
                // only when the user takes the dialog's action.
                VisitDetailsDialogs.show(
                    visitRewards = response.second.data?.rewards!!,
                    target = rewards.visitReward
                )
            }
        }

        /**
         * Does nothing unless a Triple is given and all of its parts have loaded; title, body and
         * target all come from the loaded rewards in the first element.
         */
        @JvmStatic
        fun showVisitDetailsDialog(triple: Triple<Resource<Rewards>, Resource<VisitRewards>, Resource<ArrayList<KwikCardAccount>>>?) {
            if (triple != null && triple.isLoaded()) {
                AlertDialogs.show(
                    title = triple.first.data?.visitReward?.rewardTitle!!,
                    body = triple.first.data?.visitReward?.rewardDescription!!
                ) {
                    VisitDetailsDialogs.show(
                        visitRewards = triple.second.data?.rewards!!,
                        target = triple.first.data?.visitReward!!
                    )
                }
            }
        }
    }

    /**
     * Shows the rewards once the rewards, visit rewards and card accounts have loaded: the visit
     * count and fuel discounts, and the details buttons.
     */
    class AmenitiesObserver(private val fragment: RewardsFragment) :
        Observer<Triple<Resource<Rewards>, Resource<VisitRewards>, Resource<ArrayList<KwikCardAccount>>>> {
        override fun onChanged(value: Triple<Resource<Rewards>, Resource<VisitRewards>, Resource<ArrayList<KwikCardAccount>>>) {
            // Checked first because every view property calls requireView(), which throws once the
            // view is gone; partial loads are ignored.
            if (!value.isLoaded() || fragment.view == null) return
            // The activity is notified on every fully loaded emission, even when the rewards data
            // then turns out to be null.
            fragment.commonMainActivity()?.onFragmentDisplayed()
            // With null rewards data the method stops here and leaves whatever the views last
            // showed.
            val rewards = value.first.data ?: return
            fragment.visitsCounter.text = rewards.visitReward.currentPoints.toString()
            fragment.fuelDiscounts.setFuelDiscount(rewards.baseRewards.fuelRewards)
            // A null or empty card account list hides the card discount; one or more accounts show
            // it.
            if (value.third.data.isNullOrEmpty()) fragment.fuelDiscounts.hideCardDiscount()
            else fragment.fuelDiscounts.showCardDiscount()
            // Rebinding on each emission replaces the previous listener, so the dialog always uses
            // the latest loaded values.
            fragment.visitDetailsButton.setOnClickListener { onVisitRewardClick(rewards, value, it) }
            // The fuel details button only acts when the host is a MainActivity.
            fragment.fuelDetailsButton.setOnClickListener { (fragment.activity as? MainActivity)?.openFuelDiscounts() }
        }
    }
}
