/*
 * Holds reward event settings from JSON: image and button URLs plus a list of enabled app version
 * codes. The version list is typed List<Object> so entries given as numbers or strings both load.
 * parseVersionCode turns each entry into a Long. Both isEnabledForVersion and
 * getEnabledVersionStrings go through it and skip entries that fail.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RewardProfileEvent {
    @SerializedName("enabledVersions")

    public List<Object> enabledVersions;
    @SerializedName("introVerticalUrl")

    public String introVerticalUrl;
    @SerializedName("introHorizontalUrl")

    public String introHorizontalUrl;
    @SerializedName("verifyVerticalUrl")

    public String verifyVerticalUrl;
    @SerializedName("verifyHorizontalUrl")

    public String verifyHorizontalUrl;
    @SerializedName("dialogUrl")

    public String dialogUrl;
    @SerializedName("finishVerticalUrl")

    public String finishVerticalUrl;
    @SerializedName("finishHorizontalUrl")

    public String finishHorizontalUrl;
    @SerializedName("btnIntroUrl")

    public String btnIntroUrl;
    @SerializedName("btnFinishUrl")

    public String btnFinishUrl;
    @SerializedName("btnDoneUrl")

    public String btnDoneUrl;
    @SerializedName("btnVerifyOtpActiveUrl")

    public String btnVerifyOtpActiveUrl;
    @SerializedName("btnVerifyOtpInactiveUrl")

    public String btnVerifyOtpInactiveUrl;


    /**
     * Returns false for a non-positive code or an empty or null list, and true only on an exact
     * match. For example, ["105", 106] with code 106 gives true.
     */
    public boolean isEnabledForVersion(long currentVersionCode) {
        if (currentVersionCode <= 0 || enabledVersions == null || enabledVersions.isEmpty()) {
            return false;
        }

        for (Object version : enabledVersions) {
            Long value = parseVersionCode(version);
            if (value != null && value.longValue() == currentVersionCode) {
                return true;
            }
        }
        return false;
    }


    private Long parseVersionCode(Object version) {
        if (version == null) {
            return null;
        }

        try {
            // A JSON number read into a Double such as 12.0 gives 12; a fraction such as 12.5 is
            // cut to 12.
            if (version instanceof Number) {
                return ((Number) version).longValue();
            }

            // Strings are trimmed first, so " 105 " gives 105, while "1.0.5" throws and gives
            // null.
            String raw = String.valueOf(version).trim();
            if (raw.isEmpty()) {
                return null;
            }

            return Long.parseLong(raw);
        } catch (Exception ignored) {
            return null;
        }
    }


    /**
     * Returns a new list, empty when nothing is configured, with duplicates kept. For example, ["
     * 7 ", 8.0, "x"] gives ["7", "8"].
     */
    public ArrayList<String> getEnabledVersionStrings() {
        ArrayList<String> result = new ArrayList<>();

        if (enabledVersions == null || enabledVersions.isEmpty()) {
            return result;
        }

        for (Object version : enabledVersions) {
            Long value = parseVersionCode(version);
            if (value != null) {
                result.add(String.valueOf(value));
            }
        }

        return result;
    }
}
