package com.pk.data.repo

import android.util.Log
import androidx.lifecycle.Observer
import com.pk.data.model.preference_center.Preference
import com.pk.data.model.rewards.VisitRewards
import com.pk.ui.dialog.VisitDetailsDialogs

/**
 * Observers the main screen hands to repository loads it starts.
 */
object StatusObservers {

    /** The start's preferences load; the repository keeps them, a failure is logged. */
    val preferencesObserver = Observer<Resource<ArrayList<Preference>>> { result ->
        if (result.status == Status.ERROR) Log.w("StatusObservers", "Preferences not loaded: ${result.error?.message}")
    }

    /** Once the visit rewards are loaded, opens the chooser on the user's current visit reward. */
    val rewardObserver = Observer<Resource<VisitRewards>> { result ->
        val rewards = result.data?.rewards ?: return@Observer
        // This reads whatever the repository's LiveData holds at this moment. With no value yet,
        // no dialog opens. The observer returns earlier when the data or its rewards are null.
        RewardsRepository.instance.refresh().value?.data?.visitReward?.let { current ->
            VisitDetailsDialogs.show(rewards, current)
        }
    }
}
