/*
 * Shows the rules screen for the first cached game and lets the user accept them. onViewCreated
 * requests the terms from the view model and observes them through AmenitiesObserver, which passes
 * each Resource to onTermsLoaded. On success, that method rebuilds the adapter's list and wires
 * its two click callbacks. The first click accepts the terms and replaces this screen with
 * GameDetailsFragment; the second opens the rules link. The first entry of
 * GamesRepository.cachedGames is read for the game id, the header and the analytics event names.
 */
package com.pk.ui.fragment.scratch_off

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.data.model.scratch_off.GameTerms
import com.pk.data.model.scratch_off.GameType
import com.pk.data.model.scratch_off.SectionType
import com.pk.data.repo.GamesRepository
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.CommonMainActivity
import androidx.lifecycle.Observer
import com.pk.ui.fragment.BaseFragment
import com.pk.ui.fragment.scratch_off.adapter.GameTermsAdapter
import com.pk.util.Analytics
import com.pk.viewmodel.ScratchOffViewModel
import com.pk.viewmodel.ViewModelFactory
import tracking.AnalyticsTracker
import papyrus.core.NavigatorProvider

class GameTermsFragment : BaseFragment() {
    companion object {
        /**
         * Game id requested when no game is cached.
         */
        private const val DEFAULT_ID = 0

        @JvmStatic
        fun newInstance(): GameTermsFragment {
            val fragment = GameTermsFragment()
            // Gives the fragment an empty, non-null arguments bundle.
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Kept static so the observer only needs a fragment reference. It is called for every
         * emission, so LOADING, ERROR and SUCCESSFUL may arrive in sequence and each one toggles
         * the spinner.
         */
        @JvmStatic
        fun onTermsLoaded(
                fragment: GameTermsFragment,
                resource: Resource<GameTerms>
        ) {
            when (resource.status) {
                Status.SUCCESSFUL -> {
                    fragment.hideLoading()

                    // With null data the spinner is already hidden, but the list is left as it
                    // was.
                    val terms = resource.data as GameTerms? ?: return

                    // Clearing first stops a repeated successful emission from appending a second
                    // copy of every section.
                    fragment.adapter.clear()
                    // The header uses the first cached game's logo and name, with fallbacks when
                    // nothing is cached: an empty logo value and the scratch_to_win string as the
                    // name.
                    fragment.adapter.addSection(
                            GameTerms.Section(
                                    GamesRepository.cachedGames?.firstOrNull()?.logoImage ?: "",
                                    GamesRepository.cachedGames?.firstOrNull()?.name
                                            ?: Res.string(R.string.scratch_to_win),
                                    SectionType.HEADER
                            )
                    )
                    fragment.adapter.setSections(terms.sections)
                    // Acceptance drives the trailing rows. With accepted true the checkbox is
                    // checked and inactive and a SPACE row follows; with false it is unchecked and
                    // active and a play_now BUTTON follows.
                    val isAccepted = terms.termsIsAccepted
                    fragment.adapter.addSection(
                            GameTerms.Section(
                                    text = fragment.getString(R.string.game_terms_text),
                                    type = SectionType.CHECKBOX,
                                    isChecked = isAccepted,
                                    isActive = !isAccepted
                            )
                    )
                    fragment.adapter.addSection(
                            if (isAccepted) {
                                GameTerms.Section(type = SectionType.SPACE)
                            } else {
                                GameTerms.Section(text = Res.string(R.string.play_now), type = SectionType.BUTTON)
                            }
                    )
                    // Shows loading, then sends acceptance for terms.offerID. The success and
                    // error lambdas both hide loading.
                    fragment.adapter.onFirstClick = {
                        fragment.showLoading()

                        GamesRepository.acceptTerms(
                                terms.offerID,
                                {
                                    // Only the two known game types log an event; other or null
                                    // types log nothing.
                                    when (GamesRepository.cachedGames?.firstOrNull()?.gameType) {
                                        GameType.SCRATCH_OFF -> {
                                            AnalyticsTracker.logEvent(Analytics.tracker, "scratchGame_gameRules_accepted")
                                        }
                                        GameType.PULL_TAB -> {
                                            AnalyticsTracker.logEvent(Analytics.tracker, "pullTab_gameRules_accepted")
                                        }
                                        else -> {}
                                    }

                                    fragment.hideLoading()

                                    // Replace this fragment with the game details fragment.
                                    fragment.fragmentManager?.popBackStack()
                                    // Runs after the pop, so the details screen is pushed in place
                                    // of this one with slide animations.
                                    fragment.addContentToBackstack(
                                            GameDetailsFragment().apply { arguments = Bundle() },
                                            R.anim.slide_in_left,
                                            R.anim.slide_off_right
                                    )
                                },
                                { error ->
                                    fragment.hideLoading()
                                    (fragment.activity as BaseActivity?)?.showError(error)
                                }
                        )
                    }
                    // Tries a custom tab tinted venetian_red for rulesLink first; if building or
                    // launching it throws, falls back to the navigator.
                    fragment.adapter.onSecondClick = {
                        val context = fragment.requireContext()
                        val rulesLink = terms.rulesLink
                        try {
                            val builder = CustomTabsIntent.Builder()
                            builder.setToolbarColor(Res.color(R.color.venetian_red))
                            val intent = builder.build()
                            intent.launchUrl(context, Uri.parse(rulesLink))
                        } catch (e: Exception) {
                            // Fall back to a plain view intent when a custom tab can't be opened.
                            try {
                                NavigatorProvider.navigator().start(Intent(Intent.ACTION_VIEW, Uri.parse(rulesLink)))
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
                // The error is shown only when the fragment is attached to a BaseActivity.
                Status.ERROR -> {
                    fragment.hideLoading()
                    (fragment.activity as BaseActivity?)?.showError(resource.error)
                }
                Status.LOADING -> fragment.showLoading()
            }
        }
    }

    /**
     * The lookup needs a created view, so it must only be touched in onViewCreated or later.
     */
    private val recycler: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recycler)
    /**
     * Lazy, so the view model is first created when onViewCreated uses it, with this fragment as
     * owner.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(9)).get(ScratchOffViewModel::class.java)
    }
    /**
     * Created with the fragment, not the view, so it outlives view recreation; onTermsLoaded
     * replaces its contents and callbacks on each success.
     */
    private val adapter = GameTermsAdapter()

    /**
     * Logs the view event on every resume, including each return to this screen, not just the
     * first display.
     */
    override fun onResume() {
        super.onResume()
        (activity as? CommonMainActivity)?.showToolTip()

        when (GamesRepository.cachedGames?.firstOrNull()?.gameType) {
            GameType.SCRATCH_OFF -> {
                AnalyticsTracker.logEvent(Analytics.tracker, "scratchGame_gameRules_view")
            }
            GameType.PULL_TAB -> {
                AnalyticsTracker.logEvent(Analytics.tracker, "pullTab_gameRules_view")
            }
            else -> {}
        }
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // recycler calls requireView on each access, which is valid here because the view now
        // exists.
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = adapter

        // Falls back to DEFAULT_ID when the cache is null or empty.
        val gameId = GamesRepository.cachedGames?.firstOrNull()?.id ?: DEFAULT_ID
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // onTermsLoaded never touches a missing view.
        viewModel.getGameTerms(gameId = gameId)
                .observe(
                        viewLifecycleOwner,
                        AmenitiesObserver(
                                this
                        )
                )
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        
        setTitle(Res.string(R.string.game_details))
        toolbar.setNavigation(R.drawable.ic_back, DistanceFilterCallback(this))

        // The tint is applied only when the navigation view is an ImageView; otherwise it is
        // skipped.
        val navigationIcon = toolbar.findViewById<View>(R.id.toolbar_navigation) as? ImageView
        navigationIcon?.setColorFilter(Color.WHITE)
    }

    override fun getLayoutRes() = R.layout.game_terms

    /** The terms as they load. */
    class AmenitiesObserver(private val fragment: GameTermsFragment) : Observer<Resource<GameTerms>> {
        /**
         * Forwards each emitted Resource unchanged to onTermsLoaded.
         */
        override fun onChanged(value: Resource<GameTerms>) = onTermsLoaded(fragment, value)
    }

    /** The toolbar's back arrow goes back. */
    class DistanceFilterCallback(private val fragment: GameTermsFragment) : View.OnClickListener {
        /**
         * Does nothing when the fragment is detached and activity is null.
         */
        override fun onClick(v: View) {
            fragment.activity?.onBackPressed()
        }
    }

}
