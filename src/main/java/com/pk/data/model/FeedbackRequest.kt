/*
 * Mutable holder for a feedback submission's contact details, category, message, and account,
 * store and receipt fields, all optional strings.
 */
package com.pk.data.model

class FeedbackRequest {
  var subject: String? = null
  var firstName: String? = null
  var lastName: String? = null
  var email: String? = null
  var phoneNumber: String? = null
  var category: String? = null
  var message: String? = null
  var kwikRewardsNumber: String? = null
  var storeNumber: String? = null
  var ticketNumber: String? = null
  var missedRewardName: String? = null
  var dateOnReceipt: String? = null
  var newName: String? = null
  var newEmailAddress: String? = null
  var newRewardsNumber: String? = null
  var oldEmailAddress: String? = null
  /**
   * Platform is the only field with a non-null default, preset to ANDROID.
   */
  var platform: String? = "ANDROID"
  var buildNumber: String? = null
}
