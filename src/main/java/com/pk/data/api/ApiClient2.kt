package com.pk.data.api

/**
 * The environment, registration, store and card-account API, on the same client as ApiClient.
 */
object ApiClient2 {

    /**
     * Created from ApiClient's Retrofit, so it shares the base URL, headers and main-thread
     * delivery.
     */
    private val common: CommonClient by lazy { ApiClient.retrofit.create(CommonClient::class.java) }

    // The names callers reach the one instance by.
    @JvmStatic fun service() = common
    @JvmStatic fun getService() = common
    @JvmStatic fun common() = common
    @JvmStatic fun client() = common
    @JvmStatic fun getInstance() = common
    @JvmStatic fun instance() = common
    @JvmStatic fun get() = common
}
