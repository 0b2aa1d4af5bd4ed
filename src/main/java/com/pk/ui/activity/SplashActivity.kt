package com.pk.ui.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.kwiktrip.R
import com.synevo.ui.view.PapyrusTextView
import com.pk.data.api.ApiCallback
import com.pk.data.api.getEnvironment
import com.pk.data.cache.AppVersionCache
import com.pk.data.model.App
import com.pk.data.model.AppType
import com.pk.data.model.EnvironmentResponse
import androidx.lifecycle.Observer
import com.pk.data.model.User
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.data.repo.UserRepository
import com.pk.extension.onResult
import com.pk.global.MigrationInitializer
import com.pk.state.AppAuthStateHolder
import com.pk.state.AppAuthUserState
import com.pk.util.Analytics
import com.pk.util.AppUpdateType
import com.pk.util.AppVersion
import extensions.fadeIn
import extensions.fadeOut
import extensions.hide
import extensions.show
import extensions.slideIn
import com.synevo.util.Res
import papyrus.core.NavigatorProvider
import papyrus.core.network.NetworkState

/**
 * Activity that displays the app splash screen.
 *
 * It waits for the migrations to complete, checks whether an update of the app is
 * required or recommended and prompts the user, then navigates to the next screen
 * based on the authentication state.
 */
class SplashActivity : AppCompatActivity() {
  /**
   * Not read within these files.
   */
  companion object {
    const val DEFAULT_INDEX = 0
  }

  // View references
  private val progressCircle by lazy { findViewById<ProgressBar>(R.id.progressCircle) }
  private val updateBox by lazy { findViewById<RelativeLayout>(R.id.updateBox) }
  private val notNow by lazy { findViewById<PapyrusTextView>(R.id.notNow) }
  private val updateTitle by lazy { findViewById<PapyrusTextView>(R.id.updateTitle) }
  private val updateBody by lazy { findViewById<PapyrusTextView>(R.id.updateBody) }
  private val buttonNext by lazy {
    findViewById<FrameLayout>(R.id.updateButton).findViewById<PapyrusTextView>(R.id.button_next)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme_NoActionBar)
    super.onCreate(savedInstanceState)
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    setContentView(R.layout.splash_screen)
  }

  override fun onResume() {
    super.onResume()
    // Waits for migrations so the cached versions read below are current.
    MigrationInitializer.onMigrationsComplete {
      progressCircle.show()
      updateBox.hide()

      // Check the latest version online, falling back to the cached one
      if (NetworkState.isConnected()) {
        // Without a BASE entry or a response body, the last cached versions are used instead.
        getEnvironment(ApiCallback<EnvironmentResponse> {
          onSuccess { response ->
            response?.android?.firstOrNull { it.appType == AppType.BASE }?.let { app ->
              handleVersionCheck(app) // Network -> Check against latest available version.
            } ?: checkCachedVersion()
          }
          onError {
            // A failed request falls back to the last cached versions.
            checkCachedVersion()
          }
        })
      } else {
        checkCachedVersion()
      }
    }
  }

  private fun checkCachedVersion() {
    val app = Pair(AppVersionCache.minimumVersion, AppVersionCache.recommendedVersion)
      .let { (minVersion, recommendedVersion) ->
      if (minVersion == null || recommendedVersion == null) return@let null
      App(
          appType = AppType.BASE,
          minimumVersion = minVersion,
          recommendedVersion = recommendedVersion)
    }

    app?.let {
      handleVersionCheck(app) // Check against cached values.
    } ?: run { navigateToNextScreen() }
  }

  /**
   * Caches the versions of [app] and compares them with the installed version.
   *
   * Prompts the user when an update is required or recommended, otherwise
   * navigates to the next screen.
   */
  fun handleVersionCheck(app: App) {
    // Cache version
    AppVersionCache.minimumVersion = app.minimumVersion
    // Caching here lets a later offline start still enforce these versions.
    AppVersionCache.recommendedVersion = app.recommendedVersion

    // The installed version is read here and is what both thresholds are compared against.
    val currentVersion = AppVersion.parse(packageManager.getPackageInfo(packageName, 0).versionName ?: "")
    // A missing version is parsed from an empty string.
    val minVersion = AppVersion.parse(app.minimumVersion ?: "")
    val recommendedVersion = AppVersion.parse(app.recommendedVersion ?: "")

    // The minimum is checked first, so a version below both thresholds gets the required prompt,
    // not the recommended one.
    when {
      // if app is forced update
      currentVersion < minVersion -> AppUpdateType.Required
      // if app is recommended update
      currentVersion < recommendedVersion -> AppUpdateType.Recommended
      else -> AppUpdateType.None
    }.let {
      when (it) {
        AppUpdateType.Recommended -> {
            progressCircle.fadeOut()
            updateBox.slideIn()
            notNow.show()

            // Only the recommended prompt can be dismissed; the required one hides this link.
            notNow.setOnClickListener { dismissUpdateBox() }

            buttonNext.setOnClickListener { openPlayStore() }
            updateTitle.text = Res.string(R.string.update_recommended_app_title)
            updateBody.text = Res.string(R.string.update_recommended_app_body)
            buttonNext.text = String.format(
                Res.string(R.string.update_app),
                Res.string(com.synevo.R.string.app_name)
            )
            Analytics.trackEvent("appUpdateRecommended_view")
        }
        AppUpdateType.Required -> {
            progressCircle.fadeOut()
            updateBox.slideIn()
            // Without this link the user can only go to the store, so navigation never continues.
            notNow.hide()

            buttonNext.setOnClickListener { openPlayStore() }

            // Apply app-specific text substitutions
            updateTitle.text = String.format(
                Res.string(R.string.update_app),
                Res.string(com.synevo.R.string.app_name))
            updateBody.text = String.format(
                Res.string(R.string.update_required_app_body),
                Res.string(com.synevo.R.string.app_name))
            buttonNext.text = String.format(
                Res.string(R.string.update_app),
                Res.string(com.synevo.R.string.app_name))

            Analytics.trackEvent("appUpdateForced_view")
        }
        AppUpdateType.None -> navigateToNextScreen()
      }
    }
  }

  private fun dismissUpdateBox() {
    updateBox.animate().run {
      // Slides the box down by the full screen height before hiding it.
      translationY(Resources.getSystem().displayMetrics.heightPixels.toFloat())
      withEndAction { updateBox.hide() }
      startDelay = 0
      start()
    }
    progressCircle.fadeIn()
    // Navigation starts right away and does not wait for the slide animation.
    navigateToNextScreen()
  }

  fun navigateToNextScreen() {
    when (AppAuthStateHolder.currentState()) {
      AppAuthUserState.LOGGED_IN, AppAuthUserState.UNLOCKED -> {
        // Refresh the user before continuing
        if (NetworkState.isConnected()) {
          // The observer then handles navigation once the refresh has a result.
          UserRepository.instance.refresh().onResult(
            this,
            AccountObserver(
              this))
        } else {
          NavigatorProvider.navigator().start(MainActivity::class)
          finish()
          // Override the default animation to show no transition
          overridePendingTransition(0, 0)
        }
      }
      // Each branch finishes the splash so back does not return to it.
      AppAuthUserState.LOGGED_OUT -> {
        NavigatorProvider.navigator().start(OnBoardingActivity::class)
        finish()
        // Override the default animation to show no transition
        overridePendingTransition(0, 0)
      }
      AppAuthUserState.LOCKED -> {
        NavigatorProvider.navigator().start(UnlockAppActivity::class)
        finish()
        // Override the default animation to show no transition
        overridePendingTransition(0, 0)
      }
      else -> {}
    }
  }

  /**
   * Opens the Play Store page of the app to update it,
   * falling back to the web page when the store app is not available.
   */
  fun openPlayStore() {
    try {
      // The market scheme needs a store app installed; without one the web page opens instead.
      startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kwiktrip")))
    } catch (exception: ActivityNotFoundException) {
      startActivity(Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=com.kwiktrip")))
    }
  }

  /**
   * Goes on once the user refresh has a result: a 401 to onboarding, a 422 (a sign-in without a
   * rewards account) to account creation as CommonDeeplinkRouter does, else to main.
   */
  class AccountObserver(private val activity: SplashActivity) : Observer<Resource<User>> {
    override fun onChanged(value: Resource<User>) {
      if (value.status == Status.LOADING) return
      if (value.status == Status.ERROR && value.error?.code == 422)
        NavigatorProvider.navigator().putExtra("backToLogin", true).start(CreateAccountActivity::class)
      else NavigatorProvider.navigator().start(
          if (value.status == Status.ERROR && value.error?.code == 401) OnBoardingActivity::class else MainActivity::class)
      activity.finish()
      activity.overridePendingTransition(0, 0)
    }
  }
}
