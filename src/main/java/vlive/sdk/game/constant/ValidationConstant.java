package vlive.sdk.game.constant;

import java.util.regex.Pattern;

public final class ValidationConstant {
    private ValidationConstant() {
    }

    /**
     * A standalone 6-digit code, for example the OTP inside a pasted SMS.
     */
    public static final Pattern OTP_PATTERN = Pattern.compile("\\b\\d{6}\\b");
}
