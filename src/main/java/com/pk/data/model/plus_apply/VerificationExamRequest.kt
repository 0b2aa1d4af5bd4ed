package com.pk.data.model.plus_apply

/**
 * Defines the request object for submitting the Verification Exam answers.
 */
class VerificationExamRequest {
    /**
     * Session associated to the current PLUS application process
     */
    var sessionId: String? = null

    /**
     * Associated Application identifier
     */
    var applicationId = ""

    /**
     * Verification Exam inquiry responses the user entered
     */
    var responses = ArrayList<VerificationExamResponse>()
}
