/*
 * Decides whether a logged-in user should be sent to the reward-profile event, and runs the checks
 * and repository calls that update the user's email, phone, passport, name, birthday and address.
 * preloadGeoIp looks up a country code only when a stored IPv4 exists, and until it yields one,
 * isVietnamByGeoIp stays null and the eligibility checks return false. The resolved country picks
 * which fields count as missing: a verified phone plus name and birthday for VN, or a verified
 * email otherwise. Update methods check input locally, then turn repository LOADING, SUCCESS and
 * ERROR results into Resource<String> messages for the caller's consumer. Verification and gift
 * flags live in one static UpdateInfoEventState, written by the profile, check-gift and
 * receive-gift paths.
 */
package vlive.sdk.game.feature.usecase;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import vlive.sdk.game.R;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.domain.repository.payment.PaymentRepository;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.model.CheckCharacterGiftDto;
import vlive.sdk.game.model.GeoIpWrapper;
import vlive.sdk.game.model.ReceiveGiftDto;
import vlive.sdk.game.model.RewardProfileEvent;
import vlive.sdk.game.model.UpdateInfoEventState;
import vlive.sdk.game.model.UserWrapper;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.SharedPreferencesSdk;

/**
 * Extends BaseUserCase, which provides validationHandle, isFastAction and convertTypeDate used
 * throughout.
 */
public class UpdateInfoEventUserCase extends BaseUserCase {
    private static final String TAG = "UpdateInfoEventUserCase";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UpdateInfoEventUserCase instance;

    /**
     * Static, so all instances share the same verification and gift flags.
     */
    private static final UpdateInfoEventState updateInfoEventState = new UpdateInfoEventState();
    /**
     * Three states: null means not looked up yet or lookup failed, TRUE means country code VN,
     * FALSE means any other country.
     */
    private Boolean isVietnamByGeoIp = null;
    /**
     * Country code exactly as the geo lookup returned it, or empty while unresolved.
     */
    private String localByGeoIp = "";
    /**
     * Set before the geo request and cleared only on a SUCCESS or ERROR result, so overlapping
     * preloadGeoIp calls return early.
     */
    private boolean isFetchingGeoIp = false;

    public static UpdateInfoEventUserCase getInstance() {
        if (instance == null) {
            instance = new UpdateInfoEventUserCase();
        }
        return instance;
    }

    /**
     * Returns false when app info has no reward-profile model, otherwise lets the model decide for
     * the running app's version code.
     */
    private boolean isRewardProfileEventEnabled() {
        RewardProfileEvent rewardProfileEvent = AppInfoFactory.getInstance().getAppInfo()
                .getRewardProfileEventModel();
        if (rewardProfileEvent == null) {
            return false;
        }

        return rewardProfileEvent.isEnabledForVersion(ActivityRetriever.getInstance().getVersionCode());
    }

    /**
     * Checks app info for null first, so a missing app info means no license screen.
     */
    private boolean isLicenseEnabled() {
        return AppInfoFactory.getInstance().getAppInfo() != null &&
                AppInfoFactory.getInstance().getAppInfo().isShowLicense();
    }

    /**
     * Sets the global Constant flag before navigating. Nothing happens when the license is off or
     * app info is absent.
     */
    public void showUpdateInfoLicenseIfNeeded() {
        if (!isLicenseEnabled()) return;

        Constant.isShowUpdateInfoLicense = true;
        AppNavigator.openUpdateInfoLicense();
    }

    /**
     * Works without a network call, using the cached user wrapper and cached geo result. Checks
     * run in order: login, event enabled, user present, geo resolved, then the field rules.
     * Example: logged in, event enabled, geo FALSE, email empty, gives true.
     */
    public boolean isNeedShowEventProfile() {
        if (!AuthRepository.getInstance().isLogged()) {
            return false;
        }

        UserWrapper userWrapper = InfoUserCase.getInstance().getUserWrapper();

        if (!isRewardProfileEventEnabled()) {
            return false;
        }

        if (userWrapper == null) {
            return false;
        }

        // GeoIP not resolved yet
        if (isVietnamByGeoIp == null) {
            return false;
        }

        return requiresRewardProfileEvent(userWrapper);
    }

    /**
     * Loads a fresh profile instead of the cached one. LOADING and ERROR results, a null user, or
     * a complete profile all end without navigation. Checks only login, the fetched profile and
     * requiresRewardProfileEvent before tracking and opening the intro.
     */
    public void showEventProfile() {
        if (!AuthRepository.getInstance().isLogged()) {
            return;
        }

        InfoUserCase.getInstance().getUserProfile(resourceInfo -> {
            if (resourceInfo.getStatus() != Status.SUCCESS) {
                return;
            }

            UserWrapper userWrapper = resourceInfo.getData();
            if (userWrapper == null) {
                return;
            }

            if (!requiresRewardProfileEvent(userWrapper)) {
                return;
            }

            openRewardProfileEvent(userWrapper);
        });
    }

    /**
     * Call early so isNeedShowEventProfile has a country to work with. The result arrives later
     * through the callback, and the eligibility checks stay false until then.
     */
    public void preloadGeoIp() {
        if (isFetchingGeoIp) return;

        SharedPreferencesSdk pref = SharedPreferencesSdk.getInstance();
        // Without a stored IPv4 no request is made and the geo state is reset to unresolved.
        if (TextUtils.isEmpty(pref.getIpV4())) {
            isVietnamByGeoIp = null;
            localByGeoIp = "";
            return;
        }

        // Marked before the request so a second call made while waiting is ignored.
        isFetchingGeoIp = true;
        PaymentRepository.getInstance().getGeoIp(resource -> {
            switch (resource.getStatus()) {
                case SUCCESS:
                    isFetchingGeoIp = false;
                    GeoIpWrapper geo = resource.getData();
                    if (geo != null && !TextUtils.isEmpty(geo.countryCode)) {
                        localByGeoIp = geo.countryCode;
                        // The comparison ignores case, so "vn" or "VN" gives TRUE, while "US"
                        // gives FALSE and stores "US".
                        isVietnamByGeoIp = "VN".equalsIgnoreCase(geo.countryCode);
                    } else {
                        // A success with no data or an empty code counts as unresolved, not as
                        // non-VN.
                        isVietnamByGeoIp = null;
                        localByGeoIp = "";
                    }
                    break;
                case ERROR:
                    isFetchingGeoIp = false;
                    isVietnamByGeoIp = null;
                    localByGeoIp = "";
                    break;
                // Any other status leaves isFetchingGeoIp set, so later calls keep returning early
                // until a SUCCESS or ERROR result comes in.
                default:
                    break;
            }
        });
    }

    /**
     * Sends the same event name and account id, as a string, to two tracking calls, one
     * Bundle-based and one JsonObject-based, before opening the intro screen.
     */
    private void openRewardProfileEvent(UserWrapper user) {
        Bundle params = new Bundle();
        params.putString("user_id", String.valueOf(user.getAccountID()));
        TrackingFactory.getInstance().trackingEvent("af_147_intro", params);

        JsonObject eventData = new JsonObject();
        eventData.addProperty("user_id", String.valueOf(user.getAccountID()));
        TrackingFactory.getInstance().trackingVLive("af_147_intro", eventData);

        AppNavigator.openIntroEventProfile();
    }

    /**
     * Public rule check that works on any given user. A null geo result always gives false.
     * Example: geo TRUE with a verified phone but name and birthday not updated gives true. Geo
     * FALSE with a verified email gives false.
     */
    public boolean requiresRewardProfileEvent(UserWrapper user) {
        if (isVietnamByGeoIp == null) {
            return false;
        }

        return isLocalVi()
                ? isMissingVietnamProfileEventInfo(user)
                : isMissingInternationalProfileEventInfo(user);
    }

    /**
     * VN rule: the profile is incomplete if the phone is missing or unverified, or if name and
     * birthday are not yet updated.
     */
    private boolean isMissingVietnamProfileEventInfo(UserWrapper user) {
        return isMissingPhone(user) || !user.isUpdateNameAndBirthday();
    }

    private boolean isMissingInternationalProfileEventInfo(UserWrapper user) {
        return isMissingEmail(user);
    }

    private boolean isMissingPhone(UserWrapper user) {
        // Boolean.TRUE.equals treats a null verified flag the same as false.
        return TextUtils.isEmpty(user.getMobile()) || !Boolean.TRUE.equals(user.getPhoneVerified());
    }

    private boolean isMissingEmail(UserWrapper user) {
        // Same pattern as the phone check: an empty email or a verified flag that is not TRUE
        // counts as missing.
        return TextUtils.isEmpty(user.getEmail()) || !Boolean.TRUE.equals(user.getEmailVerified());
    }

    public boolean isLocalVi() {
        // A null geo result counts as not VN.
        return Boolean.TRUE.equals(isVietnamByGeoIp);
    }

    public String getLocalByGeoIp() {
        // Turns a null or empty code into "".
        return TextUtils.isEmpty(localByGeoIp) ? "" : localByGeoIp;
    }

    /**
     * Returns null when the email is valid, otherwise an error Resource carrying the message, so
     * callers must check for null. The two methods below follow the same contract.
     */
    public Resource<String> checkEmail(String email) {

        String emailError = validationHandle.emailValidation(email);
        if (!TextUtils.isEmpty(emailError)) {
            return Resource.errorTextError(emailError);
        }

        return null;
    }

    public Resource<String> checkPhone(String phone) {

        String phoneError = validationHandle.phoneValidation(phone);
        if (!TextUtils.isEmpty(phoneError)) {
            return Resource.errorTextError(phoneError);
        }

        return null;
    }

    public Resource<String> checkEmailOrPhone(String input) {

        String emailOrPhoneError = validationHandle.emailOrPhoneValidation(input);
        if (!TextUtils.isEmpty(emailOrPhoneError)) {
            return Resource.errorTextError(emailOrPhoneError);
        }

        return null;
    }

    /**
     * When isFastAction is true the method returns and the consumer is never called. A bad OTP is
     * reported through the consumer with no request made.
     */
    public void updateEmail(String email, String otp, Consumer<Resource<String>> consumer) {
        if (isFastAction()) {
            return;
        }

        String otpError = validationHandle.otpValidation(otp);
        if (!TextUtils.isEmpty(otpError)) {
            consumer.accept(Resource.errorTextError(otpError));
            return;
        }

        AuthRepository.getInstance().verifyOtpUpdateEmail(email, otp, authResource -> {
            switch (authResource.getStatus()) {
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case SUCCESS:
                    // An unconfirmed result still arrives as a SUCCESS Resource, with only the
                    // message text showing failure, so callers must read the message, not just the
                    // status.
                    boolean isSuccess = authResource.getData().getConfirmed();
                    int messageRes = isSuccess ?
                            R.string.text_message_update_email_success :
                            R.string.text_message_update_email_failure;

                    consumer.accept(Resource.success(validationHandle.getString(messageRes)));
                    break;
                case ERROR:
                    consumer.accept(Resource.error(authResource.getErrorResource()));
                    break;
            }
        });
    }

    /**
     * Same flow as updateEmail, using the phone OTP endpoint and phone messages.
     */
    public void updatePhone(String phone, String otp, Consumer<Resource<String>> consumer) {
        if (isFastAction()) {
            return;
        }

        String otpError = validationHandle.otpValidation(otp);
        if (!TextUtils.isEmpty(otpError)) {
            consumer.accept(Resource.errorTextError(otpError));
            return;
        }

        AuthRepository.getInstance().verifyOtpUpdatePhone(phone, otp, authResource -> {
            switch (authResource.getStatus()) {
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case SUCCESS:
                    boolean isSuccess = authResource.getData().getConfirmed();
                    int messageRes = isSuccess ?
                            R.string.text_message_update_phone_success :
                            R.string.text_message_update_phone_failure;

                    consumer.accept(Resource.success(validationHandle.getString(messageRes)));
                    break;
                case ERROR:
                    consumer.accept(Resource.error(authResource.getErrorResource()));
                    break;
            }
        });
    }

    /**
     * The passport is checked locally before sending. Any repository success is reported with the
     * generic update-success message.
     */
    public void updatePassport(String passport, Consumer<Resource<String>> consumer) {
        if (isFastAction()) {
            return;
        }

        String passportError = validationHandle.passportValidation(passport);
        if (!TextUtils.isEmpty(passportError)) {
            consumer.accept(Resource.errorTextError(passportError));
            return;
        }

        AuthRepository.getInstance().updatePassport(passport, authResource -> {
            switch (authResource.getStatus()) {
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case SUCCESS:
                    consumer.accept(Resource.success(validationHandle.getString(R.string.text_message_update_success)));
                    break;
                case ERROR:
                    consumer.accept(Resource.error(authResource.getErrorResource()));
                    break;
            }
        });
    }

    /**
     * The birthday is reformatted by convertTypeDate before sending, with no local check.
     */
    public void updateBirthday(String birthday, Consumer<Resource<String>> consumer) {
        if (isFastAction()) {
            return;
        }

        String date = convertTypeDate(birthday);

        AuthRepository.getInstance().updateBirthday(date, authResource -> {
            switch (authResource.getStatus()) {
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case SUCCESS:
                    consumer.accept(Resource.success(validationHandle.getString(R.string.text_message_update_success)));
                    break;
                case ERROR:
                    consumer.accept(Resource.error(authResource.getErrorResource()));
                    break;
            }
        });
    }

    /**
     * The name is sent as given, with no local check.
     */
    public void updateName(String name, Consumer<Resource<String>> consumer) {
        if (isFastAction()) {
            return;
        }

        AuthRepository.getInstance().updateName(name, authResource -> {
            switch (authResource.getStatus()) {
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case SUCCESS:
                    consumer.accept(Resource.success(validationHandle.getString(R.string.text_message_update_success)));
                    break;
                case ERROR:
                    consumer.accept(Resource.error(authResource.getErrorResource()));
                    break;
            }
        });
    }

    /**
     * Sends name and reformatted birthday in one request, and reports the generic success message.
     */
    public void updateNameAndBirthday(String name, String birthday, Consumer<Resource<String>> consumer) {
        if (isFastAction()) {
            return;
        }

        String date = convertTypeDate(birthday);

        AuthRepository.getInstance().updateNameAndBirthday(name, date, authResource -> {
            switch (authResource.getStatus()) {
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case SUCCESS:
                    consumer.accept(Resource.success(validationHandle.getString(R.string.text_message_update_success)));
                    break;
                case ERROR:
                    consumer.accept(Resource.error(authResource.getErrorResource()));
                    break;
            }
        });
    }

    /**
     * The address is sent as given, and results are mapped like the other single-field updates.
     */
    public void updateAddress(String address, Consumer<Resource<String>> consumer) {
        if (isFastAction()) {
            return;
        }

        AuthRepository.getInstance().updateAddress(address, authResource -> {
            switch (authResource.getStatus()) {
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case SUCCESS:
                    consumer.accept(Resource.success(validationHandle.getString(R.string.text_message_update_success)));
                    break;
                case ERROR:
                    consumer.accept(Resource.error(authResource.getErrorResource()));
                    break;
            }
        });
    }


    /**
     * Copies the user's phone and email verified flags into the shared state. A null user leaves
     * the state unchanged.
     */
    public void updateUserInfo(UserWrapper userWrapper) {
        if (userWrapper == null) {
            return;
        }

        updateInfoEventState.setUpdatedPhone(userWrapper.getPhoneVerified());
        updateInfoEventState.setUpdateEmail(userWrapper.getEmailVerified());
    }

    /**
     * Records which gifts the server reports as already given. A null result leaves the state
     * unchanged.
     */
    public void updateCheckCharacterGift(CheckCharacterGiftDto checkCharacterGiftDto) {
        if (checkCharacterGiftDto == null) {
            return;
        }

        updateInfoEventState.setPhoneGifted(checkCharacterGiftDto.getPhoneGifted());
        updateInfoEventState.setEmailGifted(checkCharacterGiftDto.getEmailGifted());
    }

    /**
     * Navigates only after a fresh profile load succeeds with data. Other results are ignored.
     */
    public void openUpdateInfoEvent() {
        if (!AuthRepository.getInstance().isLogged()) {
            return;
        }

        InfoUserCase.getInstance().getUserProfile(resourceInfo -> {
            if (resourceInfo.getStatus() == Status.SUCCESS && resourceInfo.getData() != null) {
                AppNavigator.openUpdateInfoEvent();
            }
        });
    }


    /**
     * On success, phoneGifted becomes true only when the response has a transaction id. The
     * consumer receives the repository's own Resource in every status.
     */
    public void receiveGiftPhone(final Consumer<Resource<ReceiveGiftDto>> consumer) {

        HubRepository.getInstance().receiveGiftPhone(resourceInfo -> {
            if (resourceInfo.getStatus() == Status.SUCCESS) {
                ReceiveGiftDto giftDto = resourceInfo.getData();
                updateInfoEventState.setPhoneGifted(giftDto.transactionId != null);

                consumer.accept(resourceInfo);
                return;
            }

            consumer.accept(resourceInfo);
        });
    }

    /**
     * Same as receiveGiftPhone, but updates emailGifted.
     */
    public void receiveGiftEmail(final Consumer<Resource<ReceiveGiftDto>> consumer) {

        HubRepository.getInstance().receiveGiftEmail(resourceInfo -> {
            if (resourceInfo.getStatus() == Status.SUCCESS) {
                ReceiveGiftDto giftDto = resourceInfo.getData();
                updateInfoEventState.setEmailGifted(giftDto.transactionId != null);

                consumer.accept(resourceInfo);
                return;
            }

            consumer.accept(resourceInfo);
        });
    }


    /**
     * Two steps: load the profile, then query the gift status. The consumer gets the DTO on
     * success, null on a gift-query error, and nothing while loading. If the profile load fails,
     * the navigation activity is closed and the consumer is not called.
     */
    public void checkCharacterGift(Consumer<CheckCharacterGiftDto> consumer) {

        InfoUserCase.getInstance().getUserProfile(resourceUserProfile -> {
            switch (resourceUserProfile.getStatus()) {
                case LOADING:
                    break;
                case SUCCESS:
                    HubRepository.getInstance().checkCharacterGift(resourceInfo -> {
                        if (resourceInfo.getStatus() == Status.SUCCESS) {
                            CheckCharacterGiftDto characterGiftDto = resourceInfo.getData();
                            updateCheckCharacterGift(characterGiftDto);
                            consumer.accept(characterGiftDto);
                        }

                        if (resourceInfo.getStatus() == Status.ERROR) {
                            consumer.accept(null);
                        }
                    });
                    break;
                case ERROR:
                    // Profile could not be loaded, close the navigation screen
                    AppNavigator.finishNavigationActivity();
                    break;
            }
        });
    }


    /**
     * Returns the email verified flag last copied in by updateUserInfo.
     */
    public Boolean isUpdateEmail() {
        return updateInfoEventState.getUpdateEmail();
    }

    /**
     * Returns the phone verified flag last copied in by updateUserInfo.
     */
    public Boolean isUpdatePhone() {
        return updateInfoEventState.getUpdatedPhone();
    }

}
