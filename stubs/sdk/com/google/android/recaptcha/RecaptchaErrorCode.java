// Stand-in for the reCAPTCHA Enterprise Android SDK (not served by the registries here): only the members the SDK calls.
// ExceptionHandle.getErrorExceptionRecaptcha maps these to the text_error_recaptcha_* strings.
package com.google.android.recaptcha;

public enum RecaptchaErrorCode {
    UNKNOWN_ERROR,
    NETWORK_ERROR,
    INVALID_SITEKEY,
    INVALID_KEYTYPE,
    INVALID_PACKAGE_NAME,
    INVALID_ACTION,
    INVALID_TIMEOUT,
    NO_NETWORK_FOUND
}
