/*
 * Shows the signed-in user's profile and sends each row to its edit screen. initView underlines
 * the delete-account text and requests the profile. The callback shows the loading view, fills the
 * screen on success and closes the navigation activity on error. Click handlers read the user from
 * InfoUserCase again at click time. As a result, the email and phone rows do nothing once
 * verified, and the password row opens either account transfer or password change depending on
 * account type. Logout calls AuthUserCase and then finishes the activity.
 */
package vlive.sdk.game.feature.gui.ui.profile;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import vlive.sdk.game.R;
import vlive.sdk.game.feature.gui.base.BaseFragment;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.utils.AppDateTimeFormatter;

public class UserProfileFragment extends BaseFragment<UserProfileBindingExt> {

    @Override
    protected UserProfileBindingExt createBinding() {
        return new UserProfileBindingExt(R.layout.fragment_user_profile);
    }

    @Override
    protected void initView() {
        // OR-ing in the underline flag keeps any paint flags already set on the text.
        binding.deleteAccount.setPaintFlags(
                binding.deleteAccount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
        );
        initUserProfile();
    }

    @Override
    protected void initAction() {
        // The same isNotAccountVtvLive test picks the label in initViewProfile, so the text shown
        // matches the screen this click opens.
        binding.changePassword.setOnClickListener(v -> {
            UserWrapper user = InfoUserCase.getInstance().getUserWrapper();
            if (user.isNotAccountVtvLive()) {
                AppNavigator.openTransferAccount();
            } else {
                AppNavigator.openChangePassword();
            }
        });
        binding.emailLayout.setOnClickListener(v -> {
            UserWrapper user = InfoUserCase.getInstance().getUserWrapper();
            // Boolean.TRUE.equals treats a null flag as not verified. This check backs up the row
            // being disabled in initViewProfile.
            if (Boolean.TRUE.equals(user.getEmailVerified())) {
                return;
            }
            AppNavigator.openUpdateEmail();
        });
        binding.phoneLayout.setOnClickListener(v -> {
            UserWrapper user = InfoUserCase.getInstance().getUserWrapper();
            if (Boolean.TRUE.equals(user.getPhoneVerified())) {
                return;
            }
            AppNavigator.openUpdatePhone();
        });
        binding.nameLayout.setOnClickListener(v -> AppNavigator.openUpdateName());
        binding.birthdayLayout.setOnClickListener(v -> AppNavigator.openUpdateBirthday());
        // Logout is called before the activity finishes, so it runs while the screen still exists.
        binding.logoutLayout.setOnClickListener(v -> {
            AuthUserCase.getInstance().logout();
            AppNavigator.finishNavigationActivity();
        });
        binding.deleteAccount.setOnClickListener(v -> {
            AppNavigator.openDeleteAccount();
        });
    }

    private void initUserProfile() {
        // Every branch checks binding for null before touching views. On SUCCESS, initViewProfile
        // makes the same check itself.
        InfoUserCase.getInstance().getUserProfile(resource -> {
            switch (resource.getStatus()) {
                case LOADING:
                    if (binding != null) {
                        binding.loading.setVisibility(View.VISIBLE);
                    }
                    break;
                case SUCCESS:
                    initViewProfile(resource.getData());
                    if (binding != null) {
                        binding.loading.setVisibility(View.GONE);
                    }
                    break;
                case ERROR:
                    // An error closes the whole navigation activity, not just this screen, and
                    // then hides the loading view if it still exists.
                    AppNavigator.finishNavigationActivity();
                    if (binding != null) {
                        binding.loading.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    private void initViewProfile(UserWrapper info) {
        if (binding == null) {
            return;
        }
        bindAvatar(info.getAvatar());
        binding.fullNameProfile.setText(info.getAccountName());

        // When no email is set, a placeholder string takes its place, and that text is also passed
        // through maskEmail.
        String email = TextUtils.isEmpty(info.getEmail()) ? getString(R.string.text_email) : info.getEmail();
        binding.emailProfile.setText(maskEmail(email));
        boolean emailVerified = Boolean.TRUE.equals(info.getEmailVerified());
        // A verified email disables its row, and the click handler also returns early for it.
        binding.emailLayout.setEnabled(!emailVerified);
        updateVerifiedState(binding.stateEmail, emailVerified);

        String phone = TextUtils.isEmpty(info.getMobile()) ? getString(R.string.text_phone) : info.getMobile();
        binding.phoneProfile.setText(maskPhone(phone));
        boolean phoneVerified = Boolean.TRUE.equals(info.getPhoneVerified());
        updateVerifiedState(binding.statePhone, phoneVerified);
        binding.phoneLayout.setEnabled(!phoneVerified);
        String name = TextUtils.isEmpty(info.getFullName()) ? getString(R.string.text_hint_name) : info.getFullName();
        binding.nameProfile.setText(name);
        // The birthday goes through AppDateTimeFormatter only when present; otherwise the hint
        // string is shown, and either one is passed to maskBirthday.
        String birthday = TextUtils.isEmpty(info.getBirthday()) ? getString(R.string.text_hint_birthday) : AppDateTimeFormatter.formatDate(info.getBirthday());
        binding.birthdayProfile.setText(maskBirthday(birthday));
        String changePasswordText = info.isNotAccountVtvLive()
                ? getString(R.string.text_title_account)
                : getString(R.string.text_change_password);
        binding.changePassword.setText(changePasswordText);
    }

    /**
     * Always shows the label. Verified means the verified text in color_1ADB1A with no underline;
     * not verified means the other text in color_ef2d2c, underlined.
     */
    private void updateVerifiedState(TextView textView, boolean verified) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(verified ? R.string.text_verified : R.string.text_not_verified);
        textView.setTextColor(getColorContent(verified ? R.color.color_1ADB1A : R.color.color_ef2d2c));
        // AND with the complement clears only the underline bit, and OR sets it; all other paint
        // flags are kept.
        textView.setPaintFlags(verified
                ? textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG
                : textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void bindAvatar(String avatar) {
        // The default avatar is set first, so an empty URL still shows it.
        binding.avatarUserProfile.setImageResource(R.drawable.ic_avatar_default);
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        // Glide shows the default image while loading and on error. On failure, the listener also
        // sets it again if the binding still exists. Returning false lets Glide continue its
        // normal handling and apply the error drawable.
        Glide.with(binding.avatarUserProfile.getContext())
                .load(avatar)
                .placeholder(R.drawable.ic_avatar_default)
                .error(R.drawable.ic_avatar_default)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (binding != null) {
                            binding.avatarUserProfile.setImageResource(R.drawable.ic_avatar_default);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide place the loaded drawable into the avatar
                        // view itself.
                        return false;
                    }
                })
                .into(binding.avatarUserProfile);
    }
}
