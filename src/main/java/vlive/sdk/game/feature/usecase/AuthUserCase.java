/*
 * Runs every account flow of the SDK: password login, guest login, registration, Facebook and
 * Google sign-in, silent re-login from a saved token, logout, password reset through OTP, password
 * change, account transfer and deletion. Each public entry point first checks the inherited
 * isFastAction throttle and then validates its input in a fixed order, reporting only the first
 * failure to the caller's Consumer. Only after validation does it call AuthRepository and map the
 * repository's Resource statuses back to the caller. Every successful login path funnels into
 * initLoginSuccess, which starts the post-login work. State shared across calls is the lazily
 * created singleton, a static single-thread executor, the current Google result launcher and an
 * isCheckingLogin flag cleared by a main-thread timeout.
 */
package vlive.sdk.game.feature.usecase;

import static android.app.Activity.RESULT_OK;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vlive.sdk.game.R;
import vlive.sdk.game.VLiveSdkGame;
import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.callback.IEnvironmentSdk;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.enumext.TypeTextError;
import vlive.sdk.game.error.ExceptionHandle;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.feature.gui.help.ToastExt;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.infrastructure.FirebaseAdapter;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.infrastructure.RecaptchaExtAdapter;
import vlive.sdk.game.model.AppInfo;
import vlive.sdk.game.model.CheckLoginState;
import vlive.sdk.game.tracking.RetentionTracking;
import vlive.sdk.game.tracking.TimePlayTracking;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.PermissionHandle;
import vlive.sdk.game.utils.SharedPreferencesSdk;

import vn.vlive.sdk.tracking.game.VLiveTracking;

/**
 * isFastAction, validationHandle and application are not declared here, so they are inherited and
 * used by almost every method below.
 */
public class AuthUserCase extends BaseUserCase {
    private static final String TAG = "AuthUseCase";
    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static AuthUserCase instance;
    /**
     * Static and single-threaded, so authenGame tasks run off the caller's thread and one after
     * another in submission order; AdvertisingIdClient.getAdvertisingIdInfo blocks and must not
     * run on the main thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Registry key under which loginGoogle registers its result launcher with the activity's
     * ActivityResultRegistry.
     */
    private static final String GOOGLE_LOGIN = "GOOGLE_LOGIN";
    /**
     * Holds the launcher from the most recent loginGoogle call; it is unregistered either when its
     * result arrives or when the activity is destroyed.
     */
    private ActivityResultLauncher<Intent> launcher = null;
    /**
     * Set when checkLogin starts a token check. It is cleared on each early return, on SUCCESS or
     * ERROR from the repository, or by checkLoginTimeout, so at most one refresh request is in
     * flight.
     */
    private boolean isCheckingLogin = false;
    /**
     * Bound to the main looper so the timeout runnable runs on the main thread whatever thread
     * checkLogin was called from.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * If the repository only ever reports LOADING, this reset is the one thing that lets a later
     * checkLogin call run again.
     */
    private final Runnable checkLoginTimeout = () -> {
        // Nếu sau khoảng thời gian mà check login vẫn còn đang chạy, cho phép cho phép check lại.
        AuthUserCase.this.isCheckingLogin = false;
    };

    public static AuthUserCase getInstance() {
        if (instance == null) {
            instance = new AuthUserCase();
        }
        return instance;
    }

    /**
     * Checks run in order: username, password, terms. Only the first failure is reported, so an
     * empty username with terms unticked yields just the UserName error. isApp is passed through
     * to loginAccount untouched.
     */
    public void login(String userName, String password, boolean isAgreeTerms, boolean isApp, Consumer<Resource<String>> consumer) {
        // When throttled the method returns without calling the consumer at all, so the UI gets no
        // status for that tap.
        if (isFastAction()) return;

        String userNameError = validationHandle.userNameValidation(userName);
        if (!TextUtils.isEmpty(userNameError)) {
            consumer.accept(Resource.errorTextError(TypeTextError.UserName, userNameError));
            return;
        }

        String passwordError = validationHandle.passwordValidation(password);
        if (!TextUtils.isEmpty(passwordError)) {
            consumer.accept(Resource.errorTextError(TypeTextError.Password, passwordError));
            return;
        }

        if (!isAgreeTerms) {
            consumer.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }

        // On SUCCESS the post-login steps are started before the consumer hears about success;
        // LOADING and ERROR are forwarded unchanged, and any other status is ignored because the
        // switch has no default.
        AuthRepository.getInstance().loginAccount(userName, password, isApp, resourceLogin -> {
            switch (resourceLogin.getStatus()) {
                case SUCCESS:
                    // The tag passed here is used only for login-success tracking at the end of
                    // initLoginSuccess.
                    initLoginSuccess("vtvlive_id");
                    consumer.accept(Resource.success(validationHandle.loginSuccess(resourceLogin.getData())));
                    break;
                case LOADING:
                case ERROR:
                    consumer.accept(resourceLogin);
                    break;
            }
        });
    }

    /**
     * Guest login needs only the terms checkbox and loaded app info, then delegates to fastLogin
     * and tags success as "Fast".
     */
    public void loginAsGuest(boolean isAgreeTerms, Consumer<Resource<String>> consumerEntry) {
        if (isFastAction()) return;

        if (!isAgreeTerms) {
            consumerEntry.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }

        // A null AppInfo ends the call without notifying consumerEntry.
        if (AppInfoFactory.getInstance().getAppInfo() == null) return;

        AuthRepository.getInstance().fastLogin(resourceLogin -> {
            switch (resourceLogin.getStatus()) {
                case SUCCESS:
                    initLoginSuccess("Fast");
                    consumerEntry.accept(Resource.success(validationHandle.loginSuccess(resourceLogin.getData())));
                    break;
                case LOADING:
                case ERROR:
                    consumerEntry.accept(resourceLogin);
                    break;
            }
        });
    }

    /**
     * Validation order is username, password, confirm password, equality, then terms; e.g.
     * "abc123" against "abc124" passes both single checks and then fails equality with a
     * RePassword error.
     */
    public void register(boolean isAgreeTerm, String userName, String password, String passwordConfirm,
                         Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        // Check validate
        String userNameError = validationHandle.userNameValidation(userName);
        if (!TextUtils.isEmpty(userNameError)) {
            consumer.accept(Resource.errorTextError(TypeTextError.UserName, userNameError));
            return;
        }

        String errorPasswordError = validationHandle.passwordValidation(password);
        if (!TextUtils.isEmpty(errorPasswordError)) {
            consumer.accept(Resource.errorTextError(TypeTextError.Password, errorPasswordError));
            return;
        }

        String errorRePasswordError = validationHandle.passwordValidation(passwordConfirm);
        if (!TextUtils.isEmpty(errorRePasswordError)) {
            consumer.accept(Resource.errorTextError(TypeTextError.RePassword, errorRePasswordError));
            return;
        }

        if (!password.equals(passwordConfirm)) {
            consumer.accept(Resource.errorTextError(TypeTextError.RePassword, validationHandle.getString(R.string.text_validation_password_not_match)));
            return;
        }

        if (!isAgreeTerm) {
            consumer.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }

        // Loading is emitted here because the reCAPTCHA step that follows is asynchronous and the
        // UI would otherwise show nothing while the token is fetched.
        consumer.accept(Resource.loading()); // turn on loading
        // The token from a SUCCESS result becomes the first argument of register; a LOADING status
        // from the reCAPTCHA step matches no case and is dropped.
        RecaptchaExtAdapter.verifyRecaptcha("registration", resourceToken -> {
            switch (resourceToken.getStatus()) {
                case SUCCESS:
                    // Đăng ký tài khoản ở đây
                    AuthRepository.getInstance().register(resourceToken.getData(), userName, password, resourceRegister -> {
                        switch (resourceRegister.getStatus()) {
                            case SUCCESS:
                                initLoginSuccess("vtvlive_id");
                                consumer.accept(Resource.success(validationHandle.loginSuccess(resourceRegister.getData())));
                                break;
                            case LOADING:
                            case ERROR:
                                consumer.accept(resourceRegister);
                                break;
                        }
                    });
                    break;
                // The reCAPTCHA error resource is rewrapped with Resource.error so the consumer
                // receives it as a String resource.
                case ERROR:
                    consumer.accept(Resource.error(resourceToken.getErrorResource()));
                    break;
            }
        });
    }

    /**
     * Shared by every successful login, including the "Refresh" path in checkLogin. authenGame
     * only queues work on the executor, so the later steps do not wait for the advertising id.
     */
    private void initLoginSuccess(String typeLogin) {
        // Start time play
        TimePlayTracking.getInstance().restartTimerTask();

        // Tracking retention
        RetentionTracking.getInstance().startTrackingRetention();

        // Upload push id firebase
        FirebaseAdapter.getInstance().setPushId();

        // Authenticate VLive game.
        authenGame();

        // Update information user game, call func.
        InfoUserCase.getInstance().getUserProfile(result -> {
        });

        // Check list product payment Nofinishing
        InAppPurchaseAdapter.getInstance().checkListProductFromServer();

        // Check permission Notification
        PermissionHandle.getInstance().checkNotificationPermission();

        // Show FloatingButton
        VLiveSdkGame.getInstance().showFloatingButton();

        // Show Update Info Bottom Sheet.
        UpdateInfoEventUserCase.getInstance().showUpdateInfoLicenseIfNeeded();

        // Every caller in this class passes a non-empty tag; an empty one would skip only the
        // login tracking, after all the steps above have run.
        if (TextUtils.isEmpty(typeLogin)) return;
        // Tracking log in
        TrackingEventUserCase.getInstance().trackingLoginSuccess(typeLogin);
    }

    /**
     * Reads the advertising id on the executor; any exception is logged and the id becomes "", so
     * setAdId and the hub authentication still run with an empty id.
     */
    private void authenGame() {
        executor.execute(() -> {
            String idAd;
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
                idAd = adInfo.getId();
            } catch (Exception e) {
                LogExt.logE(TAG, e.getMessage());
                idAd = "";
            }
            VLiveTracking.getInstance().setAdId(idAd);
            HubRepository.getInstance().authenGame(idAd);
        });
    }

    /**
     * Needs a live navigation activity; if it is null or finishing, the method returns without
     * calling the consumer and without emitting loading.
     */
    public void loginFacebook(boolean isAgreeTerm, Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        if (!isAgreeTerm) {
            consumer.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }

        final FragmentActivity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (activity != null && !activity.isFinishing()) {
            consumer.accept(Resource.loading());

            // A fresh CallbackManager per call; the callback is registered on the shared
            // LoginManager before logInWithReadPermissions so the login result has a receiver.
            CallbackManager callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // The Facebook access token is exchanged with the backend; an empty token is
                    // reported as a toast and tracked as a login error with code "-1".
                    String accessToken = loginResult.getAccessToken().getToken();
                    if (TextUtils.isEmpty(accessToken)) {
                        consumer.accept(Resource.errorToast(validationHandle.getString(R.string.text_error_login_facebook)));
                        TrackingEventUserCase.getInstance().trackingLoginError("facebook", "-1", "Access Token Empty");
                        return;
                    }

                    AuthRepository.getInstance().loginFacebook(accessToken, resourceLoginFacebook -> {
                        switch (resourceLoginFacebook.getStatus()) {
                            case SUCCESS:
                                initLoginSuccess("Facebook");
                                consumer.accept(Resource.success(validationHandle.loginSuccess(resourceLoginFacebook.getData())));
                                break;
                            case ERROR:
                            case LOADING:
                                consumer.accept(resourceLoginFacebook);
                                break;
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // A cancel is shown to the user as a toast error and tracked with code "-1".
                    consumer.accept(Resource.errorToast(validationHandle.getString(R.string.text_cancel_login_facebook)));
                    TrackingEventUserCase.getInstance().trackingLoginError("facebook", "-1", "User Cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    TrackingEventUserCase.getInstance().trackingLoginError("facebook", "-1", error.getMessage());
                    // Only the Development environment shows the raw Facebook message; other
                    // environments send a generic Resource.error().
                    if (IEnvironmentSdk.environment == EnvironmentSdk.Development) {
                        consumer.accept(Resource.errorToast(error.getMessage()));
                    } else {
                        consumer.accept(Resource.error());
                    }
                }
            });

            // Starts the Facebook login with the email and public_profile read permissions; the
            // result reaches the callback registered above.
            LoginManager.getInstance().logInWithReadPermissions(activity, callbackManager, Arrays.asList("email", "public_profile"));
        }
    }

    /*
     * login google
     * result code -1 (RESULT_OK) is success
     * */
    public void loginGoogle(boolean isAgreeTerm, Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        if (!isAgreeTerm) {
            consumer.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }

        // Needs app info with a non-empty googleWebClientId and a live activity; failing any of
        // these returns before loading is emitted and without calling the consumer.
        AppInfo appInfo = AppInfoFactory.getInstance().getAppInfo();
        final FragmentActivity activity = ActivityRetriever.getInstance().getNavigationActivity();
        if (appInfo == null || TextUtils.isEmpty(appInfo.googleWebClientId) || activity == null || activity.isFinishing())
            return;

        // The same web client id is used both for the server auth code and for the ID token
        // request in the options below.
        consumer.accept(Resource.loading());
        // Google Login Option
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestServerAuthCode(appInfo.googleWebClientId)
                        .requestIdToken(appInfo.googleWebClientId)
                        .requestEmail()
                        .build());

        // open dialog login google
        Intent signInIntent = googleSignInClient.getSignInIntent();

        // end connect
        launcher = activity.getActivityResultRegistry().register(GOOGLE_LOGIN, new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // getResult(ApiException.class) throws on a failed sign-in task, so failures
                    // reach the catch whatever the result code. A successful task with a result
                    // code other than RESULT_OK produces no consumer call.
                    try {
                        Task<GoogleSignInAccount> accountTask = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                        GoogleSignInAccount account = accountTask.getResult(ApiException.class);
                        if (result.getResultCode() == RESULT_OK) {
                            String tokenIdGoogle = account.getIdToken();
                            if (!TextUtils.isEmpty(tokenIdGoogle)) {
                                loginGoogleApi(tokenIdGoogle, consumer);
                            } else {
                                TrackingEventUserCase.getInstance().trackingLoginError("google", "-1", "Id Token Empty");
                                consumer.accept(Resource.errorToast(validationHandle.getString(R.string.text_error_login_google)));
                            }
                        }
                    } catch (ApiException e) {
                        // ExceptionHandle turns the ApiException into display text, which is shown
                        // as a toast and also tracked as the error message.
                        String error = ExceptionHandle.getInstance().getErrorExceptionGoogle(e);
                        consumer.accept(Resource.errorToast(error));
                        TrackingEventUserCase.getInstance().trackingLoginError("google", "-1", error);
                    } finally {
                        // Unregistering after every result means each loginGoogle call registers a
                        // fresh launcher under GOOGLE_LOGIN.
                        if (launcher != null) {
                            launcher.unregister();
                        }
                    }
                });
        // destroy dialog
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // On destroy the launcher is unregistered and the observer removes itself so it
                // does not fire again for this activity.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    launcher.unregister();
                    activity.getLifecycle().removeObserver(this);
                }
            }
        });
        // Must come after registration, since a launcher can only launch once registered; it opens
        // the Google sign-in screen.
        launcher.launch(signInIntent);
    }

    /**
     * Sends the Google ID token to the backend; SUCCESS runs the post-login steps tagged "Google",
     * and ERROR and LOADING are forwarded unchanged.
     */
    private void loginGoogleApi(String tokenIdGoogle, Consumer<Resource<String>> consumer) {
        AuthRepository.getInstance().loginGoogle(tokenIdGoogle, resourceLoginGoogle -> {
            switch (resourceLoginGoogle.getStatus()) {
                case ERROR:
                case LOADING:
                    consumer.accept(resourceLoginGoogle);
                    break;
                case SUCCESS:
                    initLoginSuccess("Google");
                    consumer.accept(Resource.success(validationHandle.loginSuccess(resourceLoginGoogle.getData())));
                    break;
            }
        });
    }

    // Kiểm tra đăng nhập lại bằng token đã lưu
    public void checkLogin() {
        // Tránh trường hợp có quá nhiều ng dùng hàm checkLogin() cùng lúc.
        if (isCheckingLogin) return;
        // Set before any check so that a second call arriving during this one returns at once.
        isCheckingLogin = true;

        // The maintenance flag in shared preferences is checked before the token. When it is set,
        // the stored message is toasted, or text_maintained if none is stored, and the login
        // screen is not opened.
        if (SharedPreferencesSdk.getInstance().getBoolean("PREF_MAINTAINED", false)) {
            isCheckingLogin = false;
            String message = SharedPreferencesSdk.getInstance().getString("PREF_MAINTAINED_MESSAGE", validationHandle.getString(R.string.text_maintained));
            ToastExt.showToastBottom(message);
            return;
        }

        // With no saved access token there is nothing to refresh, so the login view is tracked and
        // the login screen opened instead.
        if (TextUtils.isEmpty(TokenManager.getInstance().getAccessToken())) {
            isCheckingLogin = false;
            TrackingEventUserCase.getInstance().trackingLoginView();
            AppNavigator.openLogin();
            return;
        }

        // The timeout is posted before the request so it is in place however long the repository
        // takes; each terminal branch below removes it.
        timeoutHandler.postDelayed(checkLoginTimeout, Constant.TIMER_30_SECOND);

        TrackingEventUserCase.getInstance().trackingLoginStart("Refresh");
        AuthRepository.getInstance().checkLogin(resourceAuth -> {
            // A SUCCESS result clears the guard, cancels the timeout, greets the user by the
            // username in the returned state and then runs the post-login steps tagged "Refresh".
            if (resourceAuth.getStatus() == Status.SUCCESS) {
                isCheckingLogin = false;
                timeoutHandler.removeCallbacks(checkLoginTimeout);
                CheckLoginState data = resourceAuth.getData();
                ToastExt.showToastTop(validationHandle.loginSuccessAgain(data.getUserInfo().getUserName()));
                initLoginSuccess("Refresh");
            }

            // An ERROR result also clears the guard and timeout, but shows a toast only when the
            // error message is non-empty; LOADING changes nothing.
            if (resourceAuth.getStatus() == Status.ERROR) {
                isCheckingLogin = false;
                timeoutHandler.removeCallbacks(checkLoginTimeout);
                if (!TextUtils.isEmpty(resourceAuth.getMessageError())) {
                    ToastExt.showToastBottom(resourceAuth.getMessageError());
                }
            }
        });
    }

    /*
     * clear local user data
     * clear all combination
     * update ui in navigation
     * */
    public void logOut() {
        // Steps run in order: hide the floating button, clear the user wrapper, log out in the
        // repository, then show the logout toast. A call throttled by isFastAction does none of
        // them.
        if (isFastAction()) return;

        // Ẩn Floating button
        VLiveSdkGame.getInstance().hideFloatingButton();

        // Clear combination
        InfoUserCase.getInstance().clearUserWrapper();

        // Log out from AuthRepo
        AuthRepository.getInstance().logOut();

        ToastExt.showToastTop(validationHandle.getString(R.string.text_logout));
    }

    /**
     * value is sent without local validation; it is checked only by isPhoneNumber when choosing
     * the success text.
     */
    public void forgotPassword(String value, Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        // reCAPTCHA runs with the "password_reset" action; its LOADING status matches no case and
        // is dropped.
        RecaptchaExtAdapter.verifyRecaptcha("password_reset", recaptchaToken -> {
            switch (recaptchaToken.getStatus()) {
                case SUCCESS:
                    String token = recaptchaToken.getData();
                    // A SUCCESS result whose token is empty is treated as a failure and shown as a
                    // toast.
                    if (!TextUtils.isEmpty(token)) {
                        AuthRepository.getInstance().forgotPassword(token, value, resourceForgotPassword -> {
                            switch (resourceForgotPassword.getStatus()) {
                                case SUCCESS:
                                    // A phone number (per isPhoneNumber) gets the phone success
                                    // text, anything else the email one. The value itself is
                                    // formatted into the message.
                                    int messageResId = validationHandle.isPhoneNumber(value) ? R.string.text_forgot_password_success_phone : R.string.text_forgot_password_success_email;
                                    String message = validationHandle.getString(messageResId, value);
                                    consumer.accept(Resource.success(message));
                                    break;
                                case ERROR:
                                    consumer.accept(Resource.error(resourceForgotPassword.getErrorResource()));
                                    break;
                                case LOADING:
                                    consumer.accept(Resource.loading());
                                    break;
                            }
                        });
                    } else {
                        consumer.accept(Resource.errorToast(validationHandle.getString(R.string.text_can_not_send_forgot_email_phone)));
                    }
                    break;
                case ERROR:
                    consumer.accept(Resource.error(recaptchaToken.getErrorResource()));
                    break;
            }
        });
    }

    /**
     * Only the OTP is validated locally; value is passed on as given, ahead of the OTP in the
     * repository call.
     */
    public void verifyOtp(String otp, String value, Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        String errorOtp = validationHandle.otpValidation(otp);
        if (!TextUtils.isEmpty(errorOtp)) {
            consumer.accept(Resource.errorTextError(errorOtp));
            return;
        }

        AuthRepository.getInstance().verifyOtpForgotPassword(value, otp, resourceVerifyOtp -> {
            switch (resourceVerifyOtp.getStatus()) {
                case SUCCESS:
                    // Success carries a fixed string resource, not the repository's data.
                    consumer.accept(Resource.success(validationHandle.getString(R.string.text_title_forgot_password_enter)));
                    break;
                case ERROR:
                    consumer.accept(Resource.error(resourceVerifyOtp.getErrorResource()));
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
            }
        });
    }

    /**
     * Checks run in order: password, repeated password, then equality. Only the new password is
     * sent; nothing from forgotPassword or verifyOtp is passed into this call.
     */
    public void changePasswordForgot(String password, String passwordReplate, Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        String errorPassword = validationHandle.passwordValidation(password);
        if (!TextUtils.isEmpty(errorPassword)) {
            consumer.accept(Resource.errorTextError(errorPassword));
            return;
        }

        String errorRePassword = validationHandle.passwordValidation(passwordReplate);
        if (!TextUtils.isEmpty(errorRePassword)) {
            consumer.accept(Resource.errorTextError(errorRePassword));
            return;
        }

        if (!password.equals(passwordReplate)) {
            consumer.accept(Resource.errorTextError(validationHandle.getString(R.string.text_validation_password_not_match)));
            return;
        }

        AuthRepository.getInstance().updatePasswordForgot(password, resourceUpdatePassword -> {
            switch (resourceUpdatePassword.getStatus()) {
                case SUCCESS:
                    // Unlike verifyOtp, success forwards the repository's own data string.
                    consumer.accept(Resource.success(resourceUpdatePassword.getData()));
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case ERROR:
                    consumer.accept(Resource.error(resourceUpdatePassword.getErrorResource()));
                    break;
            }
        });
    }

    public void logout() {
        getInstance().logOut();
    }

    /**
     * The address must pass emailValidation before an OTP is requested; each repository status is
     * rewrapped into a new Resource.
     */
    public void sendOtpVerifyEmail(String email, Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        String errorEmailValidation = validationHandle.emailValidation(email);
        if (!TextUtils.isEmpty(errorEmailValidation)) {
            consumer.accept(Resource.errorTextError(errorEmailValidation));
            return;
        }

        AuthRepository.getInstance().sendOtpVerifyEmail(email, resourceSendOtpEmailVerify -> {
            switch (resourceSendOtpEmailVerify.getStatus()) {
                case SUCCESS:
                    consumer.accept(Resource.success(resourceSendOtpEmailVerify.getData()));
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case ERROR:
                    consumer.accept(Resource.error(resourceSendOtpEmailVerify.getErrorResource()));
            }
        });
    }

    /**
     * Same flow as sendOtpVerifyEmail, but gated by phoneValidation.
     */
    public void sendOtpVerifyPhone(String phone, Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        String errorPhoneValidation = validationHandle.phoneValidation(phone);
        if (!TextUtils.isEmpty(errorPhoneValidation)) {
            consumer.accept(Resource.errorTextError(errorPhoneValidation));
            return;
        }

        AuthRepository.getInstance().sendOtpVerifyPhone(phone, resourceSendOtpPhoneVerify -> {
            switch (resourceSendOtpPhoneVerify.getStatus()) {
                case SUCCESS:
                    consumer.accept(Resource.success(resourceSendOtpPhoneVerify.getData()));
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case ERROR:
                    consumer.accept(Resource.error(resourceSendOtpPhoneVerify.getErrorResource()));
            }
        });
    }

    /**
     * The consumer goes straight to the repository, so no loading is emitted here and no status is
     * remapped.
     */
    public void deleteAccount(Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        AuthRepository.getInstance().deleteAccount(consumer);
    }

    /**
     * Old, new and confirm passwords are each validated, then compared; unlike register, the
     * errors carry no TypeTextError field tag.
     */
    public void changePassword(String passwordOld, String password, String passwordConfirm, Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        String oldPassError = validationHandle.passwordValidation(passwordOld);
        if (!TextUtils.isEmpty(oldPassError)) {
            consumer.accept(Resource.errorTextError(oldPassError));
            return;
        }

        String nemPassError = validationHandle.passwordValidation(password);
        if (!TextUtils.isEmpty(nemPassError)) {
            consumer.accept(Resource.errorTextError(nemPassError));
            return;
        }

        String confirmPassError = validationHandle.passwordValidation(passwordConfirm);
        if (!TextUtils.isEmpty(confirmPassError)) {
            consumer.accept(Resource.errorTextError(confirmPassError));
            return;
        }

        if (!password.equals(passwordConfirm)) {
            consumer.accept(Resource.errorTextError(validationHandle.getString(R.string.text_validation_password_not_match)));
            return;
        }

        AuthRepository.getInstance().changePassword(passwordOld, password, resourceChangePass -> {
            switch (resourceChangePass.getStatus()) {
                case SUCCESS:
                    // The success message is emitted before logout, so the caller sees it and the
                    // session is then cleared.
                    consumer.accept(Resource.success(validationHandle.getString(R.string.text_message_update_success)));
                    this.logout();
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
                    break;
                case ERROR:
                    consumer.accept(Resource.error(resourceChangePass.getErrorResource()));
                    break;
            }
        });

    }

    /**
     * Same checks and order as register, except that the terms check comes last and the errors
     * carry no field tag.
     */
    public void transferAccount(boolean isAgreeTerms, String userName, String password, String passwordConfirm, Consumer<Resource<String>> consumer) {
        if (isFastAction()) return;

        // Check validate
        String userNameError = validationHandle.userNameValidation(userName);
        if (!TextUtils.isEmpty(userNameError)) {
            consumer.accept(Resource.errorTextError(userNameError));
            return;
        }

        String errorPasswordError = validationHandle.passwordValidation(password);
        if (!TextUtils.isEmpty(errorPasswordError)) {
            consumer.accept(Resource.errorTextError(errorPasswordError));
            return;
        }

        String errorRePasswordError = validationHandle.passwordValidation(passwordConfirm);
        if (!TextUtils.isEmpty(errorRePasswordError)) {
            consumer.accept(Resource.errorTextError(errorRePasswordError));
            return;
        }

        if (!password.equals(passwordConfirm)) {
            consumer.accept(Resource.errorTextError(validationHandle.getString(R.string.text_validation_password_not_match)));
            return;
        }

        if (!isAgreeTerms) {
            consumer.accept(Resource.errorTextError(validationHandle.getAgreeTerms()));
            return;
        }

        consumer.accept(Resource.loading()); // turn on loading

        // The consumer is handed to the repository as is, so its statuses arrive unmapped, and
        // initLoginSuccess is not run from here.
        AuthRepository.getInstance().transferAccount(userName, password, consumer);
    }
}
