/*
 * Runs one ad unit's init request, then prepares the returned ads one at a time through a lazily
 * built loader, reporting each prepared ad with a fill type and ending with onLoadFinished.
 * startRequest cancels any active request, submits a new one and starts an optional countdown. A
 * response or failure cancels the countdown; if it expires instead, the request is cancelled and
 * handled as a preparation failure. onResponse, onAdPrepared and onAdPreparationFailed each call
 * prepareNextAd, so ads are prepared in sequence until the queue drains.
 */
package com.greedygame.sdkx.core

import android.os.CountDownTimer
import androidx.annotation.VisibleForTesting
import com.greedygame.commons.utils.Logger
import com.greedygame.core.AppConfig
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.ad.models.AdUnitConfig
import com.greedygame.core.ad.interfaces.AdProviderCallback
import com.greedygame.core.models.core.BidModel
import com.greedygame.core.network.model.requests.ApiRequest
import com.greedygame.core.network.model.requests.InitRequest
import com.greedygame.core.network.model.responses.Ad
import com.greedygame.core.network.model.responses.BidResponse
import com.greedygame.core.network.model.responses.Response
import com.greedygame.core.signals.AdInvalidSignal
import java.io.File
import java.util.ArrayDeque

internal class InitHandler(
    private val appConfig: AppConfig,
    private val unitConfig: AdUnitConfig,
    private val providerCallback: AdProviderCallback,
    private val listener: AdEventListener
) : InitRequestCallbackBase, ApiResponseListener<BidModel, BidResponse> {
    private var bidResponse: BidResponse? = null
    val logTag: String = "InitHandler ${unitConfig.unitId}"

    /**
     * Ads waiting for preparation, polled from the front so response order is kept.
     */
    val adQueue: ArrayDeque<Ad> = ArrayDeque()
    var currentRequest: InitRequest? = null
    /**
     * Built on first use inside prepareNextAd, not when the handler is created.
     */
    val loader by lazy {
        AdLoader.Builder(appConfig.appContext)
            .appConfig(appConfig)
            .unitConfig(unitConfig)
            .listener(listener)
            .build()
    }

    private var timeoutTimer: CountDownTimer? = null
    init {
        // Registers this handler as an internal destroy listener, whose callback clears the queue
        // and stored response.
        GreedyGameAds.addInternalDestroyListener(this)
    }

    private fun notifyAdLoaded(adContainer: AdContainer) {
        providerCallback.onAdLoaded(unitConfig, adContainer)
    }

    private fun notifyInitFailed(error: String) {
        Logger.d(logTag, "init Failed $error")
        providerCallback.onInitFailed(unitConfig, error)
        // An init failure is always followed by onLoadFinished, so the provider also sees the load
        // end.
        providerCallback.onLoadFinished(unitConfig)
    }

    private fun cancelTimeout() {
        timeoutTimer?.cancel()
        timeoutTimer = null
    }

    private fun startTimeout() {
        // A setting of 0 disables the timeout, so no new timer is built.
        if (appConfig.adRequestTimeOutInSecs == 0) return
        cancelTimeout()
        // For example, a setting of 10 gives a 10000 ms countdown that ticks once per second.
        val timer = object : CountDownTimer(appConfig.adRequestTimeOutInSecs * 1000L, 1 * 1000L) {
            override fun onFinish() {
                Logger.e(
                    logTag,
                    "Ad Request timed out as per setting.Cancelling request for ${unitConfig.unitId}"
                )
                currentRequest?.cancel()
                currentRequest = null
                val error = "Request Timed out wrt pub config"
                SignalRequest(AdInvalidSignal(error = error)).submit()
                // Routed through the preparation-failure path: an empty queue ends in
                // onLoadFinished, and otherwise the next queued ad is prepared.
                onAdPreparationFailed(error)

            }

            override fun onTick(millisUntilFinished: Long) {
                Logger.d(logTag, "network request timeout pending time $millisUntilFinished")
            }
        }
        timeoutTimer = timer
    }

    override fun onResponse(request: ApiRequest<BidModel, BidResponse>, response: Response<BidResponse>) {
        currentRequest = null
        cancelTimeout()
        // A 204 status or a missing body counts as an init failure.
        if (response.code == 204 || response.body == null) {
            notifyInitFailed("Init Failed due to invalid response or no content")
            return
        }

        Logger.d(logTag, "init Success")
        bidResponse = response.body
        // A null ads list skips the init-failure report and goes to prepareNextAd, which finishes
        // the load if the queue is empty; an empty list reports init failure instead.
        val validAds = bidResponse?.ads ?: let {
            prepareNextAd()
            return
        }

        if (validAds.isEmpty()) {
            notifyInitFailed("No valid ads where available to serve")
            return
        }

        // Appended, so any ads left from an earlier response are prepared first.
        adQueue.addAll(validAds)
        prepareNextAd()
    }

    override fun onRequestFailed(
        request: ApiRequest<BidModel, BidResponse>,
        response: Response<String>,
        t: Throwable
    ) {
        Logger.d(logTag, "init Failed ", t)
        cancelTimeout()
        currentRequest = null
        notifyInitFailed("Init Failed due to invalid response or no content")
    }

    // request creation

    fun startRequest(initRequestBuilder: InitRequest.Builder) {
        currentRequest?.let {
            Logger.d(logTag, "Found active request.Cancelling $it")
            it.cancel()
        }
        // Passes this handler as the response listener, with 5000 ms, 32 retries and 3 parks as
        // the request settings.
        val callback = RequestCallback(RequestConfigBuilder()
            .timeoutMs(5000)
            .maxRetryCount(32)
            .maxParkCount(3),this)

        currentRequest = initRequestBuilder.callback(callback).build()
        // The timer is built before submit but started only after it.
        startTimeout()
        currentRequest?.submit()
        timeoutTimer?.start()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun onAdPreparationFailed(error: String) {
        // try next ad in queue
        prepareNextAd()

        Logger.d(logTag, "Ad Prep Failed $error")
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun onAdPrepared(adContainer: AdContainer) {
        // let returns Unit here, so valid is non-null exactly when a fill type exists and the ad
        // was reported.
        val valid = adContainer.ad.partner?.fillType?.let {
            // Valid ad is available for keyboard Settings
            notifyAdLoaded(adContainer)
        }
        if (valid == null) Logger.d(logTag, "Fill type Invalid after ad prepared. ")

        // try next ad in queue
        prepareNextAd()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun prepareNextAd() {
        if (adQueue.isEmpty()) {
            providerCallback.onLoadFinished(unitConfig)
            return
        }
        var nextVal: Ad? = null
        // Skips invalid ads; if every remaining ad is invalid, nextVal ends null and the load
        // finishes.
        do {
            nextVal = adQueue.poll()
        } while (nextVal != null && !nextVal.isValid())

        nextVal?.also {
            Logger.d(logTag, "Preparing ad ${it.sessionId}")
            // campaignId must be non-null or the assertion throws; both callbacks re-enter this
            // handler, continuing the chain.
            loader.prepareAd(
                AdContainer(it),
                getCampaignPath(it.campaignId!!),
                ::onAdPrepared,
                ::onAdPreparationFailed
            )
        } ?: let { providerCallback.onLoadFinished(unitConfig) }

    }

    /**
     * For example, campaign c1 resolves to the absolute path of c1 under the SDK storage base
     * path.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun getCampaignPath(campaignId: String): String = File(SDKHelper.INSTANCE.storageBasePath, campaignId).absolutePath

    /**
     * Leaves currentRequest and the timeout timer as they are.
     */
    override fun onGGSDKDestroyed() {
        adQueue.clear()
        bidResponse = null
    }
}
