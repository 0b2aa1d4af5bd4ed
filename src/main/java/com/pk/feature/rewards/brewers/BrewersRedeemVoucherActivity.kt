/*
 * Shows a screen where a user trades points for ticket vouchers on one game. onCreate reads the
 * game data and a parcelled sweepstake from the intent, tints the controls with the game's accent
 * color, hides every state view, observes the view model's exchange LiveData and then asks it to
 * load the exchange details. When the load succeeds, updateUi picks one of three states: a
 * quantity selector with a confirmation dialog, a locked message, or a "processing" message. Each
 * end state goes through setBackToGameButton, so the main button then simply closes the screen.
 */
package com.pk.feature.rewards.brewers

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.R
import com.pk.feature.game.GameViewModel
import com.pk.feature.game.GameViewModelFactory
import com.pk.ui.activity.BaseActivity
import com.pk.util.Analytics
import com.pk.ui.dialog.AlertDialog
import com.pk.shared.extension.buttonDisabled
import com.pk.shared.extension.buttonEnabled
import com.pk.shared.extension.coloredStatusBarMode
import com.pk.shared.extension.hide
import com.pk.shared.extension.show
import com.pk.shared.extension.toNumber
import com.pk.data.repo.GamesRepository
import com.pk.shared.repository.games.SweepstakesGameDetails
import com.pk.ui.view.fields.SweepstakesEntrySelector

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BrewersRedeemVoucherActivity : BaseActivity() {

    var gameId = 0
    /**
     * Supplies the points balance that is shown and that sets the voucher choices; when it is
     * null, the balance counts as 0 points.
     */
    private var sweepstakeParetObject: SweepstakesGameDetails? = null

    /**
     * Every view below is lazy, so none may be read before setContent runs in onCreate; this
     * button is looked up inside buttonBox rather than the whole layout.
     */
    val buttonNext: PapyrusTextView by lazy { findViewById<FrameLayout>(R.id.buttonBox).findViewById<PapyrusTextView>(R.id.button_next) }
    val selectorEntries: SweepstakesEntrySelector by lazy { findViewById<SweepstakesEntrySelector>(R.id.selector_entries) }
    private val errorLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.errorLayout) }
    private val lockImage: ImageView by lazy { findViewById<ImageView>(R.id.lockImage) }
    private val lockText: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.lockText) }
    private val cannotUpdateLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.cannotUpdateLayout) }
    private val cannotUpdateTitle: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.cannotUpdateTitle) }
    private val cannotUpdateDescription: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.cannotUpdateDescription) }
    val description: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.description) }
    private val caption: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.caption) }
    private val currentEntries: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.current_entries) }
    private val availableVisits: PapyrusTextView by lazy { findViewById<PapyrusTextView>(R.id.available_visits) }
    private val heroImage: ImageView by lazy { findViewById<ImageView>(R.id.heroImage) }
    private val exchangeVisitAmount: View by lazy { findViewById<View>(R.id.exchangeVisitAmount) }
    private val captionBox: View by lazy { findViewById<View>(R.id.captionBox) }
    /**
     * Replaced by the loaded pointName on success and used in lowercase inside the lock messages.
     */
    private var bonusTicketName: String = Res.string(R.string.voucher_tickets)

    /**
     * Holds the Lazy itself, so callers must use .value; the provider ties the view model to this
     * activity.
     */
    private var viewModel = lazy { ViewModelProvider(this, GameViewModelFactory()).get(GameViewModel::class.java) }

    /**
     * These three stay nullable because getStringExtra returns null for a missing key.
     */
    private var gameDescription: String? = ""
    private var imageUrl: String? = ""
    private var confirmationModalGameTitle: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ButterKnife.bind(this, setContent(R.layout.brewers_redeem_voucher_activity))

        // Each extra falls back to a default only when the intent carries no extras bundle at all.
        gameId = if (intent.extras != null) intent.getIntExtra("gameId", 0) else 0
        gameDescription = if (intent.extras != null) intent.getStringExtra("gameDescription") else ""
        imageUrl = if (intent.extras != null) intent.getStringExtra("imageUrl") else ""
        confirmationModalGameTitle = if (intent.extras != null) intent.getStringExtra("confirmationModalGameTitle") else ""

        sweepstakeParetObject = if (intent.extras != null) intent.getParcelableExtra("sweepstake") else null

        // A null game list or no matching id leaves the default colors.
        val gameById = GamesRepository.getGames()?.find { it.id == gameId }
        if (gameById != null) {
            gameId = gameById.id
            // accentColor must be a color string that Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            currentEntries.setTextColor(Color.parseColor(gameById.accentColor))
            val buttonRoundRed = ContextCompat.getDrawable(this, R.drawable.button_round_red)!!
            val wrappedDrawable =  DrawableCompat.wrap(buttonRoundRed)
            // SRC_IN replaces the drawable's color with the accent color and keeps its shape and
            // transparency.
            wrappedDrawable.colorFilter = PorterDuffColorFilter(Color.parseColor(gameById.accentColor), PorterDuff.Mode.SRC_IN)
            buttonNext.setBackground(wrappedDrawable)
        }

        // Before any data arrives, only the back button is shown; updateUi later reveals the right
        // state.
        buttonNext.text = Res.string(R.string.back_to_game)
        selectorEntries.hide()
        errorLayout.hide()
        lockImage.hide()
        lockText.hide()
        cannotUpdateLayout.hide()
        captionBox.hide()
        exchangeVisitAmount.hide()

        // The three checks are independent, so one emission can run more than one branch.
        viewModel.value.gameExchangeLiveData.observe(this, Observer {
            if (it?.isLoading() == true) {
                showLoading()
            }

            if (it?.hasError() != null) {
                dismissLoading()
                // Both dialog buttons leave the screen, and the button is also set to finish if
                // the dialog closes another way.
                showError(it!!.hasError(), callbacks = object : DialogCallbacks() {
                    override fun onPositive() {
                        onBackPressed()
                    }

                    override fun onCancel() {
                        onBackPressed()
                    }
                })
                setBackToGameButton()
            }

            if (it?.isSuccess() == true) {
                dismissLoading()
                // Falls back to the generic bonus-ticket name when the response has no pointName.
                bonusTicketName = it.data?.pointName ?: Res.string(R.string.bonus_tickets)
                updateUi()
            }
        })

        // The observer is attached before the request, so the loading state reaches the screen.
        viewModel.value.getGameExchangeDetailsNewMethod(gameId, fromVoucher = true)
    }

    override fun onResume() {
        super.onResume()
        // Logs a redeem view each time the screen returns to the foreground, not just once.
        Analytics.trackPointsExchangeRedeemView(gameId)
    }

    private fun updateUi() {
        // Runs only when loaded data exists; the intent's imageUrl is used whenever it is
        // non-null, and game.image only when it is null.
        viewModel.value.gameExchangeLiveData.value?.data?.let { game ->

            Glide.with(this as FragmentActivity).load(imageUrl ?: game.image).centerInside().placeholder(R.color.activity_background_gray).into(heroImage)
            description.text = gameDescription
            caption.text = "200 points = 1 ticket voucher"
            currentEntries.text = "0"
            buttonNext.text = "Continue"


        }

        // A null sweepstake leaves this text empty.
        availableVisits.text = sweepstakeParetObject?.let { it.points.toNumber() }

        // Turns the points balance into the list of quantities the user can pick; missing data
        // gives an empty list, which leads to the locked state.
        val exchangeEntries = viewModel.value.gameExchangeLiveData.value?.data?.getVoucherEntries(sweepstakeParetObject?.points ?: 0)?:
            mutableListOf()

        captionBox.show()
        (exchangeEntries.takeIf { it.isNotEmpty() }?.also {pointAmounts ->
            val game = viewModel.value.gameExchangeLiveData.value?.data
            // A redeem still pending shows the processing message instead of the selector.
            if (game == null || game.isRedeemPending) {
                showComeBackLaterView()
                return@also
            }

            exchangeVisitAmount.show()

            selectorEntries.setItems(pointAmounts.map { it.toString() })

            // Each selection rebinds the button to a dialog for that quantity, replacing the
            // placeholder listener set below.
            selectorEntries.setCallback { selected ->
                // Each voucher costs 200 points
                currentEntries.text = "-${(selected.toDouble() * 200).toNumber()}"
                selectorEntries.setError(null)
                buttonNext.setOnClickListener {
                    AlertDialog.AlertDialogBuilder()
                            .title("You're only one step away from getting your voucher(s)!")
                            .message("Are you sure you want to spend ${(selected.toInt() * 200)} points for ${selected.toInt()} ${confirmationModalGameTitle}?")
                            .positive(R.string.yes)
                            .negative(R.string.not_now)
                            .callbacks(object : DialogCallbacks() {
                                override fun onPositive() {
                                    // Disabling the button and showing loading block repeat taps
                                    // while the exchange runs.
                                    buttonNext.buttonDisabled()
                                    showLoading()
                                    GamesRepository.exchangeVouchers(
                                            gameId,
                                            selected.toInt(), {
                                        // Success callback: tracks the redemption and swaps to the
                                        // processing message.
                                        Analytics.trackBrewersVoucherRedeemption(selected.toInt(), gameId)
                                        dismissLoading()
                                            showComeBackLaterView()

                                            // Leave the screen shortly after showing the processing message
                                            CoroutineScope(Dispatchers.Main).launch {
                                                // The 2000 ms pause keeps the processing message
                                                // visible before RESULT_OK tells the caller a
                                                // redemption went through.
                                                delay(2000)
                                                setResult(Activity.RESULT_OK)
                                                onBackPressed()
                                            }
                                    }, {
                                        // Failure callback: turns the button back on so the user
                                        // can retry the same quantity.
                                        buttonNext.buttonEnabled()
                                        dismissLoading()
                                        showError(it)
                                    })
                                }
                            })
                            .show()
                }
            }
            // Marks the selector as required and shows it with a prompt.
            selectorEntries.setRequired(true)
            selectorEntries.setHint("Select Ticket Voucher Quantity")
                        selectorEntries.show()

            // Until a quantity is picked, tapping the button only flags the selector.
            buttonNext.setOnClickListener {
                selectorEntries.setError("Please select an amount")
            }
            errorLayout.hide()
        }) ?: run {
            exchangeVisitAmount.hide()
            selectorEntries.hide()
            errorLayout.show()
            lockImage.show()
            lockText.show()
            // Locked state: with currentEntries 5 and max 5, the daily-maximum message shows; with
            // 2 and 5, the not-enough-visits message shows. A missing max counts as 0, so the
            // maximum message wins.
            val pointsClaimed = viewModel.value.gameExchangeLiveData.value?.data?.currentEntries ?: 0

            if (pointsClaimed >= (viewModel.value.gameExchangeLiveData.value?.data?.max ?: 0)) {
                lockText.setText(Res.string(R.string.max_bonus_tickets_redeemed_today, bonusTicketName.lowercase()))
            } else {
                lockText.setText(Res.string(R.string.you_don_t_have_enough_visits_to_redeem_for_bonus_tickets, bonusTicketName.lowercase()))
            }

            // Only the lock message shows inside errorLayout; the processing block stays hidden.
            cannotUpdateLayout.hide()
            setBackToGameButton()
        }
    }

    /**
     * Reuses errorLayout but swaps the lock content for processing text; used for a pending redeem
     * and after a successful exchange.
     */
    private fun showComeBackLaterView() {
        exchangeVisitAmount.hide()
        selectorEntries.hide()
        captionBox.hide()
        errorLayout.show()
        lockImage.hide()
        lockText.hide()

        cannotUpdateTitle.setText("We're processing your entry and are updating your points.")
        cannotUpdateDescription.setText("Check back later to view your updated points and get more vouchers.")
        cannotUpdateLayout.show()
        setBackToGameButton()
    }

    /**
     * Turns the button back on as well, since onPositive may have disabled it.
     */
    private fun setBackToGameButton() {
        buttonNext.text = Res.string(R.string.back_to_game)
        buttonNext.buttonEnabled()
        buttonNext.setOnClickListener {
            finish()
        }
    }

    /**
     * Applies the title and the white bar after the base toolbar setup.
     */
    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)
        setTitle("Redeem Voucher(s)")
        setWhiteNavBar()
    }

    /**
     * mToolbar must be non-null here; each !! throws otherwise.
     */
    private fun setWhiteNavBar() {
        coloredStatusBarMode(Res.color(R.color.white))
        mToolbar!!.setToolbarBackground(Color.WHITE)
        (mToolbar!!.findViewById<View>(R.id.toolbar_navigation) as ImageView).setColorFilter(Res.color(R.color.nero))
        mToolbar!!.titleView.setTextColor(Res.color(R.color.nero))
    }
}
