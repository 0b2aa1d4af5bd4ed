/*
 * Shows one sweepstakes game's details as a Compose screen inside a toolbar fragment: a header
 * with the points balance, one row per sweepstake and a prompt to exchange for bonus entries.
 * onCreateView subscribes to the view model's details LiveData and copies each Resource into
 * `state` and `loadingState`; the composables read both, so every emission recomposes the screen.
 * Pull-to-refresh, the error retry view and OK results from the sweepstake and bonus-ticket
 * activities all re-request the details with the force flag set to true. The list's scroll
 * position fades the toolbar title and info icon. That alpha is kept in navAlpha so onResume can
 * restore it, and onPause resets it to fully opaque.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package com.pk.feature.game

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.R
import com.pk.ui.activity.BonusTicketPurchaseActivity
import com.pk.ui.fragment.scratch_off.GameTermsFragment
import com.pk.util.Analytics
import com.pk.extension.observeOnce
import com.pk.shared.extension.toNumber
import com.pk.shared.genericFragments.BaseToolbarFragment
import com.pk.data.model.scratch_off.GameList
import com.pk.data.repo.GamesRepository
import com.pk.shared.repository.games.Sweepstake
import com.pk.shared.repository.games.SweepstakesGameDetails
import com.pk.data.repo.Resource as Data
import com.pk.data.repo.Status
import com.pk.shared.theme.KTButtonSize
import com.pk.shared.theme.KTColors
import com.pk.shared.theme.KTTextStyles
import com.pk.shared.view.compose.ErrorRetryView
import com.pk.shared.view.compose.KTPrimaryButton
import androidx.compose.ui.res.colorResource

class SweepstakesGameDetailsFragment : BaseToolbarFragment() {

    /**
     * The toolbar's actions view, captured in configureToolbar so the scroll effect, onResume and
     * onPause can set its alpha together with the title's.
     */
    var infoIcon: View? = null
    /**
     * Last alpha produced by the scroll effect, from 0 to 1. It starts at 0, so the title and info
     * icon stay hidden until the list scrolls, and onResume reapplies it.
     */
    var navAlpha = 0f

    /**
     * Resolved on the first `.value`, once the fragment can serve as a ViewModelStoreOwner. Later
     * `.value` reads return the same instance, so every reload in this class goes through one view
     * model.
     */
    var viewModel: Lazy<GameViewModel> = lazy {
        ViewModelProvider(this, GameViewModelFactory())[GameViewModel::class.java]
    }
    /**
     * Starts as LOADING with no data and no error, so the first composition draws neither the list
     * nor the error view until the LiveData emits.
     */
    val state: MutableState<Data<SweepstakesGameDetails>> =
        mutableStateOf<Data<SweepstakesGameDetails>>(
            Data(
                Status.LOADING,
                null,
                null
            )
        )
    /**
     * Mirrors isLoading() of the latest resource. It feeds the pull-refresh state and indicator,
     * and because it is snapshot state, writes to it recompose them.
     */
    private var loadingState by mutableStateOf(false)

    /**
     * Read on first use; `!!` throws if the fragment was created without a "game" argument, which
     * newInstance always supplies.
     */
    private val game: GameList.Game by lazy { arguments?.getParcelable<GameList.Game>("game")!! }

    /**
     * The view is built as a ComposeView in onCreateView, not inflated from a layout resource.
     */
    override fun getLayoutRes() = 0

    /**
     * The title starts as the game list's name and is replaced with the loaded details' name on
     * each emission. The info action and the header's Learn More both lead to openTerms.
     */
    override fun configureToolbar(mToolbar: PapyrusToolbar) {
        super.configureToolbar(mToolbar)
        infoIcon = mToolbar.findViewById(R.id.toolbar_actions)
        setTitle(game.name)
        setActions(
            PapyrusToolbar.Action(R.drawable.nav_info) {
                openTerms()
            }
        )
        setWhiteNavBar()
    }

    /**
     * Pushes the terms screen onto the back stack with a slide-in-from-right enter animation.
     */
    private fun openTerms() {
        addContentToBackstack(
            GameTermsFragment.newInstance(),
            R.anim.slide_in_right,
            0
        )
    }

    /**
     * Reapplies the nav bar and the saved navAlpha, so returning from the terms screen or another
     * activity keeps the toolbar fade that matches the current scroll position. The analytics view
     * event fires on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()
        setWhiteNavBar()
        mToolbar?.titleView?.alpha = navAlpha
        infoIcon?.alpha = navAlpha

        Analytics.trackSweepstakesGameDashboardView(game.id)
    }

    /**
     * Restores full opacity before super.onPause, so the toolbar is not left faded after this
     * screen leaves.
     */
    override fun onPause() {
        mToolbar?.titleView?.alpha = 1f
        infoIcon?.alpha = 1f
        super.onPause()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each emission sets loadingState first and then state, then retitles the toolbar from the
        // loaded details, passing null while no data is present. The observer is tied to the view
        // lifecycle, so it is removed when the view is destroyed.
        viewModel.value.getSweepstakesGameDetails(game.id).observe(viewLifecycleOwner) {
            loadingState = it.isLoading()
            state.value = it
            setTitle(state.value.data?.name)
        }

        // Cached details are shown first, then refreshed once
        GamesRepository.sweepstakesGameDetails?.let {
            // Registered only when the repository already holds details. It uses the fragment
            // itself as lifecycle owner, and its first emission triggers one forced reload with
            // true.
            viewModel.value.getSweepstakesGameDetails(game.id).observeOnce(this) {
                viewModel.value.getSweepstakesGameDetails(game.id, true)
            }
        }

        return ComposeView(requireContext()).apply {
            setBackgroundColor(resources.getColor(R.color.white))
            // The activity's swipe refresh layout is switched off here because refreshing on this
            // screen is handled by the Compose pullRefresh modifier.
            mainActivity?.swipeRefreshLayout?.setOnChildScrollUpCallback(null)
            mainActivity?.swipeRefreshLayout?.isEnabled = false
            // Ties disposal of the composition to the view lifecycle, not the fragment, so the
            // composition ends when the view is destroyed.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                    viewLifecycleOwner
                )
            )
            setContent {
                MaterialTheme {
                    SweepstakesGameDetailsView()
                }
            }
        }
    }


    @Composable
    fun SweepstakesGameDetailsView() {
        val listState = androidx.compose.foundation.lazy.rememberLazyListState()
        // The refreshing flag comes from loadingState, and a completed pull calls the same forced
        // reload as the retry button.
        val refreshState = rememberPullRefreshState(loadingState, {
            viewModel.value.getSweepstakesGameDetails(game.id, true)
        })
        // Remembered across recompositions; set only by the scroll collector below.
        val showTopBorder = remember { mutableStateOf(false) }
        // Fades the toolbar title and actions in while the list scrolls
        LaunchedEffect(listState) {
            // Maps scroll to alpha. Any item past the header gives 1. Within the header, the
            // offset is divided by 70, so offset 35 gives 0.5 and offset 0 gives 0. Offsets above
            // 70 give 1, and any other value gives 0. snapshotFlow only emits when the computed
            // value changes.
            snapshotFlow {
                when {
                    listState.firstVisibleItemIndex > 0 -> 1f
                    listState.firstVisibleItemScrollOffset.toFloat() in 0f..70f ->
                        listState.firstVisibleItemScrollOffset.toFloat() / 70f

                    listState.firstVisibleItemScrollOffset > 70 -> 1f
                    else -> 0f
                }
            }.collect {
                // The top border appears only once the header is no longer the first visible item.
                showTopBorder.value = listState.firstVisibleItemIndex > 0
                navAlpha = it
                mToolbar?.titleView?.alpha = it
                infoIcon?.alpha = it
            }
        }

        Box(
            Modifier.pullRefresh(
                refreshState
            ), contentAlignment = Alignment.TopStart
        ) {
            // Data present shows the list. Otherwise the error view shows when hasError() yields a
            // non-null value, and a load with no data and no error shows only the indicator.
            state.value.data?.let { details ->
                LazyColumn(
                    contentPadding = PaddingValues(bottom = 122.dp),
                    state = listState
                    // Rows: the header, the sweepstakes and the exchange view.
                ) { SweepstakesListBuilder(details, this@SweepstakesGameDetailsFragment)(this) }
            } ?: state.value.hasError()?.let {
                // Clears loading so the indicator stops while the error view is displayed.
                loadingState = false
                ErrorRetryView(stringResource(id = R.string.general_error_message)) {
                    viewModel.value.getSweepstakesGameDetails(game.id, true)
                }
            }
            // Declared after the content, so it draws on top of the list or error view.
            PullRefreshIndicator(loadingState, refreshState, Modifier.align(Alignment.TopCenter))
            if (showTopBorder.value)
                Box(Modifier.fillMaxWidth().height(1.dp).shadow(4.dp))
        }
    }

    @Composable
    fun Header(details: SweepstakesGameDetails) {
        Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                details.name,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                textAlign = TextAlign.Center,
                style = KTTextStyles.title3.copy(
                    color = game.color,
                    fontSize = 24.sp
                )
            )
            // IntrinsicSize.Max makes the row as tall as its tallest child, so the points column,
            // wedge and logo, all fillMaxHeight, share one height. The points column takes 56% of
            // the row's width, and the logo fills what is left.
            Row(Modifier.padding(top = 16.dp).height(IntrinsicSize.Max), verticalAlignment = Alignment.Top) {
                Column(
                    Modifier.fillMaxWidth(.56f).background(game.color)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The points are formatted by toNumber and held to a single line, so long
                    // values do not wrap the colored block.
                    Text(
                        text = details.points.toNumber(),
                        modifier = Modifier.padding(horizontal = 16.dp),
                        maxLines = 1,
                        style = KTTextStyles.title3.copy(
                            color = KTColors.white,
                            fontSize = 36.sp
                        )
                    )
                    Text(
                        text = "Points Available",
                        style = KTTextStyles.captionBold.copy(color = KTColors.white)
                    )
                }
                // The wedge image is tinted with the game color so it continues the points
                // column's background into the logo area.
                Image(
                    painter = painterResource(id = R.drawable.game_details_wedge),
                    contentDescription = "",
                    modifier = Modifier.fillMaxHeight(),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.FillHeight,
                    colorFilter = ColorFilter.tint(game.color)
                )
                // If the logo cannot load, the placeholder drawable is shown.
                AsyncImage(
                    model = game.logoImage,
                    contentDescription = null,
                    modifier = Modifier.fillMaxHeight().fillMaxWidth().padding(start = 14.dp, end = 16.dp),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Fit,
                    error = painterResource(id = R.drawable.challenge_placeholder)
                )
            }
            Text(
                text = details.description,
                modifier = Modifier.padding(start = 16.dp, top = 11.dp, end = 16.dp, bottom = 10.dp),
                style = KTTextStyles.smallBodyRegular
            )
            LearnMore(
                stringResource(id = R.string.Learn_More),
                Modifier.padding(bottom = 20.dp).clickable {
                   openTerms()
                }
            )
            // A 2dp shadowed strip separates the header from the first sweepstake row.
            Box(Modifier.fillMaxWidth().height(2.dp).shadow(4.dp))
        }
    }

    @Composable
    fun SweepstakesView(sweepstakes: Sweepstake) {
        // The whole row is clickable and opens the sweepstake, as do both the Entered text and the
        // Enter Now button.
        Column(Modifier.padding(start = 12.dp, top = 26.dp, end = 12.dp, bottom = 0.dp).clickable {
            openSweepstake(sweepstakes)
        }, horizontalAlignment = Alignment.Start) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = sweepstakes.thumbnailUrl,
                    contentDescription = "",
                    modifier = Modifier.size(67.dp),
                    error = painterResource(id = R.drawable.challenge_placeholder),
                    contentScale = ContentScale.Crop
                )
                Column(Modifier.padding(start = 12.dp).fillMaxWidth(), horizontalAlignment = Alignment.Start) {
                    LogoBadge()
                    Text(
                        text = sweepstakes.title,
                        overflow = TextOverflow.Clip,
                        maxLines = 2,
                        style = KTTextStyles.title4.copy(
                            color = KTColors.darkCharcoal,
                            textAlign = TextAlign.Start,
                        )
                    )
                    Text(
                        text = sweepstakes.description,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = KTTextStyles.smallBodyRegular.copy(
                            color = KTColors.darkCharcoal,
                            textAlign = TextAlign.Start,
                        )
                    )

                    // With a positive balance, for example 3, the row shows "Entered (3)" in the
                    // game color; at zero it shows the Enter Now button.
                    if (sweepstakes.currentBalance > 0) {
                        Text("Entered (${sweepstakes.currentBalance})",
                            modifier = Modifier.align(Alignment.End).padding(start = 7.5.dp, top = 11.5.dp, end = 7.5.dp, bottom = 7.5.dp).clickable {
                                openSweepstake(sweepstakes)
                            },
                            style = KTTextStyles.tertiaryButton.copy(
                                color = game.color,
                                fontSize = 14.sp
                            )
                        )
                    }
                    else {
                        KTPrimaryButton("Enter Now", Modifier.align(Alignment.End).padding(top = 8.dp),
                            width = 11.dp,
                            height = 7.5.dp,
                            color = game.color,
                            textStyle = KTTextStyles.tertiaryButton.copy(
                                color = KTColors.white,
                                fontSize = 14.sp
                            ), size = KTButtonSize.Small, onClick = {
                                openSweepstake(sweepstakes)
                            })
                    }
                }
            }

            // A row that ends within 14 days gets an expiry banner in place of the divider. 0
            // gives "Sweepstakes expires today.", and 5 gives "Sweepstakes expires in 5 days.",
            // with the part after "expires" or "in" in semi-bold.
            if (sweepstakes.daysTillEndDate <= 14) {
                Box(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth()
                        .drawWithContent {
                            drawContent()
                        }
                ) {

                    Text(
                        text = buildAnnotatedString {
                            append("Sweepstakes expires")
                            if (sweepstakes.daysTillEndDate == 0L) {
                                withStyle(SpanStyle(fontWeight = FontWeight.W600)) { append(" today.") }
                            } else {
                                append(" in")
                                withStyle(SpanStyle(fontWeight = FontWeight.W600)) { append(" ${sweepstakes.daysTillEndDate} days.") }
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(KTColors.lightSmoke)
                            .padding(8.dp),
                        style = KTTextStyles.bodyRegular.copy(
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
            else {
                Divider(
                    Modifier.padding(top = 16.dp), color = KTColors.dCDCDC
                )
            }
        }
    }

    /**
     * Does nothing when the fragment has no context. An OK result forces a reload so balances and
     * entered states reflect what was done in the detail activity.
     */
    private fun openSweepstake(it: Sweepstake) {
        context?.let { context ->
            startActivityForResult(
                GameSweepstakesDetailActivity.open(context, it)
            ) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.value.getSweepstakesGameDetails(game.id, true)
                }
            }
        }
    }

    @Composable
    fun LogoBadge(modifier: Modifier = Modifier) {
        // The badge text is read from the loaded details in `state`, not from a parameter. It is
        // upper-cased and empty until details exist; the logo falls back to a coupon image on load
        // failure.
        Row(modifier.background(game.color, shape = RoundedCornerShape(4.dp)), verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(
                model = game.logoImage,
                contentDescription = "",
                modifier = Modifier.size(24.dp).padding(4.dp),
                error = painterResource(id = R.drawable.coupon_fallback_image)
            )

            Text(state.value.data?.pointsName?.uppercase() ?: "",
                modifier = Modifier.padding(end = 8.dp),
                style = KTTextStyles.smallBodyBold.copy(
                    color = KTColors.white,
                    fontSize = 10.sp
                )
            )
        }
    }

    @Composable
    fun ExchangeView(details: SweepstakesGameDetails) {
        Column(Modifier.padding(start = 13.dp, top = 18.dp, end = 13.dp),
            horizontalAlignment = Alignment.Start) {
            Column(
                Modifier.fillMaxWidth()
                .background(KTColors.lightSmoke, shape = RoundedCornerShape(6.dp))
                    .padding(horizontal = 21.dp, vertical = 14.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "Want to earn more chances to win?",
                    style = KTTextStyles.smallBodyBold
                )

                // The exchange copy is formatted with the details' maxVisitToTicketCount and
                // pointsName as the string resource's arguments.
                Text(text = Res.string(R.string.bonus_ticket_exchange_copy, details.maxVisitToTicketCount, details.pointsName),
                    modifier = Modifier.padding(top = 12.dp),
                    style = KTTextStyles.smallBodyRegular.copy(textAlign = TextAlign.Start)
                )

                // Starts the bonus ticket purchase activity with the "gameId" extra. An OK result
                // forces a reload so the new balance shows.
                LearnMore(stringResource(id = R.string.redeem_entries_button), Modifier.padding(top = 6.dp, bottom = 6.dp).clickable {
                    startActivityForResult(BonusTicketPurchaseActivity::class.java, bundleOf("gameId" to game.id)) { resultCode, _ ->
                        if (resultCode == Activity.RESULT_OK) {
                            viewModel.value.getSweepstakesGameDetails(game.id, true)
                        }
                    }
                })
            }

            Divider(
                Modifier.padding(top = 16.dp), color = KTColors.dCDCDC
            )
        }
    }

    companion object {
        /**
         * Puts the game under "game", the key that the lazy `game` property reads back.
         */
        fun newInstance(game: GameList.Game) = SweepstakesGameDetailsFragment().apply {
            arguments = bundleOf("game" to game)
        }
    }
}

/**
 * Draws a red semi-bold label followed by a small triangle icon. Callers pass a clickable
 * modifier, so the whole row, icon included, is the tap target.
 */
@Composable
fun LearnMore(
    text: String,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            fontSize = 14.sp,
            fontWeight = FontWeight.W600,
            color = colorResource(id = R.color.red),
        )
        Image(
            painter = painterResource(id = R.drawable.ic_triangle_left),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 5.dp, top = 2.dp)
        )
    }
}
