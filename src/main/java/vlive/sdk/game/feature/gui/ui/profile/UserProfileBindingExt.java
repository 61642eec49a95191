/*
 * Holds typed references to the profile screen's views. These are the avatar, account name, email,
 * phone, name and birthday texts, and the verification labels for email and phone. It also holds
 * the clickable rows for email, phone, name, birthday and logout, the change-password and
 * delete-account texts, a version text and a loading indicator. The constructor hands the layout
 * id to BindingView. bindViews assigns every public field from its resource id, so each stays null
 * until that method runs.
 */
package vlive.sdk.game.feature.gui.ui.profile;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BindingView;
import vlive.sdk.game.feature.gui.view.ProgressImageView;

public class UserProfileBindingExt extends BindingView {

    public ImageView avatarUserProfile;
    public TextView fullNameProfile;
    public TextView emailProfile;
    public TextView phoneProfile;
    /**
     * UserProfileFragment sets this text to either an account title or a change-password label,
     * depending on the account type.
     */
    public TextView changePassword;
    public TextView nameProfile;
    public TextView birthdayProfile;
    public TextView deleteAccount;
    public TextView sdkVersion;
    public LinearLayout emailLayout;
    public LinearLayout phoneLayout;
    public LinearLayout nameLayout;
    public LinearLayout birthdayLayout;
    public LinearLayout logoutLayout;
    /**
     * Verification labels for email and phone; the fragment always makes them visible and sets
     * their text, color and underline.
     */
    public TextView stateEmail;
    public TextView statePhone;
    /**
     * Loading indicator bound from layout_loading; the fragment shows it while the profile request
     * is pending.
     */
    public ProgressImageView loading;

    public UserProfileBindingExt(Integer layoutId) {
        super(layoutId);
    }

    @Override
    protected void bindViews() {
        avatarUserProfile = bind(R.id.avatar_user_profile);
        fullNameProfile = bind(R.id.full_name_profile);
        changePassword = bind(R.id.change_password_profile);
        emailProfile = bind(R.id.text_email_profile);
        phoneProfile = bind(R.id.text_phone_profile);
        nameProfile = bind(R.id.text_name_profile);
        birthdayProfile = bind(R.id.text_birthday_profile);
        deleteAccount = bind(R.id.delete_account);
        sdkVersion = bind(R.id.sdk_version);
        emailLayout = bind(R.id.email_profile);
        phoneLayout = bind(R.id.phone_profile);
        nameLayout = bind(R.id.name_profile);
        birthdayLayout = bind(R.id.birthday_profile);
        logoutLayout = bind(R.id.logout_profile);
        stateEmail = bind(R.id.state_email);
        statePhone = bind(R.id.state_phone);
        loading = bind(R.id.layout_loading);
    }
}
