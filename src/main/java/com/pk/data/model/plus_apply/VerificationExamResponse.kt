package com.pk.data.model.plus_apply

/**
 * Defines an individual Verification Question response/result.
 */
class VerificationExamResponse {
    /**
     * Unique identifier for the Verification Question
     */
    var id: String? = null

    /**
     * The answer to the verification question provided by the user
     */
    var answer: String? = null
}
