/*
 * Declares the Retrofit endpoints for one account's ad, payment card, rewards, coupon, game,
 * sweepstakes, shopping, loyalty card and profile calls, with every path relative to a base URL
 * set where the interface is built. Each method only returns a Call, and nothing goes over the
 * network until the caller runs execute or enqueue on it. Values in a @Path are URL-encoded into
 * the path, @Query values are appended as query parameters, and @Body objects are turned into the
 * request body by the configured converter. The methods share no state and need no set order.
 */
package com.pk.data.api;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.pk.data.model.Coupons;
import com.pk.data.model.EmailLoginModel;
import com.pk.data.model.FeedbackRequest;
import com.pk.data.model.KwikCardAccounts;
import com.pk.data.model.LoyaltyCards;
import com.pk.data.model.PatchCouponRequest;
import com.pk.data.model.PaymentCard;
import com.pk.data.model.PaymentCardLink;
import com.pk.data.model.PaymentResponse;
import com.pk.data.model.PunchCards;
import com.pk.data.model.Rewards;
import com.pk.data.model.SetVisitReward;
import com.pk.data.model.SuccessResponse;
import com.pk.data.model.SweepstakesEntryRequest;
import com.pk.data.model.SweepstakesEntryResponse;
import com.pk.data.model.SweepstakesResponse;
import com.pk.data.model.User;
import com.pk.data.model.UserUpdateRequest;
import com.pk.data.model.VerifyRoutingNumberResponse;
import com.pk.data.model.ads.IsAvailable;
import com.pk.data.model.ads.NumberOfVisits;
import com.pk.data.model.rewards.TransactionsAndCredits;
import com.pk.data.model.scratch_off.AcceptTermsRequest;
import com.pk.data.model.scratch_off.ExchangeBonusTicketsRequest;
import com.pk.data.model.scratch_off.GameDetails;
import com.pk.data.model.scratch_off.GameList;
import com.pk.data.model.scratch_off.GamePrizes;
import com.pk.data.model.scratch_off.GameTerms;
import com.pk.data.model.scratch_off.RedeemTicketRequest;
import com.pk.data.model.shopping.AddOffer;
import com.pk.data.model.shopping.Inventory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

@Keep
public interface Client {

    //region Ad
    @GET("v2/kwikrewards/videoAd/isAvailable")
    Call<IsAvailable> adAvailable();

    /**
     * Same videoAd prefix as adAvailable but a different resource, and it returns a visit count
     * instead of an availability flag.
     */
    @GET("v2/kwikrewards/videoAd/base")
    Call<NumberOfVisits> getAdEarnedVisits();

    //endregion

    //region Payment
    @GET("v2/kwikcard/payment")
    Call<PaymentResponse> getPayment();

    /**
     * The loyaltyId is URL-encoded into the last path segment. A null value makes Retrofit throw
     * when the Call is created, so no request is sent.
     */
    @GET("v2/kwikcard/payment/{loyaltyId}")
    Call<PaymentCard> getPaymentDetails(
            @Path("loyaltyId") String loyaltyId
    );

    /**
     * Both values become path segments in the order routing number then card type, so the two
     * arguments must not be swapped.
     */
    @GET("v2/kwikcard/verifyrouting/{routingNumber}/{cardType}")
    Call<VerifyRoutingNumberResponse> validateRoutingNumber(
            @Path("routingNumber") String routingNumber,
            @Path("cardType") String cardType
    );

    /**
     * Same URL as getPayment but with POST, so the HTTP verb alone decides whether cards are read
     * or linked.
     */
    @POST("v2/kwikcard/payment")
    Call<PaymentResponse> linkPaymentCard(
            @Body PaymentCardLink cardLink
    );
    //endregion

    //region Rewards
    @GET("v2/kwikrewards/rewards")
    Call<Rewards> getRewards();

    /**
     * Returns the raw ResponseBody, which the caller has to read or close itself.
     */
    @PATCH("v2/kwikrewards/rewards")
    Call<ResponseBody> setReward(
            @Body SetVisitReward visitReward
    );

    /**
     * A null beginDate or endDate is left out of the query string. The date format expected is not
     * fixed here.
     */
    @GET("v2/kwikrewards/basefuelrewards")
    Call<TransactionsAndCredits> getTransactionsAndCredits(@Query("beginDate") String beginDate, @Query("endDate") String endDate);
    //endregion

    //region Coupons
    @GET("v2/kwikrewards/offers")
    Call<Coupons> getCoupons();

    /**
     * The result is an untyped Gson JsonElement tree, so callers read the fields themselves.
     */
    @PATCH("v2/kwikrewards/offers/{offerId}")
    Call<JsonElement> setCoupon(
            @Path("offerId") String offerId,
            @Body PatchCouponRequest couponRequest
    );
    //endregion

    //region Games
    @GET("v2/KwikRewards/Offers/Games/base")
    Call<GameList> getGames();

    /**
     * The game calls below use the mixed-case KwikRewards/Offers/Games prefix, and it is sent
     * exactly as written. A boxed Integer offerId that is null makes Retrofit throw when the Call
     * is built.
     */
    @GET("v2/KwikRewards/Offers/Games/{offerId}/terms/base")
    Call<GameTerms> getGameTerms(
            @Path("offerId") Integer offerId
    );

    /**
     * Takes a primitive int offerId, so no null check is needed. The reply is parsed as a single
     * JSON boolean.
     */
    @POST("v2/KwikRewards/Offers/Games/{offerId}/termsconditions/base")
    Call<Boolean> acceptGameTerms(
            @Path("offerId") int offerId,
            @Body AcceptTermsRequest termsRequest
    );

    /**
     * Uses the points resource for the game, so each offer has its own point and ticket totals.
     */
    @GET("v2/KwikRewards/Offers/Games/{offerId}/points/base")
    Call<GameDetails> getGameDetails(
            @Path("offerId") Integer offerId
    );

    /**
     * Call<Void> discards any response body, so success is read from the HTTP status only.
     */
    @POST("v2/KwikRewards/Offers/Games/{offerId}/visitExchange/base")
    Call<Void> exchangeBonusTickets(
            @Path("offerId") Integer offerId,
            @Body ExchangeBonusTicketsRequest exchangeRequest
    );

    /**
     * The reply decodes to GamePrizes, so a redeemed ticket gives its prize in the same round
     * trip.
     */
    @POST("v2/KwikRewards/Offers/Games/{offerId}/redeem/base")
    Call<GamePrizes> redeemTicket(
            @Path("offerId") Integer offerId,
            @Body RedeemTicketRequest redeemRequest
    );

    /**
     * needPrize is sent as the text true or false, for example sweepstakes/base?needPrize=true.
     */
    @GET("v2/KwikRewards/Offers/Games/{offerId}/sweepstakes/base")
    Call<com.pk.shared.repository.games.SweepstakesGameDetails> getSweepstakesGameDetails(
            @Path("offerId") Integer offerId,
            @retrofit2.http.Query("needPrize") boolean needPrize
    );

    /**
     * Needs two path values: the sweepstakeId comes after the offerId in the URL. The Map body is
     * sent as a JSON object of string keys to integers.
     */
    @POST("v2/KwikRewards/Offers/Games/{offerId}/sweepstakes/{sweepstakeId}/entries/base")
    Call<Void> enterGameSweepstakes(
            @Path("offerId") Integer offerId,
            @Path("sweepstakeId") Integer sweepstakeId,
            @Body java.util.Map<String, Integer> entryRequest
    );

    /**
     * GET on the vouchers resource gives exchange details, while exchangeVouchers sends a POST to
     * the same URL.
     */
    @GET("v2/KwikRewards/Offers/Games/{offerId}/vouchers/base")
    Call<com.pk.feature.game.GameExchange> getVoucherExchange(
            @Path("offerId") Integer offerId
    );

    /**
     * Decodes a JSON array straight into a List of BrewerVoucher, with no wrapper object.
     */
    @GET("v2/KwikRewards/Offers/Games/{offerId}/vouchers/list/base")
    Call<java.util.List<com.pk.shared.repository.games.BrewerVoucher>> getBrewerVouchers(
            @Path("offerId") Integer offerId
    );

    /**
     * voucherId is a Long and appears after the offerId. The updated voucher comes back in the
     * response.
     */
    @POST("v2/KwikRewards/Offers/Games/{offerId}/vouchers/{voucherId}/used/base")
    Call<com.pk.shared.repository.games.BrewerVoucher> markVoucherUsed(
            @Path("offerId") Integer offerId,
            @Path("voucherId") Long voucherId,
            @Body com.pk.feature.rewards.brewers.GameVoucherMarkAsUsedModel markAsUsed
    );

    /**
     * Same URL as getVoucherExchange. The Map body is sent as a JSON object and the reply body is
     * ignored.
     */
    @POST("v2/KwikRewards/Offers/Games/{offerId}/vouchers/base")
    Call<Void> exchangeVouchers(
            @Path("offerId") Integer offerId,
            @Body java.util.Map<String, Integer> exchangeRequest
    );
    //endregion

    //region Sweepstakes
    @GET("v2/kwikrewards/contests")
    Call<SweepstakesResponse> getSweepstakes();

    /**
     * The singular contest path is used for POST, and the plural contests path for listing. The
     * request body is a SweepstakesEntryRequest.
     */
    @POST("v2/kwikrewards/contest")
    Call<SweepstakesEntryResponse> enterSweepstakes(
            @Body SweepstakesEntryRequest request
    );
    //endregion

    //region Shopping
    @GET("v2/kwikrewards/shopping/base")
    Call<Inventory> getInventory();

    /**
     * The response comes back as a raw ResponseBody that the caller must consume or close.
     */
    @POST("v2/kwikrewards/shopping/offer/base")
    Call<ResponseBody> addOffer(
            @Body AddOffer addOffer
    );
    //endregion

    //region LoyaltyCard
    @GET("v2/kwikrewards/cards")
    Call<LoyaltyCards> getLoyaltyCards();
    //endregion

    //region PunchCards
    @GET("v2/kwikrewards/punchcards")
    Call<PunchCards> getPunchCards();
    //endregion

    @GET("v2/kwikcard/accounts")
    Call<KwikCardAccounts> getKwikCard();

    //region Account
    @GET("v2/account/user")
    Call<User> getUser();

    /**
     * PATCH sends only what UserUpdateRequest serializes and decodes the updated User from the
     * reply.
     */
    @PATCH("v2/account/user")
    Call<User> setUser(
            @Body UserUpdateRequest user
    );

    /**
     * Decodes into the same User type as getUser, but uses the fleet resource.
     */
    @GET("v2/account/user/fleet")
    Call<User> getFleetUser();

    /**
     * Wraps the login in EmailLoginModel, so the body carries it under the JSON key Auth.
     */
    @POST("v2/account/user/activate")
    Call<SuccessResponse> resendEmailVerification(
            @Body EmailLoginModel emailLoginModel
    );
    //endregion

    //region Contact Us
    @POST("v2/Notification/ContactUs/base")
    Call<SuccessResponse> sendContactUsFeedback(
            @Body FeedbackRequest feedbackRequest
    );
    //endregion

}
