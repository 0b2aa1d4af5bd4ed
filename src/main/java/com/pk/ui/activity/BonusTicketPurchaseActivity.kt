/*
 * Shows a screen where a user trades reward visits for bonus tickets in one game. onCreate hides
 * every optional panel, then starts a game-details load and a rewards refresh; a successful result
 * from either one reruns updateUi, which reads the latest value of both view models. From those
 * values updateUi shows one of three states: a ticket selector, a pending-redemption notice or a
 * lock message. Picking a selector item arms the next button with an ExchangeClickListener, which
 * opens a confirm dialog; confirming calls GamesRepository.exchangeBonusTickets and then reloads
 * both sources.
 */
package com.pk.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.math.MathUtils
import androidx.lifecycle.ViewModelProvider
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.model.scratch_off.GameDetails
import com.pk.data.model.scratch_off.GameType
import com.pk.data.repo.GamesRepository
import com.pk.data.repo.Status
import com.pk.ui.dialog.AlertDialog
import com.pk.ui.view.fields.BaseClickSelectEditText
import com.pk.ui.view.fields.SweepstakesEntrySelector
import com.pk.util.Analytics
import com.pk.viewmodel.RewardsViewModel
import com.pk.viewmodel.ScratchOffViewModel
import com.pk.viewmodel.ViewModelFactory
import extensions.gone
import extensions.logEvent
import extensions.toDisplayString
import extensions.visible
import java.util.ArrayList
import java.util.Locale

class BonusTicketPurchaseActivity : BaseActivity() {
    /**
     * Holds ZERO until onCreate reads the intent extra, and is sent with every details request and
     * exchange.
     */
    private var gameId = ZERO
    /**
     * Used as the screen title and, lowercased with Locale.ROOT, inside every user-facing message.
     */
    private var ticketName: String = Res.string(R.string.bonus_tickets)

    /**
     * The button is looked up inside the buttonBox frame rather than directly on the activity.
     */
    private val buttonNext : PapyrusTextView by lazy {
        findViewById<FrameLayout>(R.id.buttonBox).findViewById<PapyrusTextView>(R.id.button_next)
    }
    private val selectorEntries: SweepstakesEntrySelector by lazy { findViewById<SweepstakesEntrySelector>(R.id.selector_entries) }
    private val errorLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.errorLayout) }
    private val lockImage: ImageView by lazy { findViewById<ImageView>(R.id.lockImage) }
    private val lockText: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.lockText) }
    private val cannotUpdateLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.cannotUpdateLayout) }
    private val cannotUpdateTitle: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.cannotUpdateTitle) }
    private val cannotUpdateDescription: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.cannotUpdateDescription) }
    private val title: PapyrusTextView by lazy { findViewById<PapyrusTextView>(com.synevo.R.id.title) }
    private val description: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.description) }
    private val caption: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.caption) }
    private val currentEntries: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.current_entries) }
    private val currentEntriesLabel: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.current_entries_label) }
    private val availableVisits: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.available_visits) }
    private val heroImage: ImageView by lazy { findViewById<ImageView>(R.id.heroImage) }

    /**
     * Both view models come from ViewModelProvider scoped to this activity, so they are created on
     * first access.
     */
    private val scratchOffViewModel: ScratchOffViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(ScratchOffViewModel::class.java)).get(
            ScratchOffViewModel::class.java
        )
    }
    private val rewardsViewModel: RewardsViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(RewardsViewModel::class.java)).get(
            RewardsViewModel::class.java
        )
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this, setContent(R.layout.activity_bonus_ticket_purchase))
        // The event name depends on the type of the first cached game; a null or empty cache, or
        // any other type, logs nothing.
        when(GamesRepository.cachedGames?.firstOrNull()?.gameType) {
            GameType.SCRATCH_OFF -> {
                logEvent(Analytics.tracker, "scratchGame_bonusTickets_view")
            }
            GameType.PULL_TAB -> {
                logEvent(Analytics.tracker, "pullTab_bonusTickets_view")
            }
            else -> {}
        }

        // Falls back to the first cached game's id, then to ZERO, when the intent carries no
        // "gameId".
        gameId = intent.getIntExtra("gameId", GamesRepository.cachedGames?.firstOrNull()?.id ?: ZERO)
        // The button starts dimmed and unclickable until updateUi decides which state to show.
        buttonNext.setAlpha(0.25f)
        buttonNext.setClickable(false)
        buttonNext.setText(Res.string(R.string.back_to_game))
        selectorEntries.gone()
        errorLayout.gone()
        lockImage.gone()
        lockText.gone()
        cannotUpdateLayout.gone()
        // A details failure only hides the spinner; the screen keeps whatever updateUi last drew.
        scratchOffViewModel.gameDetailsState.observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESSFUL -> updateUi()
                Status.ERROR -> hideLoading()
                else -> {}
            }
        }
        scratchOffViewModel.getGameDetails(true, gameId)
        // Only this rewards source drives showLoading, so the spinner follows the refresh, while
        // details success redraws without touching it.
        rewardsViewModel.refresh(true).observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESSFUL -> {
                    updateUi()
                    hideLoading()
                }
                Status.ERROR -> hideLoading()
                Status.LOADING -> showLoading()
                else -> {}
            }
        }
    }

    /**
     * Runs after each successful load, in either order. It relies on whatever data both view
     * models hold at that moment, so a half-loaded state is redrawn again when the other result
     * arrives.
     */
    private fun updateUi() {
        setTitle(ticketName)
        // When details are not loaded yet, the header views are left untouched and the counts
        // below fall back to their defaults.
        val details = scratchOffViewModel.gameDetailsState.value?.data as GameDetails?
        details?.let { gameDetails ->
            val glide = Glide.with(this).load(gameDetails.grandPrize.bannerImage)
            glide.centerInside()
                .placeholder(R.color.activity_background_gray)
                .into(heroImage)
            title.text = gameDetails.name
            description.text = gameDetails.bonusTicket.visitToTicketDescriptionCopy
            caption.text = gameDetails.bonusTicket.visitToTicketExchangeCopy
            currentEntries.text = details.bonusTicket.redeemedTodayCount.toDisplayString()
            currentEntriesLabel.text = Res.string(
                R.string.bonus_tickets_redeemed,
                gameDetails.bonusTicket.name
            )
        }
        // A null visit count is shown and used as 0.
        availableVisits.text = (rewardsViewModel.visitCount() ?: 0).toDisplayString()

        // Example: 7 visits with a ratio of 3 give totalTickets 2, because integer division drops
        // the remainder. With max 5 and redeemedToday 4, the clamp upper bound is 1, so
        // ticketsToAllow is 1.
        val visitToTicketRatio = details?.bonusTicket?.visitToTicketRatio ?: 1
        val totalTickets = (rewardsViewModel.visitCount() ?: 0) / visitToTicketRatio
        val max = details?.bonusTicket?.maxVisitToTicketCount ?: 0
        val redeemedToday = details?.bonusTicket?.redeemedTodayCount ?: 0
        // Caps the offer at what is still allowed today. A result of 0 or less sends the screen to
        // the lock branch.
        val ticketsToAllow = MathUtils.clamp(totalTickets, 0, max - redeemedToday)

        if (ticketsToAllow > 0) {
            // Only an explicit false opens the selector; true or null shows the "cannot update"
            // notice instead.
            if (details?.bonusTicket?.isRedeemPending == false) {
                // Items are "1" to "n" in order, so selector position p always means p + 1
                // tickets, which showConfirmDialog and the exchange rely on.
                val notialize = ArrayList<String>(ticketsToAllow).apply {
                    for (maxTicket in 1..ticketsToAllow) add("$maxTicket")
                }
                selectorEntries.setItems(notialize)

                val hint = Res.string(R.string.bonus_tickets_to_add, ticketName)
                selectorEntries.hintRequired.visibility = View.VISIBLE
                selectorEntries.hint.text = hint
                selectorEntries.visible()

                buttonNext.setText(Res.string(R.string.add_tickets))
                // Until an item is picked, this listener only logs the add-ticket event.
                buttonNext.setOnClickListener(ButtonClickListener(
                    this,
                    TO_BONUS_TICKET_PURCHASE
                ))

                // Picking an item clears the error and replaces the button listener with one
                // carrying that position and the current ratio.
                selectorEntries.setInfoOnClickListener(object : BaseClickSelectEditText.ItemClickListener() {
                    override fun onItemClick(item: String?, position: Int) {
                        selectorEntries.setShowError(false)
                        buttonNext.setAlpha(1f)
                        buttonNext.setClickable(true)
                        buttonNext.setOnClickListener(ExchangeClickListener(
                            this@BonusTicketPurchaseActivity,
                            position,
                            visitToTicketRatio
                        ))
                    }
                })
                errorLayout.gone()
            } else {
                // Pending-redemption state: the lock icon stays hidden and the button becomes a
                // way back to the game.
                selectorEntries.gone()
                errorLayout.visible()
                lockImage.gone()
                lockText.gone()
                cannotUpdateTitle.text = Res.string(
                    R.string.bonus_tickets_cannot_update_title, ticketName.lowercase(
                        Locale.ROOT
                    )
                )
                cannotUpdateDescription.text = Res.string(
                    R.string.bonus_tickets_cannot_update_message, ticketName.lowercase(
                        Locale.ROOT
                    )
                )
                cannotUpdateLayout.visible()
                resetNextButton()
            }
        } else {
            // Lock state. Example: max 5 with 5 redeemed today shows the daily-limit text. With 2
            // visits and a ratio of 3, no ticket is affordable, so the not-enough-visits text is
            // shown.
            selectorEntries.gone()
            errorLayout.visible()
            lockImage.visible()
            lockText.visible()
            lockText.text = if (redeemedToday >= max)
                Res.string(
                    R.string.max_bonus_tickets_redeemed_today,
                    ticketName.lowercase(Locale.ROOT))
            else
                Res.string(
                    R.string.you_don_t_have_enough_visits_to_redeem_for_bonus_tickets,
                    ticketName.lowercase(Locale.ROOT))
            cannotUpdateLayout.gone()
            resetNextButton()
        }
    }

    /**
     * Builds the confirmation text from the chosen position. Example: position 1 with a ratio of 3
     * gives ticketCount 2 and visitsCount 6, and the visits label is pluralised by visitsCount.
     */
    private fun showConfirmDialog(activity: BonusTicketPurchaseActivity,position: Int,visitToTicketRatio:Int) {
        AlertDialog.AlertDialogBuilder().apply {
            setTitle(Res.string(
                R.string.bonus_ticket_exchange_confirm_title,
                activity.ticketName.lowercase(Locale.ROOT))
            )
            val ticketCount = position + 1
            val visitsCount = visitToTicketRatio * ticketCount
            val visitsLabel = Res.plural(R.plurals.bonus_ticket_exchange_visits_points, visitsCount).toString()
            // The visits label and the lowercased ticket name are joined into the format pattern
            // itself, and only the two counts are passed as format arguments.
            args.putString(
                "message",
                String.format(
                    "Are you sure you want to spend %d " + visitsLabel + " to redeem %d " +
                        activity.ticketName.lowercase(Locale.ROOT) + "?",
                    visitsCount,
                    ticketCount
                )
            )
            setPositiveRes(R.string.yes)
            setNegativeRes(R.string.cancel)
            setLayout(R.layout.dialog_kt_confirm)
            setCallbacks(object : DialogCallbacks() {
                override fun onPositive() {
                    activity.showLoading()
                    // Requests position + 1 tickets, which is the same count shown in the dialog.
                    GamesRepository.exchangeBonusTickets(activity.gameId, position +1, {
                        // As in onCreate, the analytics call is chosen by the first cached game's
                        // type, not by gameId.
                        when(GamesRepository.cachedGames?.firstOrNull()?.gameType) {
                            GameType.SCRATCH_OFF -> {
                                Analytics.trackScratchGameBonusTicketExchange(position +1)
                            }
                            GameType.PULL_TAB -> {
                                Analytics.trackPullTabBonusTicketExchange(position +1)
                            }
                            else -> {}
                        }
                        // Reloads details and visits after a successful exchange so the counts and
                        // the allowed range can be redrawn from fresh data.
                        activity.scratchOffViewModel.getGameDetails(false, activity.gameId)
                        activity.rewardsViewModel.refresh(true)
                        activity.hideLoading()
                    }, { error ->
                        activity.hideLoading()
                        activity.showError(error)
                    })
                }
            })
            launch(args)
        }
    }

    /**
     * The back arrow goes through ButtonClickListener with NAVIGATE_UP, so it closes the screen
     * without logging an event.
     */
    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        toolbar.setNavigation(R.drawable.ic_back, ButtonClickListener(
            this,
            NAVIGATE_UP
        ))
        val navImageView = mToolbar.findViewById<ImageView>(R.id.toolbar_navigation)
        // Tints the navigation icon opaque white.
        navImageView.setColorFilter(Color.argb(255, 255, 255, 255))
    }

    /**
     * Shared by both non-selector states so the user always has an enabled way back. It also
     * discards any ExchangeClickListener left from an earlier state.
     */
    private fun resetNextButton() {
        buttonNext.setText(Res.string(R.string.back_to_game))
        buttonNext.setAlpha(1f)
        buttonNext.setClickable(true)
        buttonNext.setOnClickListener(ButtonClickListener(
            this,
            BACK
        ))
    }

    /**
     * Here position is an action code from the companion object, not a list position. Any code
     * other than the three named ones logs the confirm-purchase event and does nothing else.
     */
    class ButtonClickListener constructor(private val activity: BonusTicketPurchaseActivity,private val position: Int) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (position) {
                NAVIGATE_UP -> {
                    activity.finishWithAnim()
                }
                BACK -> {
                    logEvent(Analytics.tracker, "purchaseBonusTicket_SweepstakesEntry_backToGame_select")
                    activity.finishWithAnim()
                }
                TO_BONUS_TICKET_PURCHASE -> {
                    logEvent(Analytics.tracker, "purchaseBonusTicket_SweepstakesEntry_addTicket_select")
                }
                else -> {
                    logEvent(Analytics.tracker, "purchaseBonusTicket_SweepstakesEntry_confirmPurchaseBonusTicke_select")
                }
            }
        }
    }

    /**
     * Carries the selected position and ratio from the moment of selection, so a later redraw does
     * not change what an already-armed button confirms.
     */
    class ExchangeClickListener constructor(private val activity: BonusTicketPurchaseActivity,
                                            private val position: Int,
                                            private val visitToTicketRatio:Int): View.OnClickListener {
        override fun onClick(view: View?) {
            logEvent(Analytics.tracker, "purchaseBonusTicket_exchangeBonusTicket_select")
            activity.showConfirmDialog(activity,position,visitToTicketRatio)
        }
    }

    /**
     * The codes must stay distinct because ButtonClickListener switches on them; ZERO is the
     * fallback game id.
     */
    companion object {
        // Click actions handled by ButtonClickListener
        const val NAVIGATE_UP = 0
        const val BACK = 2
        const val TO_BONUS_TICKET_PURCHASE = 1
        private const val ZERO = 0
    }
}
