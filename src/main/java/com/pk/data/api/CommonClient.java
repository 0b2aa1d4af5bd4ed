/*
 * Declares Retrofit endpoints for environment lookup, registration, store search, card linking and
 * checks, and credit or debit applications. It also covers KwikCard account overview,
 * transactions, payment methods, one-off and recurring payments, password changes, notification
 * preferences, Salesforce events and visit rewards. Each method builds a lazy Call that runs only
 * when the caller executes or enqueues it, with paths relative to the configured base URL. Most
 * account calls put an account number into an {id} path segment, and none of the methods share
 * state or need a set order.
 */
package com.pk.data.api;

import androidx.annotation.Keep;

import com.pk.data.model.Amenities;
import com.pk.data.model.EnvironmentResponse;
import com.pk.data.model.KwikTripLocation;
import com.pk.data.model.LinkLoyaltyCard;
import com.pk.data.model.LoyaltyCard;
import com.pk.data.model.RegisterModelRequest;
import com.pk.data.model.RegisterModelResponse;
import com.pk.data.model.SalesForceEvent;
import com.pk.data.model.SuccessResponse;
import com.pk.data.model.UpdatePassword;
import com.pk.data.model.ValidateCardRequestModel;
import com.pk.data.model.ValidateCardResponse;
import com.pk.data.model.account.AccountCards;
import com.pk.data.model.account.AccountOverview;
import com.pk.data.model.account.Payment;
import com.pk.data.model.account.PaymentConfirmation;
import com.pk.data.model.account.PaymentMethods;
import com.pk.data.model.account.RecurringPayment;
import com.pk.data.model.account.SaveRecurringPayment;
import com.pk.data.model.account.SaveRecurringPaymentResponse;
import com.pk.data.model.account.Transactions;
import com.pk.data.model.plus_apply.ApplicantVerificationResponse;
import com.pk.data.model.plus_apply.CreditApplyRequest;
import com.pk.data.model.plus_apply.CreditCheckRequest;
import com.pk.data.model.plus_apply.CreditCheckResponse;
import com.pk.data.model.plus_apply.DebitApplyRequest;
import com.pk.data.model.plus_apply.VerificationExamRequest;
import com.pk.data.model.preference_center.Preference;
import com.pk.data.model.rewards.VisitRewards;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Kept through code shrinking because Retrofit builds its implementation by reflecting over these
 * annotations at runtime.
 */
@Keep
public interface CommonClient {

    /**
     * Takes no parameters, so the response depends only on the base URL and any headers added
     * outside this interface.
     */
    @GET("v2/environment/version/loyaltyClientSide")
    Call<EnvironmentResponse> getEnvironment();

    //region Register
    @POST("v2/kwikrewards/register")
    Call<RegisterModelResponse> registerUser(
            @Body RegisterModelRequest registerModelRequest
    );
    //endregion

    @GET("v2/location/store/information/{locationId}")
    Call<KwikTripLocation.Store> getLocationDetails(
            @Path("locationId") String locationId
    );

    /**
     * A null maxDistance or amenities list is left out of the query. Each amenity id is sent as
     * its own parameter, so [3, 7] becomes amenities=3&amenities=7. limit is a primitive int and
     * is always sent.
     */
    @GET("v2/stores/nearby")
    Call<KwikTripLocation> getNearByLocations(
            @Query("latitude") double latitude,
            @Query("longitude") double longitude,
            @Query("maxDistance") Integer maxDistance,
            @Query("amenities") List<Integer> amenities,
            @Query("limit") int limit
    );

    /**
     * Returns the amenity catalogue that can be used for the amenities filter of
     * getNearByLocations.
     */
    @GET("v2/stores/attributes")
    Call<Amenities> getAmenities();

    //region Card
    @POST("v2/kwikrewards/cards")
    Call<LoyaltyCard> linkNewLoyaltyCard(
            @Body LinkLoyaltyCard linkLoyaltyCard
    );

    /**
     * The request and response types are the same as validateFleetCard. Only the path differs.
     */
    @POST("v2/kwikrewards/register/validatecard")
    Call<ValidateCardResponse> validateCard(
            @Body ValidateCardRequestModel validateCardRequest
    );

    /**
     * Adds a fleet segment to the validatecard path, and that alone sends the check to the fleet
     * variant.
     */
    @POST("v2/kwikrewards/register/validatecard/fleet")
    Call<ValidateCardResponse> validateFleetCard(
            @Body ValidateCardRequestModel validateCardRequest
    );
    //endregion

    @POST("v2/kwikcard/RunCreditCheck")
    Call<CreditCheckResponse> creditCheck(
            @Body CreditCheckRequest creditApplyModel
    );

    /**
     * The annotation value id must match the {id} placeholder exactly, even though the Java
     * parameter is named accountNumber.
     */
    @GET("v2/kwikcard/accounts/{id}")
    Call<AccountOverview> getAccountOverview(
            @Path("id") String accountNumber
    );

    /**
     * Uses the export sub-resource, so the transactions come back in one Transactions object.
     */
    @GET("v2/kwikcard/accounts/{id}/transactions/export")
    Call<Transactions> getTransactions(
            @Path("id") String accountNumber
    );

    /**
     * The methods returned here can be used to choose one for schedulePayment.
     */
    @GET("v2/kwikcard/accounts/{id}/paymentmethods")
    Call<PaymentMethods> getPaymentMethods(
            @Path("id") String accountNumber
    );

    /**
     * POST with the account number in the path and the Payment as the JSON body. The reply is a
     * PaymentConfirmation.
     */
    @POST("v2/kwikcard/accounts/{id}/payments")
    Call<PaymentConfirmation> schedulePayment(
            @Path("id") String accountNumber,
            @Body Payment payment
    );

    /**
     * getRecurringPayment, saveRecurringPayment and cancelRecurringPayment share one URL and
     * differ only by GET, PUT and DELETE.
     */
    @GET("v2/kwikcard/accounts/{id}/recurringpayment")
    Call<RecurringPayment> getRecurringPayment(
            @Path("id") String accountNumber
    );

    /**
     * PUT replaces the account's recurring payment with the serialized SaveRecurringPayment.
     */
    @PUT("v2/kwikcard/accounts/{id}/recurringpayment")
    Call<SaveRecurringPaymentResponse> saveRecurringPayment(
            @Path("id") String accountNumber,
            @Body SaveRecurringPayment recurringPayment
    );

    /**
     * DELETE sends no body but decodes the same response type as a save.
     */
    @DELETE("v2/kwikcard/accounts/{id}/recurringpayment")
    Call<SaveRecurringPaymentResponse> cancelRecurringPayment(
            @Path("id") String accountNumber
    );

    /**
     * Lists the cards on the account named by the {id} path segment.
     */
    @GET("v2/kwikcard/accounts/{id}/cards")
    Call<AccountCards> getAccountCards(
            @Path("id") String accountNumber
    );

    /**
     * Credit and debit registration both return ApplicantVerificationResponse, so the two
     * application flows can share one follow-up path.
     */
    @POST("v2/kwikcard/registercredit")
    Call<ApplicantVerificationResponse> registerCredit(
            @Body CreditApplyRequest creditApplyModel
    );

    /**
     * Debit registration posts to a verification sub-path, while credit registration does not.
     */
    @POST("v2/kwikcard/registerdebit/verification")
    Call<ApplicantVerificationResponse> registerDebit(
            @Body DebitApplyRequest debitModel
    );

    /**
     * The placeholder here is applicationId. It is case-sensitive and must match the annotation
     * value exactly.
     */
    @POST("v2/kwikcard/verification/resendpin/{applicationId}")
    Call<ApplicantVerificationResponse> resendPin(
            @Path("applicationId") String applicantId
    );

    /**
     * Uses applicationID with a capital D, both in the template and in the annotation, so the two
     * must change together.
     */
    @POST("v2/kwikcard/verificationexam/{applicationID}")
    Call<ApplicantVerificationResponse> verificationExam(
            @Path("applicationID") String applicantId,
            @Body VerificationExamRequest verificationExamModel
    );

    /**
     * PUT on the user password resource with an UpdatePassword body.
     */
    @PUT("v2/account/user/password")
    Call<SuccessResponse> updatePassword(
            @Body UpdatePassword updatePassword
    );

    //region Preferences
    @GET("v2/Notification/EnrolledNotificationsPreferences")
    Call<ArrayList<Preference>> getPreferences();

    /**
     * Sends one Preference at a time, while getPreferences returns the whole list. The reply body
     * is ignored.
     */
    @POST("v2/Notification/EnrolledNotificationsPreferences")
    Call<Void> updatePreferences(
            @Body Preference preference
    );
    //endregion

    @POST("v2/SalesForce/EventType")
    Call<Void> postSalesforceEvent(
            @Body SalesForceEvent salesForceEvent
    );

    /**
     * Takes no parameters and returns the visit rewards for the user of the request.
     */
    @GET("v2/kwikrewards/visitrewards")
    Call<VisitRewards> getVisitRewards();
}
