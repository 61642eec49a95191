/*
 * Mutable set of four boxed flags tracking the phone and email updates and gifts for the
 * update-info event.
 */
package vlive.sdk.game.model;

/**
 * Verification and gift flags for the update-info event. Every flag starts false and a null
 * argument is stored as false, because callers unbox the getters.
 */
public class UpdateInfoEventState {
    /**
     * Starts false, so a getter called before any setter returns false, not null.
     */
    private Boolean updatedPhone = false;
    private Boolean updateEmail = false;
    private Boolean phoneGifted = false;
    private Boolean emailGifted = false;

    public Boolean getUpdatedPhone() {
        return updatedPhone;
    }

    public void setUpdatedPhone(Boolean updatedPhone) {
        // Boolean.TRUE.equals maps both null and false to false, so the getters never return null.
        // Example: setUpdatedPhone(null) stores false.
        this.updatedPhone = Boolean.TRUE.equals(updatedPhone);
    }

    public Boolean getUpdateEmail() {
        return updateEmail;
    }

    public void setUpdateEmail(Boolean updateEmail) {
        this.updateEmail = Boolean.TRUE.equals(updateEmail);
    }

    public Boolean getPhoneGifted() {
        return phoneGifted;
    }

    public void setPhoneGifted(Boolean phoneGifted) {
        this.phoneGifted = Boolean.TRUE.equals(phoneGifted);
    }

    public Boolean getEmailGifted() {
        return emailGifted;
    }

    public void setEmailGifted(Boolean emailGifted) {
        this.emailGifted = Boolean.TRUE.equals(emailGifted);
    }
}
