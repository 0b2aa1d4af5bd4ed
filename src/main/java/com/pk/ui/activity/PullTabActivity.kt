/*
 * Runs a three-tab pull-tab game for the first prize in the launching intent, then shows what that
 * prize was. configureToolbar reads the prizes and ticket type from the intent. onCreate loads the
 * cover, prize and non-winning images one after another in a main-thread coroutine. For a winning
 * prize type it puts three prize images in one random tab, then hands all bitmaps to the
 * PageCurlView. When the view's revealed observer reports true, onRevealComplete swaps the game
 * for a prize or coupon panel whose buttons return RESULT_OK.
 */
package com.pk.ui.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.kwiktrip.BuildConfig
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.ui.view.PapyrusTextView
import com.synevo.util.Res
import com.pk.CommonApp
import com.pk.data.model.scratch_off.GamePrizes
import com.pk.data.model.scratch_off.PrizeType
import com.pk.data.model.scratch_off.TicketType
import com.pk.data.repo.GamesRepository
import com.pk.ui.view.PKINestedScrollView
import com.pk.ui.view.PKITextView
import com.pk.ui.view.PageCurlView
import com.pk.util.Analytics
import extensions.hide
import extensions.show
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class PullTabActivity : BaseActivity()
{
  companion object
  {
    // Every prize lookup in this screen uses this index, so only the first prize is played and
    // shown and any later prizes are ignored.
    private const val DEFAULT_INDEX = 0

    // Arms dragging, then calls animateTab only for tabs whose revealed flag is still false, so a
    // tab the user already pulled open is not animated again.
    private fun revealRemainingTabs( clickListener: PullTabActivity )
    {
      with( clickListener )
      {
        pageCurlView.dragArmed = true

        mapOf(
          PullTabs.FIRST to pageCurlView.firstRevealed,
          PullTabs.SECOND to pageCurlView.secondRevealed,
          PullTabs.THIRD to pageCurlView.thirdRevealed
        ).forEach { animatePullTab -> if ( !animatePullTab.value ) pageCurlView.animateTab( animatePullTab.key ) }
      }
    }

    // Re-enables the scrolling blocked in onCreate and hides the game and reveal-all link. It then
    // shows the coupon or prize box and fills the header and count text from the first prize's
    // type. Last, it shows the docked back button. With an empty prize list only the box switch
    // and the docked button happen.
    private fun onRevealComplete( activity: PullTabActivity )
    {
      with( activity )
      {
        scrollView.setEnableScrolling( true )

        pageCurlView.hide()
        revealAll.hide()

        var coupon = prizes.prizes.getOrNull( DEFAULT_INDEX )?.takeIf { it.prizeType == PrizeType.COUPON }

        // A first prize that is missing or not a coupon leaves coupon null, so the comparison is
        // true and prizeBox is shown; a coupon prize shows couponBox instead.
        if ( coupon?.let { couponBox.show() } == null ) prizeBox.show()

        prizes.prizes.getOrNull( DEFAULT_INDEX )?.let { prize ->

          image.show()
          // The size override is 375 by 210 converted through Res.dpi, and the gray background
          // color is shown while the image loads.
          Glide.with( activity ).load( prize.image ).fitCenter().override( Res.dpi( 375 ), Res.dpi( 210 ) ).placeholder( R.color.activity_background_gray ).into( image )

          when ( prize.prizeType )
          {
            PrizeType.GRAND_PRIZE_ENTRY ->
            {
              header.text = Res.plural( R.plurals.congratulations_you_won_extra_grand_prize_entries, prize.prizeCount )
              numberText.text = Res.plural( R.plurals.grand_prize_entries, prize.prizeCount ).lowercase()
            }

            PrizeType.BONUS_VISIT ->
            {
              // BONUS_VISIT wording depends on the build flavor: "base" counts visits, every other
              // flavor counts points. The analytics call in onCreate splits the same way.
              when ( BuildConfig.FLAVOR )
              {
                "base" ->
                {
                  header.text = Res.plural( R.plurals.congratulations_you_won_extra_visits, prize.prizeCount )
                  numberText.text = Res.plural( R.plurals.visits, prize.prizeCount )
                }
                else ->
                {
                  header.text = Res.plural( R.plurals.congratulations_you_won_extra_points, prize.prizeCount )
                  numberText.text = Res.plural( R.plurals.points, prize.prizeCount )
                }
              }
            }

            PrizeType.COUPON ->
            {
              header.text = Res.string( R.string.congratulations_you_won_a_coupon )

              couponHeader.text = prize.title
              couponCopy.text = prize.description
              // The coupon button leaves the screen the same way as the docked button, with
              // RESULT_OK.
              couponButton.setOnClickListener { onBackClick( activity, it ) }
            }

            PrizeType.NONE ->
            {
              header.text = Res.string( R.string.sorry_no_luck_this_time )
              // A losing ticket shows no count at all.
              numberBox.hide()
            }

            else -> Unit
          }
        }

        dockedButton.show()
      }
    }

    // Suspends until the continuation given to ImageRequestListener is resumed, so each caller
    // waits for its bitmap. type_ and the activity are passed to that listener; width and height
    // go to Glide as size overrides.
    private suspend fun loadImage( activity: PullTabActivity, type_: ImageType, url: String, width: Int, height: Int ) = suspendCancellableCoroutine<Bitmap> { continuation ->
      Glide.with( CommonApp.context ).asBitmap().apply( RequestOptions().override( width, height ) ).load( url ).listener( ImageRequestListener( continuation, type_, activity ) ).submit()
    }

    // Sets RESULT_OK, then goes back; the toolbar arrow in configureToolbar calls onBackPressed
    // without setting any result.
    private fun onBackClick( activity: PullTabActivity, view: View )
    {
      activity.setResult( Activity.RESULT_OK )
      activity.onBackPressed()
    }
  }

  /**
   * Views are looked up lazily on first access, so none may be touched before setContent in
   * onCreate has inflated the layout.
   */
  private val pageCurlView by lazy { findViewById<PageCurlView>( R.id.pullTabViewBox ) }
  private val presentedByImage by lazy { findViewById<ImageView>( R.id.presentedByImage ) }
  val revealAll by lazy { findViewById<TextView>( R.id.revealAll ) }
  private val image by lazy { findViewById<ImageView>( com.synevo.R.id.image ) }
  private val prizeTitle by lazy { findViewById<PKITextView>( R.id.prizeTitle ) }
  private val prizeDescription by lazy { findViewById<PKITextView>( R.id.prizeDescription ) }
  private val number by lazy { findViewById<PKITextView>( R.id.number ) }
  val header by lazy { findViewById<PKITextView>( R.id.header ) }
  val numberText by lazy { findViewById<PKITextView>( R.id.numberText ) }
  private val couponHeader by lazy { findViewById<PKITextView>( R.id.couponHeader ) }
  private val couponCopy by lazy { findViewById<PKITextView>( R.id.couponCopy ) }
  private val couponButton by lazy { findViewById<PapyrusTextView>( R.id.couponButton ) }
  private val numberBox by lazy { findViewById<LinearLayout>( R.id.numberBox ) }
  private val scrollView by lazy { findViewById<PKINestedScrollView>( com.synevo.R.id.scrollView ) }
  val couponBox by lazy { findViewById<LinearLayout>( R.id.couponBox ) }
  private val prizeBox by lazy { findViewById<LinearLayout>( R.id.prizeBox ) }

  private val dockedButton by lazy { findViewById<FrameLayout>( R.id.docked_button ) }

  /**
   * Id of the first cached game, or 0 when the cache is null or empty; it is sent with every
   * analytics event.
   */
  private var gameId: Int = 0

  private lateinit var prizes: GamePrizes
  private lateinit var ticketType: TicketType

  /**
   * Maps each tab to its three symbol bitmaps. Every branch that fills it inserts FIRST, SECOND,
   * THIRD in that order, which the linked map keeps. For a prize type outside the handled ones it
   * stays empty.
   */
  private val game_Array = LinkedHashMap<PullTabs, ArrayList<Bitmap>>()

  /**
   * Main-dispatched scope owned by this activity; onDestroy cancels it, stopping image loading and
   * any pending delayed reveal.
   */
  private val scope = CoroutineScope( Job() + Dispatchers.Main )

  override fun configureToolbar( toolbar: PapyrusToolbar )
  {
    super.configureToolbar( toolbar )

    // prizes and ticketType are lateinit and assigned only here, so onCreate's reads of them rely
    // on this running first. A missing extra yields an empty prize list or TicketType.FREE.
    prizes = intent.getParcelableExtra<GamePrizes>( "PRIZES" ) ?: GamePrizes(prizes = listOf())
    ticketType = ( intent.getSerializableExtra( "TICKET_TYPE" ) as? TicketType ) ?: TicketType.FREE

    toolbar.setTitle( prizes.gameName )
    toolbar.setNavigation( R.drawable.ic_back ) { onBackPressed() }

    mToolbar.findViewById<ImageView>( R.id.toolbar_navigation ).setColorFilter( Color.argb( 0xff, 0xff, 0xff, 0xff ) )
  }

  override fun onCreate( bundle: Bundle? )
  {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    super.onCreate( bundle )

    ButterKnife.bind( this, setContent( R.layout.activity_pull_tab ) )

    gameId = GamesRepository.cachedGames?.firstOrNull()?.id ?: 0

    header.text = Res.string( R.string.swipe_left_to_open_each_tab )

    // Prevent scrolling until prize view is ready
    scrollView.setEnableScrolling( false )

    // Stays hidden until onRevealComplete shows it.
    dockedButton.hide()

    // With an empty prize list no game is set up, though the logo and reveal-all listener below
    // are still set.
    prizes.prizes.getOrNull( DEFAULT_INDEX )?.let {  data ->

      scope.launch{

        // Each withContext awaits its load before the next begins, so the five loads run one at a
        // time and all must finish before the tabs are built.
        val imageBitmap = withContext( Dispatchers.IO ) { loadImage( this@PullTabActivity, ImageType.COVER, data.ticketFoilImage, 400, 100 ) }
        val prizeBitmap = withContext( Dispatchers.IO ) { loadImage( this@PullTabActivity, ImageType.PRIZE_IMAGE, data.prizeImage, 100, 100 ) }

        // Shuffling a copy picks up to three non-winning images at random from the list, in random
        // order.
        val notWinning = data.nonWinningPrizeImages.toMutableList().apply { shuffle() }

        val notWinningBitmap1 = withContext( Dispatchers.IO ) { loadImage( this@PullTabActivity, ImageType.NON_WINNING_IMAGE_1, notWinning.getOrNull( DEFAULT_INDEX ) ?: "", 100, 100 ) }
        val notWinningBitmap2 = withContext( Dispatchers.IO ) { loadImage( this@PullTabActivity, ImageType.NON_WINNING_IMAGE_2, notWinning.getOrNull( 1 ) ?: "", 100, 100 ) }
        val notWinningBitmap3 = withContext( Dispatchers.IO ) { loadImage( this@PullTabActivity, ImageType.NON_WINNING_IMAGE_3, notWinning.getOrNull( 2 ) ?: "", 100, 100 ) }

        // Each losing tab gets its own shuffled copy
        fun missBitmaps() = arrayListOf( notWinningBitmap1, notWinningBitmap2, notWinningBitmap3 ).apply { shuffle() }

        when ( data.prizeType )
        {
          PrizeType.GRAND_PRIZE_ENTRY, PrizeType.BONUS_VISIT, PrizeType.COUPON ->
          {
            // nextInt(3) gives 0 to 2, so the result is 1 to 3 and picks which tab holds three
            // prize images. For example, 2 puts the triple in SECOND while FIRST and THIRD get
            // mixed non-winning images.
            when ( Random().nextInt(3 ) + 1 )
            {
              1 ->
              {
                game_Array[ PullTabs.FIRST ] = arrayListOf( prizeBitmap, prizeBitmap, prizeBitmap )

                game_Array[ PullTabs.SECOND ] = missBitmaps()
                game_Array[ PullTabs.THIRD ] = missBitmaps()
              }

              2 ->
              {
                game_Array[ PullTabs.FIRST ] = missBitmaps()
                game_Array[ PullTabs.SECOND ] = arrayListOf( prizeBitmap, prizeBitmap, prizeBitmap )

                game_Array[ PullTabs.THIRD ] = missBitmaps()
              }

              3 ->
              {
                game_Array[ PullTabs.FIRST ] = missBitmaps()
                game_Array[ PullTabs.SECOND ] = missBitmaps()

                game_Array[ PullTabs.THIRD ] = arrayListOf( prizeBitmap, prizeBitmap, prizeBitmap )
              }
            }
          }

          // A losing ticket gets no triple: all three tabs hold shuffled non-winning images.
          PrizeType.NONE ->
          {
            game_Array[ PullTabs.FIRST ] = missBitmaps()
            game_Array[ PullTabs.SECOND ] = missBitmaps()
            game_Array[ PullTabs.THIRD ] = missBitmaps()
          }

          else -> Unit
        }

        pageCurlView.pageBitmap = imageBitmap
        pageCurlView.tabBitmaps = game_Array
        // Both bitmaps are assigned before invalidate so the next draw uses them.
        pageCurlView.invalidate()
        pageCurlView.setRevealedObserver {
          // Only a true value schedules completion, one second later and in the same scope, so
          // cancelling the scope in onDestroy drops it.
          if ( it ) scope.launch { delay( 1000 ); onRevealComplete( this@PullTabActivity ) }
        }

        val buttonNext = dockedButton.findViewById<PapyrusTextView>( R.id.button_next )
        buttonNext.text = Res.string( R.string.back_to_game )
        buttonNext.setOnClickListener { onBackClick( this@PullTabActivity, it ) }
      }

      // Analytics is sent at once, outside the coroutine, before the images load or any tab is
      // pulled.
      when ( data.prizeType )
      {
        // Grand prize entries send prizeCount plus one as the last argument, e.g. a count of 2
        // sends 3; the other types send 1.
        PrizeType.GRAND_PRIZE_ENTRY -> Analytics.trackPullTabPrizeAwardComplete(
            gameId,
            ticketType.value,
            data.prizeType.value,
            null,
            null,
            data.prizeCount + 1 )

        PrizeType.BONUS_VISIT ->
        {
          // The base flavor sends value with the count as the fourth argument. Other flavors send
          // alternativeValue with the count as the fifth.
          when ( BuildConfig.FLAVOR ) {
            "base" -> Analytics.trackPullTabPrizeAwardComplete(
                gameId,
                ticketType.value,
                data.prizeType.value,
                data.prizeCount,
                null,
                1 )
            else -> Analytics.trackPullTabPrizeAwardComplete(
                gameId,
                ticketType.value,
                data.prizeType.alternativeValue,
                null,
                data.prizeCount,
                1 )
          }}

        PrizeType.COUPON -> Analytics.trackPullTabPrizeAwardComplete(
            gameId,
            ticketType.value,
            data.prizeType.value,
            null,
            null,
            1 )

        PrizeType.NONE -> Analytics.trackPullTabPrizeAwardComplete(
            gameId,
            ticketType.value,
          PrizeType.NONE.value,
            null,
            null,
            1 )

        else -> Unit
      }

      // These texts are set right away, before the coroutine has finished loading images.
      prizeTitle.text = data.title
      prizeDescription.text = data.description
      number.text = data.prizeCount.toString()
    }

    // The logo comes from the first cached game and is loaded whether or not any prize exists.
    Glide.with( this ).load( GamesRepository.cachedGames?.firstOrNull()?.logoImage ).into( presentedByImage )

    revealAll.setOnClickListener { revealRemainingTabs( this ) }
  }

  override fun onDestroy()
  {
    // Cancelling first stops loads and the delayed reveal. Passing null to
    // removeCallbacksAndMessages then clears every pending callback and message on the curl view's
    // animation handler.
    scope.cancel()

    super.onDestroy()

    pageCurlView.animationHandler?.removeCallbacksAndMessages( null )
  }
}
