/*
 * Loads the user's card accounts with their per-account details, reuses the cached list held in
 * liveData, and sends payment requests that change an account. loadAccounts either reports the
 * cached list through handler or sets a LOADING resource and runs prefetchKwikCards on a
 * background executor. prefetchKwikCards fetches the account list, then enqueues five detail
 * requests per account that write into that account object, sets analytics user properties, and
 * reports the list through handler. The three payment methods force a reload on success and call
 * the caller's callback through observeOnce. fetchData is a separate list-only fetch that also
 * updates AppState.
 */
package com.pk.data.repo

import androidx.lifecycle.MutableLiveData
import papyrus.util.PapyrusExecutor
import com.pk.data.api.ApiCallback
import com.pk.data.api.ApiClient
import com.pk.data.api.ApiClient2
import com.pk.data.model.KwikCardAccount
import com.pk.data.model.KwikCardAccounts
import com.pk.data.model.account.AccountCards
import com.pk.data.model.account.AccountOverview
import com.pk.data.model.account.Payment
import com.pk.data.model.account.PaymentConfirmation
import com.pk.data.model.account.PaymentMethods
import com.pk.data.model.account.RecurringPayment
import com.pk.data.model.account.SaveRecurringPayment
import com.pk.data.model.account.SaveRecurringPaymentResponse
import com.pk.data.model.account.Transactions
import com.pk.extension.observeOnce
import com.pk.util.Analytics
import tracking.AppState

/**
 * A single object, so its liveData and handler are shared by every caller.
 */
object KwikCardsRepository : BaseRepository<ArrayList<KwikCardAccount>>() {

    val instance get() = this

    /**
     * A null response or list gives hasKwikCard = null, an empty list false, and any accounts
     * true; the raw list, possibly null, goes to handler.onSuccess.
     */
    override fun fetchData() {
        ApiClient.get().kwikCard.enqueue(
            ApiCallback<KwikCardAccounts> {
                onSuccess {
                    AppState.update(hasKwikCard = it?.accounts?.isNotEmpty())
                    handler.onSuccess?.invoke(it?.accounts)
                }
                onError { handler.onError?.invoke(it) }
            })
    }

    // Loads the accounts and fills in each account's details
    fun prefetchKwikCards() {
        ktext.enqueue(ApiClient.get().kwikCard, ApiCallback<KwikCardAccounts> {
            onSuccess {
                // When the response or its accounts list is null, this block is skipped and
                // handler gets neither success nor error.
                it?.accounts?.run {
                    // map keeps the response order and returns the same account objects, which the
                    // detail callbacks fill in place.
                    val list = map { account ->
                        ktext.enqueue(ApiClient2.common().getAccountOverview(account.id), ApiCallback<AccountOverview> {
                            onSuccess {
                                account.overview = it
                            }
                            // A failed detail request clears its field, so an older value is not
                            // kept after a reload.
                            onError { account.overview = null }
                        })

                        ktext.enqueue(ApiClient2.common().getAccountCards(account.id), ApiCallback<AccountCards> {
                            onSuccess {
                                account.cards = it?.cards
                            }
                            onError { account.cards = null }
                        })

                        ktext.enqueue(ApiClient2.common().getPaymentMethods(account.id), ApiCallback<PaymentMethods> {
                            onSuccess {
                                account.paymentMethods = it?.methods
                            }
                            onError { account.paymentMethods = null }
                        })

                        ktext.enqueue(ApiClient2.common().getTransactions(account.id), ApiCallback<Transactions> {
                            onSuccess {
                                account.transactions = it
                            }
                            onError { account.transactions = null }
                        })

                        ktext.enqueue(ApiClient2.common().getRecurringPayment(account.id), ApiCallback<RecurringPayment> {
                            onSuccess {
                                account.recurringPayment = it
                            }
                            onError { account.recurringPayment = null }
                        })

                        account
                    }

                    // Each property joins the non-null values in list order, so pay types "A",
                    // none and "B" give "A,B"; values are read from the accounts as they stand
                    // when these lines run.
                    Analytics.common.firebaseAnalytics.setUserProperty("cardHolderType", list.mapNotNull { it.overview?.payType }.joinToString(","))
                    Analytics.common.firebaseAnalytics.setUserProperty("cardAccountType", list.mapNotNull { it.overview?.accountType }.joinToString(","))
                    Analytics.common.firebaseAnalytics.setUserProperty("cardHistory", list.mapNotNull { it.overview?.history }.joinToString(","))
                    // Only the first card of each account gives a status.
                    Analytics.common.firebaseAnalytics.setUserProperty("cardStatus", list.mapNotNull { it.cards?.firstOrNull()?.status }.joinToString(","))

                    PapyrusExecutor.ui { handler.onSuccess?.invoke(list as ArrayList<KwikCardAccount>) }
                }
            }
            onError {
                PapyrusExecutor.ui { handler.onError?.invoke(it) }
            }
        })
    }

    fun loadAccounts(forceUpdate: Boolean): MutableLiveData<Resource<ArrayList<KwikCardAccount>>> {
        // Cached accounts are reused unless a reload is forced or no overview has been loaded yet
        val overview = liveData.value?.data?.firstOrNull()?.overview
        // Only the first account's overview is checked, so a cached list whose first account lacks
        // one is reloaded even if the others have theirs.
        if ((overview == null) || forceUpdate) {
            // Assigning value uses LiveData's setValue, which must run on the main thread; LOADING
            // is set before the background fetch starts.
            liveData.value = Resource(Status.LOADING)
            PapyrusExecutor.background {
                prefetchKwikCards()
            }
        } else {
            // The cached list goes through handler, the same path a fresh fetch uses.
            handler.onSuccess?.invoke(liveData.value?.data)
        }

        return liveData
    }

    /**
     * An error from the save goes straight to callback, with no reload.
     */
    fun scheduleRepeatingPayment(accountId: String, schedule: SaveRecurringPayment, callback: ApiCallback<SaveRecurringPaymentResponse>) {
        ApiClient2.common().saveRecurringPayment(accountId, schedule).enqueue(ApiCallback<SaveRecurringPaymentResponse>(null) {
            onSuccess { payment ->
                // Accounts are reloaded before the result is reported
                val loadAccounts = loadAccounts(true)
                // The callback runs once, on the reload's result, not on its LOADING state.
                loadAccounts.observeOnce {
                    callback.onSuccess?.invoke(payment)
                }
            }
            onError {
                callback.onError?.invoke(it)
            }
        })
    }

    /**
     * Reports the cancel response the same way scheduleRepeatingPayment reports a save.
     */
    fun cancelRecurringPayment(accountId: String, callback: ApiCallback<SaveRecurringPaymentResponse>) {
        ApiClient2.common().cancelRecurringPayment(accountId).enqueue(ApiCallback<SaveRecurringPaymentResponse>(null) {
            onSuccess { payment ->
                // Accounts are reloaded before the result is reported
                val loadAccounts = loadAccounts(true)
                loadAccounts.observeOnce {
                    callback.onSuccess?.invoke(payment)
                }
            }
            onError {
                callback.onError?.invoke(it)
            }
        })
    }

    /**
     * callback receives the server's PaymentConfirmation, not the reloaded accounts.
     */
    fun scheduleOneTimePayment(accountId: String, payment: Payment, callback: ApiCallback<PaymentConfirmation>) {
        ApiClient2.common().schedulePayment(accountId, payment).enqueue(ApiCallback<PaymentConfirmation>(null) {
            onSuccess { confirmation ->
                // Accounts are reloaded before the result is reported
                val loadAccounts = loadAccounts(true)
                loadAccounts.observeOnce {
                    callback.onSuccess?.invoke(confirmation)
                }
            }
            onError {
                callback.onError?.invoke(it)
            }
        })
    }
}
