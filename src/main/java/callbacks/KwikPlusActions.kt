package callbacks

import com.pk.data.model.KwikCardAccount

/**
 * What the Kwik Plus screens ask of their host: opening one account's details.
 */
interface KwikPlusActions {
    /**
     * The host decides how the details open. The screens only pass [account].
     */
    fun openAccount(account: KwikCardAccount)
}
