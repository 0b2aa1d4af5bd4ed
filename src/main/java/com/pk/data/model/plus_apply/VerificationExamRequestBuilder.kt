package com.pk.data.model.plus_apply

import java.util.HashMap

/**
 * Builds the request object for submitting the Verification Question answers for the PLUS
 * verification exam.
 */
class VerificationExamRequestBuilder {
    /**
     * Session associated to the current PLUS application process
     */
    var sessionID: String? = null

    /**
     * Associated Application identifier
     */
    var applicationID = ""

    /**
     * Collection of Verification questions and answers (mapped by the question id to the
     * corresponding response)
     */
    var responseMap = HashMap<String, String>()

    /**
     * Builds the request using the responses the user provided
     */
    fun buildRequest(): VerificationExamRequest {
        val request = VerificationExamRequest()
        request.sessionId = sessionID
        request.applicationId = applicationID
        // HashMap iteration order is unspecified, so responses are not sent in the order the
        // questions were answered.
        for (entry in responseMap.entries) {
            request.responses.add(
                VerificationExamResponse().apply {
                    id = entry.key
                    answer = entry.value
                },
            )
        }
        return request
    }

    /**
     * Clears all Verification questions and answers currently in the request
     */
    fun clear() {
        // Session and application ids are kept; only the answers are dropped.
        responseMap.clear()
    }

    /**
     * Determines if the Verification exam contains the Pinverify question
     */
    val isPINVerify: Boolean
        get() = responseMap.keys.contains("IDM_PINVERIFY")

    /**
     * Stores the response to the current Verification Question to the provided collection
     * @param questionId   The verification question id
     * @param responseId   The response id to the current question
     */
    fun putResponse(questionId: String?, responseId: String?) {
        // A null question or response id is ignored silently, leaving any earlier answer for that
        // question in place.
        if (questionId != null && responseId != null) {
            // Answering the same question again overwrites the earlier response, so each question
            // id appears at most once.
            responseMap[questionId] = responseId
        }
    }
}
