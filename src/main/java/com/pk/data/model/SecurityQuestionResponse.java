/*
 * Immutable holder for one security question string, set only through the constructor.
 */
package com.pk.data.model;

public class SecurityQuestionResponse {

    private final String securityQuestion;

    public SecurityQuestionResponse(String securityQuestion){
        this.securityQuestion = securityQuestion;
    }

    public String getSecurityQuestion() {
        return securityQuestion;
    }
}
