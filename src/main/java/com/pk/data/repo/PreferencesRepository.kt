/*
 * Holds the user's preference list, fetched through ApiClient2 straight into the shared handler,
 * and updates single preferences with a loading state in between.
 */
package com.pk.data.repo

import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient2
import com.pk.data.model.Error
import com.pk.data.model.preference_center.Preference
import java.util.ArrayList

object PreferencesRepository : BaseRepository<ArrayList<Preference>>() {

  val instance get() = this

  override fun fetchData() {
    ApiClient2.service().getPreferences().enqueue(handler)
  }

  fun updatePreference(preference: Preference, callback: (Error?) -> Unit) {
    // The snapshot is taken before LOADING replaces the value, so it can be restored whether the
    // update succeeds or fails.
    val oldValue = liveData.value?.copy()
    liveData.value = Resource(Status.LOADING)
    ApiClient2.service().updatePreferences(preference).enqueue(ApiCallback(null) {
      success {
        // On success, only the matching entry's status is patched locally without a refetch; an
        // unknown id leaves the list unchanged.
        oldValue?.data?.find {it.id == preference.id } ?. apply {
          status = preference.status
        }
        liveData.value = oldValue
        callback(null)
      }
      failure {
        liveData.value = oldValue
        callback(it)
      }
    })
  }

}
