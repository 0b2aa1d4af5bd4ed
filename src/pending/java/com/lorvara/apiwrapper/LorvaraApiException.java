package com.lorvara.apiwrapper;

/**
 * Exception class so that we can handle errors and pass then back through the api.
 */
class LorvaraApiException extends Exception {
    /**
     * Set only by the constructor.
     */
    private int httpCode;

    /**
     * Store the error message and http code.
     *
     * @param errorCode    The http error code returned.
     * @param errorMessage The error message.
     */
    public LorvaraApiException(int errorCode, String errorMessage) {
        super(errorMessage);
        httpCode = errorCode;
    }

    /**
     * We Override the getMessage method so we can also pass back the http code.
     *
     * @return http code : error message
     */
    @Override
    public String getMessage() {
        // Prefixes the stored HTTP code to the message, so a code of 404 with message "Not Found"
        // reads "404 : Not Found"; a null message appears as "null".
        return httpCode + " : " + super.getMessage();
    }
}
