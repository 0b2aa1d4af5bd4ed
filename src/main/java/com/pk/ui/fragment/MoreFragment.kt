/*
 * Builds the More menu screen: once the view exists it finds each option row in the layout and
 * gives it a debounced click handler. Handlers push fragments onto the back stack, open web pages
 * in a custom tab with a plain view intent as fallback, hand off to the host activity, or ask the
 * API whether an extra-visit ad can be watched now. A scratch-off view model is observed for the
 * view's lifetime, and its game list decides whether the scratch-off row is shown and what it
 * says.
 */
package com.pk.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.model.Error
import com.pk.data.model.ads.IsAvailable
import com.pk.data.model.scratch_off.GameList
import com.pk.data.model.scratch_off.GameType
import com.pk.data.repo.Resource
import com.pk.data.repo.RewardsRepository
import com.pk.data.repo.Status
import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.CommonMainActivity
import com.pk.ui.activity.MainActivity
import com.pk.ui.activity.MoreVisitsActivity
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.fragment.locations.LocationsFragment
import com.pk.ui.fragment.more.SettingsFragment
import com.pk.ui.view.ViewMoreOption
import com.pk.util.Analytics
import com.pk.util.DateFormats
import com.pk.util.DebouncingClickListener
import com.pk.viewmodel.ScratchOffViewModel
import com.pk.viewmodel.ViewModelFactory
import extensions.hide
import extensions.show
import papyrus.core.NavigatorProvider
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MoreFragment : BaseFragment() {
    /**
     * These rows are assigned only in onViewCreated, so reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scratchOff: ViewMoreOption
    lateinit var moreVisits: ViewMoreOption
    lateinit var specials: ViewMoreOption
    lateinit var careers: ViewMoreOption
    lateinit var mobileOrdering: ViewMoreOption
    lateinit var locations: ViewMoreOption
    lateinit var fuelDiscounts: ViewMoreOption
    lateinit var settings: ViewMoreOption

    override fun getLayoutRes(): Int {
        return R.layout.fragment_more
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        // If injectCustom returns null, or the injected layout has no title view, the toolbar
        // keeps no title text.
        toolbar.removeNavigation()
        toolbar.injectCustom(R.layout.toolbar_title, false)?.let {
            (it.findViewById<View>(com.synevo.R.id.title) as TextView?)?.text = Res.string(R.string.more_title)}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView is safe to call here because super.onViewCreated has already run with the
        // view this method received.
        mobileOrdering = requireView().findViewById(R.id.mobile_ordering)
        scratchOff = requireView().findViewById(R.id.scratchOff)
        moreVisits = requireView().findViewById(R.id.more_visits)
        specials = requireView().findViewById(R.id.specials)
        careers = requireView().findViewById(R.id.careers)
        locations = requireView().findViewById(R.id.locations)
        settings = requireView().findViewById(R.id.settings)
        fuelDiscounts = requireView().findViewById(R.id.kwik_fuel_discounts)

        // Each navigation click spreads a copy of this pair into addContentToBackstack's vararg,
        // so no call shares the array.
        val anim = intArrayOf(android.R.anim.fade_in, android.R.anim.fade_out)

        // Observing with viewLifecycleOwner ties updates to the view, and every emitted Resource
        // is passed to bindScratchOffGames.
        ViewModelProvider(this, ViewModelFactory(9))[ScratchOffViewModel::class.java].getGames()
            .observe(viewLifecycleOwner) { bindScratchOffGames(this, it) }

        DebouncingClickListener.setDebouncedClickListener(mobileOrdering) {
            Analytics.Events.track("mobileOrder_moreMenu_click")
            var bundle = Bundle()
            var fragment = LocationsFragment()
            // Only this path sets SHOW_LIST_VIEW; the plain locations row opens LocationsFragment
            // with no arguments.
            bundle.putBoolean("SHOW_LIST_VIEW", true)
            fragment.arguments = bundle
            addContentToBackstack(fragment, *anim.copyOf())
        }

        DebouncingClickListener.setDebouncedClickListener(moreVisits) {
            // The loader is hidden again on both the success and the error path before anything
            // else runs.
            showLoading()
            ApiClient.instance.adAvailable().enqueue(ApiCallback<IsAvailable> {
                onSuccess { result ->
                    hideLoading()
                    // Returns once the fragment is detached, since getString, the dialog and
                    // startActivityForResult all need it attached.
                    if (!isAdded) return@onSuccess
                    // A null result is treated the same as canUpdate being false: the
                    // not-available dialog is shown.
                    if (result == null || !result.canUpdate) {
                        // Show ad not available now dialog
                        val builder = AlertDialog.AlertDialogBuilder()
                        // The title string takes two format arguments, a day word and a time, and
                        // each becomes an empty string when nextView is null or cannot be parsed.
                        builder.setTitle(getString(R.string.rewatch_ad_title,
                            result?.nextView?.run {
                                try {
                                    val date = DateFormats.parseFormat.parse(this)
                                    if (date != null) {
                                        val nextViewDate = Calendar.getInstance()
                                        nextViewDate.time = date
                                        val now = Calendar.getInstance()
                                        // Only the day of year is compared, so any date whose day
                                        // of year differs from now's is labelled tomorrow.
                                        if (nextViewDate[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]) {
                                            "today"
                                        } else {
                                            "tomorrow"
                                        }
                                    } else {
                                        ""
                                    }
                                } catch (e: ParseException) {
                                    ""
                                }
                            } ?: "",
                            result?.nextView?.run {
                                try {
                                    val date = DateFormats.parseFormat.parse(this)
                                    // For a parsed time of 14:05 the format gives 2:05 PM,
                                    // lowercasing gives 2:05 pm and the replace gives 2:05 p.m.
                                    SimpleDateFormat("h:mm a", Locale.US).format(date)?.lowercase(Locale.ROOT)
                                        ?.replace("am", "a.m")
                                        ?.replace("pm", "p.m")
                                } catch (e: ParseException) {
                                    ""
                                }
                            } ?: ""
                        ))
                        builder.setMessage(getString(R.string.rewatch_ad_body))
                        builder.setPositiveRes(R.string.Okay)
                        builder.launch()
                    } else {
                        // Ad available now
                        startActivityForResult(MoreVisitsActivity::class.java, null) { resultCode: Int, data: Intent? ->
                            if (resultCode == Activity.RESULT_OK) {
                                // If success, refresh rewards
                                RewardsRepository.instance.refresh(true)
                                // Runs 100 ms later on the current thread's looper, then
                                // resetSelectionOnUiThread moves to the UI thread itself.
                                Handler().postDelayed({ resetSelectionOnUiThread() }, 100)
                            }
                        }
                    }
                }

                // With no attached activity the error is not shown, but the loader is still
                // hidden.
                onError { responseError ->
                    hideLoading()
                    (activity as BaseActivity?)?.showError(responseError)
                }
            })
        }

        DebouncingClickListener.setDebouncedClickListener(specials) {
            // When the fragment has no context nothing is launched, yet the analytics event below
            // is still tracked.
            context?.let {
                val intent = Uri.parse(Res.string(R.string.specials_url))
                try {
                    val builder = CustomTabsIntent.Builder()
                    builder.setToolbarColor(ContextCompat.getColor(it, R.color.venetian_red))
                    launchCustomTabUrl(builder.build(), it, intent)
                } catch (e: Exception) {
                    try {
                        NavigatorProvider.navigator().start(Intent(Intent.ACTION_VIEW, intent))
                    } catch (e: Exception) {
                    }
                }
            }
            Analytics.Events.track("specials_moreMenu_click")
        }

        DebouncingClickListener.setDebouncedClickListener(careers) {
            // Same launch and fallback flow as specials, using the careers URL.
            context?.let {
                val intent = Uri.parse(Res.string(R.string.careers_url))
                try {
                    val builder = CustomTabsIntent.Builder()
                    builder.setToolbarColor(ContextCompat.getColor(it, R.color.venetian_red))
                    launchCustomTabUrl(builder.build(), it, intent)
                } catch (e: Exception) {
                    try {
                        NavigatorProvider.navigator().start(Intent(Intent.ACTION_VIEW, intent))
                    } catch (e: Exception) {
                    }
                }
            }
            Analytics.Events.track("careers_moreMenu_click")
        }

        DebouncingClickListener.setDebouncedClickListener(locations) {
            addContentToBackstack(LocationsFragment(), *anim.copyOf())
            Analytics.Events.track("locations_moreMenu_click")
        }

        DebouncingClickListener.setDebouncedClickListener(settings) {
            addContentToBackstack(SettingsFragment(), *anim.copyOf())
        }

        DebouncingClickListener.setDebouncedClickListener(fuelDiscounts) {
            (activity as? MainActivity)?.openFuelDiscounts()
            Analytics.Events.track("fuelDiscounts_moreMenu_click")
        }
    }

    /**
     * Acts only when the host is a MainActivity and posts the selection change through
     * runOnUiThread.
     */
    private fun resetSelectionOnUiThread() {
        (activity as? MainActivity)?.let { act ->
            act.runOnUiThread { resetSelection(act) }
        }
    }

    private fun resetSelection(activity: MainActivity) {
        // Index 0 selects the first bottom navigation item.
        activity.bottomNav.setSelection(0)
    }

    companion object {
        /**
         * Only a SUCCESSFUL status changes the row; other statuses leave it as it was. Null or
         * empty data hides it, and otherwise only the first game supplies the title, description
         * and image, with string resources used when name or description is null.
         */
        fun bindScratchOffGames(moreFragment: MoreFragment, it: Resource<GameList>) {
            if (it.status == Status.SUCCESSFUL) {
                val games = it.data
                if (games.isNullOrEmpty()) {
                    moreFragment.scratchOff.hide()
                } else {
                    moreFragment.scratchOff.setTitle(games.firstOrNull()?.name
                        ?: Res.string(R.string.scratch_game))
                    moreFragment.scratchOff.setDescription(games.firstOrNull()?.description
                        ?: Res.string(R.string.play_for_a_chance_to_win_prizes_instantly))
                    moreFragment.scratchOff.show()
                    moreFragment.scratchOff.setImageUrl(games.firstOrNull()?.moreImage)

                    // Each successful emission replaces this listener, which captures that
                    // emission's games list.
                    DebouncingClickListener.setDebouncedClickListener(moreFragment.scratchOff) {
                        (moreFragment.activity as? CommonMainActivity)?.openGame()
                        // Picks the analytics event from the first game's type; any other type, or
                        // null, tracks nothing.
                        when (games.firstOrNull()?.gameType) {
                            GameType.SCRATCH_OFF -> Analytics.Events.track("scratchGame_moreMenu_click")
                            GameType.PULL_TAB -> Analytics.Events.track("pullTab_moreMenu_click")
                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the URI straight to CustomTabsIntent.launchUrl, so any exception it throws reaches
     * the caller's fallback.
     */
    private fun launchCustomTabUrl(builder: CustomTabsIntent, context: Context, intent: Uri) {
        builder.launchUrl(context, intent)
    }
}
