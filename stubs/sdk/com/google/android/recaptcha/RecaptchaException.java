// Stand-in for the reCAPTCHA Enterprise Android SDK (not served by the registries here): only the members the SDK calls.
package com.google.android.recaptcha;

public final class RecaptchaException extends Exception {
    private static final long serialVersionUID = 1L;

    private final RecaptchaErrorCode errorCode;

    public RecaptchaException(RecaptchaErrorCode errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public RecaptchaErrorCode getErrorCode() {
        return errorCode;
    }
}
