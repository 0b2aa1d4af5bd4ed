/*
 * Passes preference reads and writes through to the shared PreferencesRepository instance.
 * updatePreference reports a repository error straight to its callback. On success it only calls
 * back in one case, which it checks against the last loaded preference list.
 */
package com.pk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.pk.data.model.Error
import com.pk.data.model.preference_center.Preference
import com.pk.data.model.preference_center.PreferenceType
import com.pk.data.repo.PreferencesRepository
import com.pk.data.repo.Resource

class PreferencesViewModel : ViewModel() {

    fun getPreferences(forceRefresh: Boolean = false): LiveData<Resource<ArrayList<Preference>>> {
        // Returns the repository's LiveData; forceRefresh defaults to false.
        return PreferencesRepository.instance.refresh(forceRefresh)
    }

    fun updatePreference(preference: Preference, callback: (Error?) -> Unit) {
        PreferencesRepository.instance.updatePreference(preference) {
            // A successful update of any other preference, or a disable, never invokes the
            // callback.
            if (it != null) {
                callback(it)
            } else if (preference.status && preference.type == PreferenceType.AGE_RESTRICTED) {
                // Calls back with no error only when AGE_RESTRICTED is enabled while EMAIL is disabled.
                val preferenceList = getPreferences().value?.data ?: arrayListOf()
                // This reads the current snapshot without waiting, so with no data loaded the list
                // is empty. Then email is null, null == false is false, and no callback follows.
                val email = preferenceList.firstOrNull { it.type == PreferenceType.EMAIL }
                if (email?.status == false && preferenceList.any { it.type == PreferenceType.AGE_RESTRICTED && it.status }) {
                    callback(null)
                }
            }
        }
    }

}
