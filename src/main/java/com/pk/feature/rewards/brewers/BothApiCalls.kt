/*
 * Merges the voucher-list result and the game-details result into one status, and returns that
 * status together with both inputs so a caller can read either payload.
 */
package com.pk.feature.rewards.brewers

import com.pk.shared.repository.games.BrewerVoucher
import com.pk.shared.repository.games.SweepstakesGameDetails
import com.pk.data.repo.Resource as Data
import com.pk.data.repo.Status

internal object BothApiCalls :
    Function2<Data<List<BrewerVoucher>>?, Data<SweepstakesGameDetails>?, Triple<Status, Data<List<BrewerVoucher>>?, Data<SweepstakesGameDetails>?>> {
    override fun invoke(
        p1: Data<List<BrewerVoucher>>?,
        p2: Data<SweepstakesGameDetails>?
    ): Triple<Status, Data<List<BrewerVoucher>>?, Data<SweepstakesGameDetails>?> {
        // Loading is checked before error, so success plus loading gives LOADING and error plus
        // loading also gives LOADING; every other case, including a null input, gives ERROR.
        val resp = when {
            p1?.isSuccess()==true && p2?.isSuccess()==true -> Status.SUCCESSFUL
            p1?.isLoading()==true || p2?.isLoading()==true -> Status.LOADING
            p1?.responseType == Status.ERROR || p2?.responseType == Status.ERROR -> Status.ERROR
            else -> Status.ERROR
        }
        return Triple(resp, p1, p2)
    }

}
