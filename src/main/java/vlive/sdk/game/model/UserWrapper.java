/*
 * Read-only profile of the current account: ids, names, birthday, contact details, avatar, and
 * verification flags. The two verification flags are boxed and may be null, and unboxing them
 * directly would throw. The account-kind flags are primitives and default to false.
 */
package vlive.sdk.game.model;

/**
 * Profile from oauth2/me. birthday is ISO text. A null verified flag means not verified; the two
 * booleans read false when absent.
 */
public class UserWrapper {
    /**
     * Boxed Long, so it is null when the profile carries no id.
     */
    private Long accountID;
    private String accountName;
    private String fullName;
    private String birthday;
    private String email;
    private String mobile;
    private Boolean emailVerified;
    private Boolean phoneVerified;
    private String avatar;

    /**
     * True for guest and social accounts, which have no username and password.
     */
    private boolean isNotAccountVtvLive;

    /**
     * Returned by isUpdateNameAndBirthday. Being primitive, it reads false when never set.
     */
    private boolean isUpdateNameAndBirthday;

    public Long getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public Boolean getEmailVerified() {
        return emailVerified;
    }

    public Boolean getPhoneVerified() {
        return phoneVerified;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isNotAccountVtvLive() {
        return isNotAccountVtvLive;
    }

    public boolean isUpdateNameAndBirthday() {
        return isUpdateNameAndBirthday;
    }
}
