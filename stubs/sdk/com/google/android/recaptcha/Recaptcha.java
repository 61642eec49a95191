// Stand-in for the reCAPTCHA Enterprise Android SDK (not served by the registries here): only the members the SDK calls.
// Tokens are base64url("<siteKey>|<action>|<random nonce hex>"), so a local server stand-in can read them back.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Pattern;

public final class Recaptcha {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern ACTION = Pattern.compile("[A-Za-z0-9/_]+");

    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> fetchTaskClient(Application application, String siteKey) {
        if (application == null) {
            return Tasks.forException(new RecaptchaException(RecaptchaErrorCode.UNKNOWN_ERROR, "Application is null"));
        }
        if (siteKey == null || siteKey.trim().isEmpty()) {
            return Tasks.forException(new RecaptchaException(RecaptchaErrorCode.INVALID_SITEKEY, "Invalid site key"));
        }
        // No server checks the key or the app's package here, so any non-blank site key yields a
        // client, unlike reCAPTCHA, which can fail these later.
        return Tasks.forResult(action -> execute(siteKey, action));
    }

    private static Task<String> execute(String siteKey, RecaptchaAction recaptchaAction) {
        String action = recaptchaAction == null ? null : recaptchaAction.getAction();
        if (action == null || !ACTION.matcher(action).matches()) {
            return Tasks.forException(new RecaptchaException(RecaptchaErrorCode.INVALID_ACTION, "Invalid action: " + action));
        }
        byte[] nonce = new byte[16];
        RANDOM.nextBytes(nonce);
        StringBuilder hex = new StringBuilder();
        for (byte b : nonce) {
            hex.append(String.format("%02x", b));
        }
        String raw = siteKey + "|" + action + "|" + hex;
        return Tasks.forResult(Base64.getUrlEncoder().withoutPadding().encodeToString(raw.getBytes(StandardCharsets.UTF_8)));
    }
}
