/*
 * Lists the user's notification preferences and lets them toggle each one. PreferencesViewModel
 * supplies a loading/error/data Resource that AmenitiesObserver feeds into the PreferenceAdapter.
 * Toggling sends an updated copy of the preference to the view model, and a successful update then
 * offers to switch email on too. Tapping edit on a row opens EditAccountInfoActivity.
 */
package com.pk.ui.activity.preferences

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.kwiktrip.R
import com.synevo.ui.toolbar.PapyrusToolbar
import com.synevo.util.DialogCallbacks
import com.synevo.util.Res
import com.pk.data.model.preference_center.Preference
import com.pk.data.model.preference_center.PreferenceType
import com.pk.data.repo.Resource
import com.pk.data.repo.Status
import com.pk.ui.activity.BaseActivity
import com.pk.ui.activity.EditAccountInfoActivity
import com.pk.ui.dialog.AlertDialog
import com.pk.util.Analytics
import com.pk.viewmodel.PreferencesViewModel
import com.pk.viewmodel.ViewModelFactory
import papyrus.core.NavigatorProvider

class PreferencesActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    /**
     * Created on first use and scoped to this activity, so it survives configuration changes.
     */
    private val viewModel by lazy { ViewModelProvider(this, ViewModelFactory(5)).get(PreferencesViewModel::class.java) }

    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }

    /**
     * Built at construction, before onCreate. The toggle callback can only be attached after the
     * recycler view exists.
     */
    private val adapter = PreferenceAdapter(onEditPreference = {
        NavigatorProvider.navigator().start(EditAccountInfoActivity::class)
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = setContent(R.layout.activity_preferences)
        ButterKnife.bind(this, view)

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(PreferenceDividerDecoration(Res.drawable(R.drawable.divider)))
        recyclerView.adapter = adapter
        // Only a copy with the new status is sent; the adapter's item is left as it is. The
        // completion lambda gets an error, or null on success, and only success leads to the email
        // dialog.
        adapter.toggleCallback = { preference, on ->
            viewModel.updatePreference(preference.copy(status = on)) {
                hideProgress()
                when {
                    it != null -> showError(it)
                    else -> {
                        val builder = AlertDialog.AlertDialogBuilder()
                        builder.setTitle(getString(R.string.enable_email_preference_dialog_title))
                        builder.setMessage(getString(R.string.enable_email_preference_dialog_body))
                        builder.setPositive(getString(R.string.enable_email_preference_dialog_positive))
                        builder.setNegative(Res.string(R.string.not_now))
                        builder.setCallbacks(object : DialogCallbacks() {
                            override fun onPositive() {
                                // This reads the list the view model currently holds. If nothing
                                // is loaded or no EMAIL entry exists, onPositive returns without
                                // doing anything.
                                val emailPref =
                                    viewModel.getPreferences().value?.data
                                        ?.firstOrNull { it.type == PreferenceType.EMAIL } ?: return
                                viewModel.updatePreference(emailPref.copy(status = true)) {
                                    if (it != null) showError(it)
                                }
                            }
                        })
                        builder.show(builder.args)
                    }
                }
            }
        }
        // Registered after the adapter is attached, so the first emitted value has somewhere to
        // go.
        viewModel.getPreferences().observe(this, AmenitiesObserver(this))
    }

    override fun onResume() {
        super.onResume()

        // Fires on every resume, including returns from EditAccountInfoActivity, not only on first
        // launch.
        Analytics.trackEvent("preferenceCenter_view")
    }

    override fun configureToolbar(toolbar: PapyrusToolbar) {
        super.configureToolbar(toolbar)

        toolbar.setTitle(R.string.preferences)
        toolbar.setNavigation(R.drawable.ic_back, DistanceFilterCallback(this))
        mToolbar.findViewById<ImageView>(R.id.toolbar_navigation).setColorFilter(Color.argb(255, 255, 255, 255))
    }

    /** The toolbar's back arrow. */
    class DistanceFilterCallback(private val activity: PreferencesActivity) : View.OnClickListener {
        /**
         * Routes the arrow through onBackPressed so it acts exactly like the system back button.
         */
        override fun onClick(v: View) = activity.onBackPressed()
    }

    /** Shows the loaded preferences; a failed load shows its error. */
    class AmenitiesObserver(private val activity: PreferencesActivity) : Observer<Resource<ArrayList<Preference>>> {
        /**
         * Loading returns early. Otherwise error and data are handled separately, so a resource
         * that carries both shows the error and still refreshes the list.
         */
        override fun onChanged(value: Resource<ArrayList<Preference>>) {
            if (value.status == Status.LOADING) return activity.showLoading()
            activity.hideLoading()
            value.error?.let { activity.showError(it) }
            value.data?.let { activity.adapter.setPreferences(it) }
        }
    }
}
