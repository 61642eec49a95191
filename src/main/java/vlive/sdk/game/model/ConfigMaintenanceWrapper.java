/*
 * Holds server configuration parsed by Gson. It covers the maintenance flag and message, a server
 * time kept as a raw string, switches for the Google, Facebook and Apple logins, and a list of FCM
 * topics. Each field maps to the JSON key of the same name through @SerializedName, and the
 * getters and setters only read and write the fields.
 */
package vlive.sdk.game.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigMaintenanceWrapper {

    /**
     * When the key is missing from the payload, this flag and the three login switches keep Java's
     * default of false.
     */
    @SerializedName("isMaintained")
    private boolean isMaintained;

    @SerializedName("messageMaintain")
    private String messageMaintain;

    /**
     * Kept as text; no date parsing happens here.
     */
    @SerializedName("timeServer")
    private String timeServer;

    @SerializedName("enableGoogleLogin")
    private boolean enableGoogleLogin;

    @SerializedName("enableFacebookLogin")
    private boolean enableFacebookLogin;

    @SerializedName("enableAppleLogin")
    private boolean enableAppleLogin;

    /**
     * Stays null when the key is missing, so readers of getFcmTopics must handle null.
     */
    @SerializedName("fcmTopics")
    private List<String> fcmTopics;

    public String getTimeServer() {
        return timeServer;
    }

    public void setTimeServer(String timeServer) {
        this.timeServer = timeServer;
    }

    public boolean isMaintained() {
        return isMaintained;
    }

    public void setMaintained(boolean maintained) {
        this.isMaintained = maintained;
    }

    public String getMessageMaintain() {
        return messageMaintain;
    }

    public void setMessageMaintain(String messageMaintain) {
        this.messageMaintain = messageMaintain;
    }

    public boolean isEnableGoogleLogin() {
        return enableGoogleLogin;
    }

    public void setEnableGoogleLogin(boolean enableGoogleLogin) {
        this.enableGoogleLogin = enableGoogleLogin;
    }

    public boolean isEnableFacebookLogin() {
        return enableFacebookLogin;
    }

    public void setEnableFacebookLogin(boolean enableFacebookLogin) {
        this.enableFacebookLogin = enableFacebookLogin;
    }

    public boolean isEnableAppleLogin() {
        return enableAppleLogin;
    }

    public void setEnableAppleLogin(boolean enableAppleLogin) {
        this.enableAppleLogin = enableAppleLogin;
    }

    public List<String> getFcmTopics() {
        return fcmTopics;
    }

    public void setFcmTopics(List<String> fcmTopics) {
        this.fcmTopics = fcmTopics;
    }
}
