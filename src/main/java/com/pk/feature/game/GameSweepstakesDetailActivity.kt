/*
 * Shows one sweepstake and lets the user spend points to enter it. The game and the points details
 * come from GamesRepository, and the sweepstake comes from the launching intent. A Compose screen
 * hosted in a ComposeView picks one of three entry panels: exchange pending, no points, or an
 * entry selector registered with the Form. The docked button validates that form, asks for
 * confirmation and calls GamesRepository.enterSweepstakes. On success it returns RESULT_OK and
 * navigates back.
 */
package com.pk.feature.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.Res
import com.pk.R
import com.pk.ui.activity.BaseActivity
import com.pk.util.Analytics
import com.pk.ui.dialog.AlertDialog
import com.pk.shared.extension.compatMakeLinksClickable
import com.pk.shared.extension.coloredStatusBarMode
import com.pk.shared.extension.fullLongFormat
import com.pk.shared.extension.toNumber
import com.pk.data.model.scratch_off.GameType
import com.pk.data.repo.GamesRepository
import com.pk.shared.repository.games.Sweepstake
import com.pk.shared.theme.KTColors
import com.pk.shared.theme.KTTextStyles
import com.pk.ui.view.PKITextView
import com.pk.shared.view.compose.DockedButton
import com.pk.shared.view.compose.KTPrimaryButton
import com.pk.shared.view.forms.Form
import com.pk.ui.view.fields.SweepstakesEntrySelector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GameSweepstakesDetailActivity : BaseActivity() {
  /**
   * Assigned only in the selector's update block, which exists only when no exchange is pending
   * and points are positive; the button that reads it is shown under exactly the same condition.
   */
  lateinit var selector: SweepstakesEntrySelector
  /**
   * Resolved on first access to the first game of type SWEEPSTAKES; the !! throws if the
   * repository's list is null or holds no such game.
   */
  private val game by lazy { GamesRepository.games?.firstOrNull { it.gameType == GameType.SWEEPSTAKES }!! }
  /**
   * Read lazily from the repository and throws on first use if the details were never loaded.
   */
  private val details by lazy { GamesRepository.sweepstakesGameDetails!! }
  /**
   * Comes from the extra that open writes under SWEEPSTAKE; throws on first use if the activity
   * was started without it.
   */
  private val sweepstake by lazy { intent.getParcelableExtra<Sweepstake>(SWEEPSTAKE)!! }

  /**
   * Collects the entry selector so the button's validate call can check it and report server
   * errors against it.
   */
  val form = Form()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The ComposeView is built in code and then handed to the activity as its content view.
    ComposeView(this).apply {
      setBackgroundColor(resources.getColor(R.color.white))
      // Keeps the composition alive until the activity's lifecycle reaches destroyed, then
      // disposes it.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(this@GameSweepstakesDetailActivity))
      setContent { SweepstakeDetails() }
      // The qualified receiver sends this call to the activity's setContent rather than the
      // ComposeView's, installing the view as the screen.
      this@GameSweepstakesDetailActivity.setContent(this)
    }
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so the details view is tracked again each time the user returns to
    // this screen.
    Analytics.trackSweepstakesGameSweepstakeDetailsView(sweepstakeName = sweepstake.title, gameId = game.id)
  }

  /**
   * Box stacks the scrolling content and the docked button at the bottom; the column's bottom
   * padding is 150dp exactly when the button is shown, so the last content can scroll clear of it.
   */
  @Composable
  fun SweepstakeDetails() {
    MaterialTheme {
      Box(contentAlignment = Alignment.TopStart) {
        Column(
          modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(
              bottom = if (details.isExchangePending || details.points <= 0) 40.dp else 150.dp
            ),
        ) {
          // Coil loads the image into a 210dp band cropped to fill the width, falling back to the
          // placeholder drawable if loading fails.
          AsyncImage(
            model = sweepstake.imageUrl,
            contentDescription = null,
            modifier = Modifier
              .height(210.dp)
              .fillMaxWidth(),
            error = painterResource(R.drawable.challenge_placeholder),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop,
          )
          Column(
            modifier = Modifier.padding(
              start = 16.dp,
              top = 10.dp,
              end = 16.dp,
              bottom = 20.dp
            )
          ) {
            Text(
              sweepstake.title,
              modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
              style = KTTextStyles.title3.copy(
                color = KTColors.neptune,
                textAlign = TextAlign.Center,
              )
            )
            // Only the count is bold; a balance of 3 reads "You have 3 existing entries".
            Text(
              modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
              text = buildAnnotatedString {
                append("You have ")
                withStyle(SpanStyle(fontWeight = FontWeight.W600)) { append(sweepstake.currentBalance.toString()) }
                append(" existing entries")
              },
              style = KTTextStyles.smallBodyRegular.copy(
                color = KTColors.darkCharcoal,
                textAlign = TextAlign.Center,
              )
            )
            // The description is HTML, so it is shown in a classic text view that renders the
            // spans from Html.fromHtml. The factory styles the view once, and update reapplies the
            // text and link handling on each update.
            AndroidView(
              factory = { context ->
                PKITextView(context, null).apply {
                  setFont(resources.getString(R.string.font_roboto_regular))
                  textSize = 14f
                  setTextColor(resources.getColor(R.color.nero))
                  isClickable = true
                }
              },
              modifier = Modifier.padding(top = 20.dp),
              update = { view ->
                view.text = Html.fromHtml(sweepstake.description)
                view.compatMakeLinksClickable()
              }
            )
            Divider(
              modifier = Modifier.padding(top = 20.dp),
              color = KTColors.smoke,
            )
            Text(
              modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
              text = buildAnnotatedString {
                append("Enter By: ")
                // The end date is rendered with the shared fullLongFormat extension after a bold
                // "Enter By:" label.
                withStyle(SpanStyle(fontWeight = FontWeight.W600)) { append(sweepstake.endDate.fullLongFormat()) }
              },
              style = KTTextStyles.smallBodyRegular.copy(
                color = KTColors.darkCharcoal,
                textAlign = TextAlign.Center,
              )
            )
            Divider(
              modifier = Modifier.padding(top = 10.dp),
              color = KTColors.smoke,
            )
            // The point total and its label appear only when entry is possible, matching the
            // docked button's condition.
            if (!details.isExchangePending && details.points > 0) {
              Text(
                modifier = Modifier.fillMaxWidth(),
                style = KTTextStyles.title1.copy(
                  color = game.color,
                  textAlign = TextAlign.Center
                ),
                text = details.points.toNumber()
              )
              // The label is the points name with " to Spend" appended, so a name of "Stars" reads
              // "Stars to Spend".
              Text(
                modifier = Modifier
                  .padding(top = 4.dp)
                  .fillMaxWidth(),
                style = KTTextStyles.captionRegular.copy(textAlign = TextAlign.Center),
                text = details.pointsName + " to Spend"
              )
            }
            Spacer(
              modifier = Modifier
                .height(20.dp)
                .fillMaxWidth()
            )
            Column(
              modifier = Modifier.background(
                color = KTColors.lightSmoke,
                shape = RoundedCornerShape(4.dp)
              )
            ) {
              // The pending check comes first, so a pending exchange hides the selector even when
              // points are positive. The next branch, points below 1, covers zero and negative
              // totals.
              if (details.isExchangePending) {
                Text(
                  modifier = Modifier
                    .padding(start = 30.dp, top = 16.dp, end = 30.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                  text = stringResource(R.string.offer_cannot_update_title),
                  style = KTTextStyles.bodyBold.copy(color = KTColors.nero, fontSize = 14.sp)
                )
                Text(
                  modifier = Modifier
                    .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 16.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                  text = stringResource(R.string.sweepstakes_no_entry_message),
                  style = KTTextStyles.bodyRegular.copy(
                    color = KTColors.darkCharcoal,
                    fontSize = 14.sp,
                  ),
                )
              } else if (details.points < 1) {
                Image(
                  modifier = Modifier
                    .size(31.dp)
                    .padding(top = 10.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                  painter = painterResource(R.drawable.ic_alert),
                  contentDescription = "",
                )
                Text(
                  modifier = Modifier
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 10.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                  text = "You don’t have any ${details.pointsName} to use to enter this sweepstakes.",
                  style = KTTextStyles.bodyBold.copy(
                    color = KTColors.darkCharcoal,
                    fontSize = 15.sp,
                  ),
                )
              } else {
                // The selector is created once by the factory and configured in update as a
                // required field with a hint and an empty-selection message.
                AndroidView(
                  factory = { context -> SweepstakesEntrySelector(context) },
                  modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                  update = { view ->
                    view.setHint("Number of Entries to Add")
                    view.setRequired(true)
                    CoroutineScope(Dispatchers.Default).launch {
                      // Offers one choice per point, so 3 points yield the choices for 1, 2 and 3.
                      view.setItems((1..details.points).map { it.toNumber() })
                    }
                    view.emptyMessage = "Please enter at least 1 entry"
                    form.add(view)
                    selector = view
                  }
                )
              }
            }
          }
        }
        // Drawn after the column inside the Box, so the button sits on top of the scrolled
        // content, aligned to the bottom.
        if (!details.isExchangePending && details.points > 0) {
          DockedButton(modifier = Modifier.align(Alignment.BottomCenter)) {
            KTPrimaryButton(
              text = "Enter Sweepstakes",
              background = game.color,
              modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 23.dp),
              onClick = {
                if (form.validate(true, true)) {
                  // Shown only after validation passes. The message embeds the chosen count and
                  // the title in bold HTML. The positive action shows loading and sends the entry,
                  // with a null selection sent as 0. On success it sets RESULT_OK, goes back and
                  // tracks the entry with the same count. On failure it hands the error to the
                  // form to display.
                  AlertDialog.AlertDialogBuilder()
                    .title("Almost There!")
                    .message("Are you sure you want to spend <b>${selector.selected}</b> ${details.pointsName} on entry into the <b>${sweepstake.title}</b>?")
                    .positive("Yes")
                    .negative("Not Now")
                    .callbacks(
                      positive = {
                        showLoading()
                        GamesRepository.enterSweepstakes(
                          gameId = game.id,
                          sweepstakeId = sweepstake.id,
                          entryCount = selector.selected?.toInt() ?: 0,
                          onSuccess = {
                            dismissLoading()
                            setResult(RESULT_OK)
                            onBackPressed()
                            Analytics.trackSweepstakesGameSweepstakeEntry(
                              sweepstakeName = sweepstake.title,
                              entryCount = selector.selected?.toInt() ?: 0,
                              gameId = game.id
                            )
                          },
                          onFailure = {
                            dismissLoading()
                            form.showErrorsAndDialog(it)
                          },
                        )
                      }
                    )
                    .show()
                }
              },
              style = KTTextStyles.primaryButton.copy(fontSize = 18.sp),
            )
          }
        }
      }
    }
  }

  /**
   * Calls the base setup first, then sets the title and applies the white styling.
   */
  override fun configureToolbar(toolbar: PapyrusToolbar) {
    super.configureToolbar(toolbar)
    title = "Sweepstakes Details"
    setWhiteNavBar()
  }

  /**
   * Sets a white status bar and background and tints the navigation icon and title nero so they
   * stay visible on white. Each mToolbar!! throws if the toolbar has not been set up.
   */
  private fun setWhiteNavBar() {
    coloredStatusBarMode(Res.color(R.color.white))
    mToolbar!!.setToolbarBackground(-1)
    val imageView = mToolbar!!.findViewById<View>(R.id.toolbar_navigation) as ImageView
    imageView.setColorFilter(Res.color(R.color.nero))
    mToolbar!!.titleView.setTextColor(Res.color(R.color.nero))
  }

  companion object {
    /**
     * The one key shared by open, which writes the extra, and the sweepstake property, which reads
     * it.
     */
    const val SWEEPSTAKE: String = "sweepstake"

    /**
     * Only builds the intent; the caller must start it, and the RESULT_OK set after a successful
     * entry reaches the caller only if it starts the activity for a result.
     */
    fun open(context: Context, sweepstake: Sweepstake): Intent =
      Intent(context, GameSweepstakesDetailActivity::class.java).apply {
        putExtra(SWEEPSTAKE, sweepstake)
      }
  }
}
