/*
 * Acts as the single entry point a game uses to start this SDK and call its features. setActivity
 * runs a staged start-up: a check of base singletons, an asynchronous app-info load, then a second
 * check of dependent services. It ends in SUCCESS or ERROR, and setStateInitializationSdk reports
 * that state to the init listener and the floating button. Login, logout, payment and user calls
 * check that state first; setLanguage and both trackingEvent overloads instead buffer their input
 * and replay it once SUCCESS is reached. The listeners stored here are handed to other code
 * through their getters.
 */
package vlive.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.callback.AuthenticationListener;
import vlive.sdk.game.callback.InitStatusListener;
import vlive.sdk.game.callback.LanguageListener;
import vlive.sdk.game.callback.PaymentListener;
import vlive.sdk.game.callback.ReviewGooglePlayListener;
import vlive.sdk.game.constant.Constant;
import vlive.sdk.game.crypto.AndroidKeyStore;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.help.TokenManager;
import vlive.sdk.game.domain.repository.auth.AuthRepository;
import vlive.sdk.game.domain.repository.config.ConfigRepository;
import vlive.sdk.game.domain.repository.hub.HubRepository;
import vlive.sdk.game.domain.repository.noti.NotificationRepository;
import vlive.sdk.game.domain.repository.payment.PaymentRepository;
import vlive.sdk.game.domain.repository.translate.TranslateRepository;
import vlive.sdk.game.enumext.EnvironmentSdk;
import vlive.sdk.game.enumext.LanguageSdk;
import vlive.sdk.game.enumext.StateInitializeSdk;
import vlive.sdk.game.error.ErrorCodeHandle;
import vlive.sdk.game.error.ExceptionHandle;
import vlive.sdk.game.error.StatusCodeHandle;
import vlive.sdk.game.error.ValidationHandle;
import vlive.sdk.game.factory.AppInfoFactory;
import vlive.sdk.game.factory.TrackingFactory;
import vlive.sdk.game.feature.gui.dialog.DialogExt;
import vlive.sdk.game.feature.gui.floating.FloatingButton;
import vlive.sdk.game.feature.gui.router.AppNavigator;
import vlive.sdk.game.feature.usecase.AuthUserCase;
import vlive.sdk.game.feature.usecase.CountDownUserCase;
import vlive.sdk.game.feature.usecase.InfoUserCase;
import vlive.sdk.game.feature.usecase.OtherUserCase;
import vlive.sdk.game.feature.usecase.PaymentUserCase;
import vlive.sdk.game.feature.usecase.TrackingEventUserCase;
import vlive.sdk.game.feature.usecase.UpdateInfoEventUserCase;
import vlive.sdk.game.infrastructure.AppsflyerAdapter;
import vlive.sdk.game.infrastructure.FacebookAdapter;
import vlive.sdk.game.infrastructure.FirebaseAdapter;
import vlive.sdk.game.infrastructure.InAppPurchaseAdapter;
import vlive.sdk.game.infrastructure.TikTokAdapter;
import vlive.sdk.game.infrastructure.VLiveTrackingAdapter;
import vlive.sdk.game.model.EventTrackingInfo;
import vlive.sdk.game.model.ProductInfo;
import vlive.sdk.game.tracking.RetentionTracking;
import vlive.sdk.game.tracking.TimePlayTracking;
import vlive.sdk.game.tracking.notificaiton.NotificationTracking;
import vlive.sdk.game.utils.ActivityRetriever;
import vlive.sdk.game.utils.LocaleHelper;
import vlive.sdk.game.utils.LogExt;
import vlive.sdk.game.utils.NetworkMonitorUtil;
import vlive.sdk.game.utils.SharedPreferencesSdk;
import vlive.sdk.game.utils.UtilsExt;

public class VLiveSdkGame {

	private static final String TAG = "VLiveSdkGame";
	/**
	 * Assigned inside a decor-view post, so it stays null until that runnable runs on the UI
	 * thread; hideFloatingButton sets it back to null, which makes the next showFloatingButton
	 * build a new button.
	 */
	private FloatingButton floatingButton;
	/**
	 * Created lazily by getInstance; every caller shares this one object, so listeners, state and
	 * buffered events are shared too.
	 */
	private static VLiveSdkGame INSTANCE;
	/**
	 * Only setStateInitializationSdk changes this after construction, moving it from LOADING to
	 * ERROR or SUCCESS; the gates in the public methods below read it on every call.
	 */
	private StateInitializeSdk stateInitializationSdk = StateInitializeSdk.LOADING; // Check trạng thái tra ve
	/**
	 * Static, so setEnvironment and getEnvironment read and write one value for the process,
	 * defaulting to Production.
	 */
	private static EnvironmentSdk environment = EnvironmentSdk.Production;

	private LanguageListener languageListener;
	private AuthenticationListener authenticationListener;
	private PaymentListener paymentListener;
	private InitStatusListener initStatusListener;

	/**
	 * The language asked for before SUCCESS; a later call overwrites an earlier one, so only the
	 * last request is applied, then cleared, in startActionWhenCreateSdkSuccess.
	 */
	private LanguageSdk languageSdkSave;
	/**
	 * Events tracked before SUCCESS, in call order; trackingSavedEvents replays and empties it
	 * once initialization succeeds.
	 */
	private final ArrayList<EventTrackingInfo> eventSave = new ArrayList<>();

	/**
	 * Because the key is generated here, it exists before checkBaseSdkInitialization asks
	 * AndroidKeyStore whether the key store was created.
	 */
	private VLiveSdkGame() {
		AndroidKeyStore.generateSecretKey(); // init sớm cho bảo mật safe
	}

	/**
	 * The first call constructs the instance, which also generates the secret key; later calls
	 * return the same object.
	 */
	public static VLiveSdkGame getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new VLiveSdkGame();
		}

		return INSTANCE;
	}

	/**
	 * Starts initialization; a finishing activity is ignored outright, leaving the state and
	 * button untouched. Each accepted call binds a new floating button and reruns the whole
	 * initialization chain.
	 */
	public void setActivity(Activity activity) {
		if (activity.isFinishing()) {
			return;
		}

		// Registered before the base check, which reads the application from ActivityRetriever,
		// and before any toast, which takes its context from there.
		ActivityRetriever.getInstance().initActivity(activity);

		// Xử lý nút float base
		bindFloatingButton(activity, false);
		// Kiểm tra Sdk đã base init ok ko
		if (checkBaseSdkInitialization()) {
			// Continues asynchronously: the result arrives through the AppInfoFactory callback, so
			// the state is still LOADING when setActivity returns.
			initializationAppInfo();
		} else {
			LogExt.logE(TAG, "Sdk Initialization 1 false");
			setStateInitializationSdk(StateInitializeSdk.ERROR);
		}
	}

	/**
	 * The listener gets true for LOADING or SUCCESS and false only for ERROR. An exception it
	 * throws is caught, and logged only when it has a message, so the floating button is still
	 * updated afterwards.
	 */
	private void setStateInitializationSdk(StateInitializeSdk stateInitializationSdk) {
		this.stateInitializationSdk = stateInitializationSdk;

		if (initStatusListener != null) {
			try {
				initStatusListener.onInitialized(stateInitializationSdk != StateInitializeSdk.ERROR);
			} catch (Exception e) {
				if (!TextUtils.isEmpty(e.getMessage())) {
					LogExt.logE(TAG, "StateInitializationSdk run do something error: " + e.getMessage());
				}
			}
		}

		// A button that exists but is not showing keeps its old state; it receives the current
		// state when showFloatingButton is called.
		if (floatingButton != null && floatingButton.isShowing()) {
			floatingButton.changeStateInitializeSdk(stateInitializationSdk);
		}
	}

	public StateInitializeSdk getStateInitializationSdk() {
		return stateInitializationSdk;
	}

	/**
	 * Resolves the string resource against ActivityRetriever's local context and shows it as a
	 * short toast.
	 */
	private void showToastBase(int resourceText) { // Hiển thị toast base
		Context contextResource = ActivityRetriever.getInstance().getContextLocal();
		Toast.makeText(contextResource, contextResource.getString(resourceText), Toast.LENGTH_SHORT).show();
	}

	/**
	 * First stage: true only when the key store, config repository, app info factory, application
	 * and shared preferences all pass. Every check is evaluated before they are combined.
	 */
	private Boolean checkBaseSdkInitialization() {
		// Check đã khởi tạo KeyStore chưa
		boolean checkKeystoreCreate = AndroidKeyStore.isIsKeyStoreCreated();
		// Check ConfigRepository đã tạo chưa
		boolean checkGetLocalConfig = ConfigRepository.getInstance().isRepositoryCreated();

		// Check AppInfoFactory đã tạo chưa
		boolean appInfoFactoryCreate = AppInfoFactory.getInstance() != null;

		// Check application đã có chưa
		boolean getApplication = ActivityRetriever.getInstance().getApplication() != null;

		// Check SharePref đã tạo chưa
		boolean sharedPreferencesSdk = SharedPreferencesSdk.getInstance() != null;

		return checkKeystoreCreate && checkGetLocalConfig && appInfoFactoryCreate && getApplication && sharedPreferencesSdk;
	}

	/**
	 * Second stage: a null model, or one with missing config, ends in ERROR. Otherwise the
	 * floating-button flag is copied into Constant, where bindFloatingButton and
	 * showFloatingButton read it, before the third stage runs.
	 */
	private void initializationAppInfo() {
		AppInfoFactory.getInstance().init(appInfoModel -> {
			if (appInfoModel == null || appInfoModel.hasConfigNull()) {
				LogExt.logE(TAG, "Sdk Initialization 2 false");
				setStateInitializationSdk(StateInitializeSdk.ERROR);
			} else {
				Constant.isShowFloatingButton = appInfoModel.isShowFloatingButton();

				initConfigSdk();
			}
		});
	}

	/**
	 * Third stage: each flag is computed up front, so every getInstance call below runs even if an
	 * earlier check has already failed.
	 */
	private boolean initializationOtherSdk() {
		boolean checkVliveTracking = VLiveTrackingAdapter.getInstance().isVLiveTrackingReady();

		boolean checkTrackingEventUserCase = TrackingEventUserCase.getInstance() != null;
		boolean checkNetworkMonitorUtil = NetworkMonitorUtil.getInstance() != null;
		boolean checkHubRepository = HubRepository.getInstance().isRepositoryCreated();
		boolean checkAuthRepository = AuthRepository.getInstance().isRepositoryCreated();
		boolean checkPaymentRepository = PaymentRepository.getInstance().isRepositoryCreated();
		boolean inAppPurchase = InAppPurchaseAdapter.getInstance() != null;
		boolean checkAppsFlyer = AppsflyerAdapter.getInstance() != null;
		boolean checkFacebookAdapter = FacebookAdapter.getInstance() != null;
		// Called on the adapter directly, so this line needs FacebookAdapter.getInstance() to
		// return an object even though the null check above is only combined afterwards.
		boolean checkFacebookSdk = FacebookAdapter.getInstance().isInitialized();
		boolean checkFirebaseAdapter = FirebaseAdapter.getInstance() != null;
		boolean checkRetrofitFactory = RetrofitFactory.getInstance() != null;
		boolean checkErrorCodeHandle = ErrorCodeHandle.getInstance() != null;
		boolean checkExceptionHandle = ExceptionHandle.getInstance() != null;
		boolean checkStatusCodeHandle = StatusCodeHandle.getInstance() != null;
		boolean checkValidationHandle = ValidationHandle.getInstance() != null;
		boolean checkTrackingFactory = TrackingFactory.getInstance() != null;
		boolean checkDialogExt = DialogExt.getInstance() != null;
		boolean checkAuthUserCase = AuthUserCase.getInstance() != null; // Xử lý đăng nhập
		boolean checkPaymentUserCase = PaymentUserCase.getInstance() != null;
		boolean checkInfoUserCase = InfoUserCase.getInstance() != null;
		boolean checkRetentionTracking = RetentionTracking.getInstance() != null;
		boolean checkTimePlayTracking = TimePlayTracking.getInstance() != null;
		boolean checkTokenManager = TokenManager.getInstance() != null;
		boolean checkNotificationTracking = NotificationTracking.getInstance() != null;
		// Network availability is part of the check, so starting without a connection ends in
		// ERROR; the button click handler then shows the no-internet toast.
		boolean checkNetworkAvailable = NetworkMonitorUtil.getInstance().isNetworkAvailable();
		boolean checkNotificationRepository = NotificationRepository.getInstance().isRepositoryCreated();
		boolean checkTikTokAdapter = TikTokAdapter.getInstance() != null;
		boolean checkTranslateRepository = TranslateRepository.getInstance().isRepositoryCreated();

		// By De Morgan's law this equals the AND of every flag above: one false flag makes the
		// result false.
		return !(!checkTrackingEventUserCase || !checkNetworkMonitorUtil || !checkVliveTracking || !checkHubRepository || !checkAuthRepository
				|| !checkPaymentRepository || !inAppPurchase || !checkAppsFlyer || !checkFacebookAdapter || !checkFirebaseAdapter
				|| !checkRetrofitFactory || !checkErrorCodeHandle || !checkExceptionHandle || !checkStatusCodeHandle
				|| !checkValidationHandle || !checkTrackingFactory || !checkDialogExt || !checkAuthUserCase || !checkPaymentUserCase
				|| !checkInfoUserCase || !checkRetentionTracking|| !checkTimePlayTracking || !checkTokenManager
				|| !checkNotificationTracking|| !checkNetworkAvailable|| !checkTikTokAdapter|| !checkTranslateRepository
				|| !checkNotificationRepository || !checkFacebookSdk);
	}

	/**
	 * Runs only from the app-info callback. The network monitor is registered, the maintenance
	 * request starts and images begin preloading before the state becomes SUCCESS.
	 */
	private void initConfigSdk() {
		// Kiểm tra lần 2 để chắc chắn
		boolean checkOtherInstance = initializationOtherSdk();

		if (!checkOtherInstance) {
			LogExt.logE(TAG, "Sdk Initialization 3 false");
			setStateInitializationSdk(StateInitializeSdk.ERROR);
			return;
		}

		// Config đa ngôn ngữ
		LocaleHelper.getInstance().setLanguageListFromApi();
		LocaleHelper.getInstance().setShowMultilingual();

		// Mở theo dõi network
		NetworkMonitorUtil.getInstance().register();

		// Kiểm tra bao trì của hệ thống
		maintenanceCheck();

		// Load các image trước
		UtilsExt.preloadRewardProfileEventImages();
		// Must come before startActionWhenCreateSdkSuccess and trackingSavedEvents. Before
		// SUCCESS, setLanguage would only save the language again, and the replayed trackingEvent
		// calls would append to eventSave while it is being iterated.
		setStateInitializationSdk(StateInitializeSdk.SUCCESS);
		trackingConfigGame();
		startActionWhenCreateSdkSuccess();
		trackingSavedEvents();

		// The lambda ignores ipResult, so preloadGeoIp runs once the IP request calls back,
		// whatever that result holds.
		PaymentRepository.getInstance().getIpV4Api(ipResult -> {
			UpdateInfoEventUserCase.getInstance().preloadGeoIp();
		});
	}

	/**
	 * Sends the config source under one event name twice: as a Bundle through trackingEvent and as
	 * a JsonObject through trackingVLive.
	 */
	private void trackingConfigGame() {
		String configSource = AppInfoFactory.getInstance().getConfigSource();

		Bundle bundle = new Bundle();
		bundle.putString("type", configSource);

		TrackingFactory.getInstance().trackingEvent("af_config_game", bundle);

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("type", configSource);

		TrackingFactory.getInstance().trackingVLive("af_config_game", jsonObject);
	}

	/**
	 * Runs once SUCCESS is set, and delivers the language saved while initialization was still
	 * running.
	 */
	private void startActionWhenCreateSdkSuccess() {
		NotificationTracking.getInstance().trackingOnSdkCreate();

		// Tracking launchApp
		TrackingEventUserCase.getInstance().trackingAppLaunch();

		// Update language;
		if (languageSdkSave != null) {
			// Now that the state is SUCCESS, this call applies the language instead of saving it;
			// clearing the field afterwards stops it being applied again.
			setLanguage(languageSdkSave);
			languageSdkSave = null;
		}

		// The same device id names the FCM topic subscribed below and is stored in shared
		// preferences.
		String deviceId = UtilsExt.getDeviceIdAllVersion();
		LogExt.logI(TAG, "deviceId: " + deviceId);

		FirebaseMessaging.getInstance().subscribeToTopic(deviceId);

		// luu deviceId
		SharedPreferencesSdk.getInstance().saveDeviceId(deviceId);

		// Tracking version app
		TrackingEventUserCase.getInstance().trackingVersionApp();

		// Track các sự kiện nếu có
		AppsflyerAdapter.getInstance().trackingIfNeed();

		// Update uninstall token lên server
		AppsflyerAdapter.getInstance().updateServerUninstallToken();

		LogExt.logI(TAG, "Complete Initial Tracking");
	}

	/**
	 * Asynchronous: initConfigSdk moves on to SUCCESS without waiting. The callback ignores
	 * maintenanceResource and only calls setPushId.
	 */
	private void maintenanceCheck() {
		// region Logic Check bao trì
		HubRepository.getInstance().getConfigMaintenance(maintenanceResource -> {
			// The push setup waits for the config, which stores the FCM topics it subscribes.
			FirebaseAdapter.getInstance().setPushId();
		});
		// end_region
	}

	/**
	 * View.post runs the block later on the UI thread, so floatingButton is still null right after
	 * this method returns. setActivity passes isShow false, which creates the button without
	 * showing it.
	 */
	private void bindFloatingButton(Activity activity, boolean isShow) {
		Window window = activity.getWindow();
		View decorView = window.getDecorView();
		decorView.post(() -> {
			floatingButton = new FloatingButton(activity);

			if (isShow && Constant.isShowFloatingButton) {
				floatingButton.showFloatingButton(stateInitializationSdk);
			}

			// The handler reads stateInitializationSdk when clicked, not when bound, so one button
			// reacts to every later state change.
			floatingButton.setOnClickListenerImageview(position -> {
				switch (stateInitializationSdk) {
					case LOADING:
						showToastBase(R.string.text_error_create_game);
						break;
					case ERROR:
						boolean networkAvailable = NetworkMonitorUtil.getInstance().isNetworkAvailable();
						// In ERROR with no network the no-internet toast shows; with network, the
						// restart-game toast shows instead.
						showToastBase(!networkAvailable ? R.string.text_error_not_internet : R.string.text_error_restart_game);
						break;
					case SUCCESS:
						String token = TokenManager.getInstance().getAccessToken();

						// Chưa đăng nhập thì yêu cầu đăng nhập
						if (TextUtils.isEmpty(token)) {
							showToastBase(R.string.text_login_required);
						} else {
							AppNavigator.openDashboard(position.first, position.second);
						}
						break;
					default:
						break;
				}
			});
		});
	}

	// Dành cho đa ngôn ngữ
	public void setLanguage(LanguageSdk languageSdk) {
		// Before SUCCESS the language is only saved; startActionWhenCreateSdkSuccess applies it
		// later.
		if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
			languageSdkSave = languageSdk;
			return;
		}

		LocaleHelper.getInstance().setLanguageSdk(languageSdk, true);
	}

	public void setLanguageListener(LanguageListener languageListener) {
		this.languageListener = languageListener;
	}

	public LanguageListener getLanguageListener() {
		return languageListener;
	}

	// SDK VLive Function
	@Deprecated
	public void hideFloatingButton() {
		// Setting the field to null makes the next showFloatingButton bind a fresh button rather
		// than reuse this one.
		if (floatingButton != null) {
			floatingButton.dismiss();
			floatingButton = null;
		}
	}

	@Deprecated
	public void showFloatingButton() {
		// Does nothing when the flag copied from app info is false, or when no usable base
		// activity exists.
		if (!Constant.isShowFloatingButton) {
			return;
		}

		Activity activity = ActivityRetriever.getInstance().getBaseActivity();
		if (activity != null && !activity.isFinishing()) {
			if (floatingButton == null) {
				// With isShow true, the new button is shown from inside the posted block, using
				// the state current at that moment.
				bindFloatingButton(activity, true);
			} else {
				floatingButton.showFloatingButton(stateInitializationSdk);
			}
		}
	}

	public EnvironmentSdk getEnvironment() {
		return environment;
	}

	public void setAuthenticationListener(AuthenticationListener authenticationListener) {
		this.authenticationListener = authenticationListener;
	}

	public AuthenticationListener getAuthenticationListener() {
		return authenticationListener;
	}

	public void login() {
		// LOADING and ERROR each show their own toast and stop; only SUCCESS reaches checkLogin.
		if (stateInitializationSdk == StateInitializeSdk.LOADING) {
			showToastBase(R.string.text_error_create_game);
			return;
		}

		if (stateInitializationSdk == StateInitializeSdk.ERROR) {
			showToastBase(R.string.text_error_restart_game);
			return;
		}

		AuthUserCase.getInstance().checkLogin();
	}

	public void openUpdateInfoEvent() {
		UpdateInfoEventUserCase.getInstance().openUpdateInfoEvent();
	}

	public void setShowLogo(boolean isShow) {
		Constant.isShowLogo = isShow;
	}

	public void setShowBtnClose(boolean isShow) {
		Constant.isShowBtnCloseLogin = isShow;
	}

	public void setShowTextDev(boolean isShow) {
		Constant.isShowDev = isShow;
	}

	public void logout() {
		// Silently does nothing until initialization has succeeded.
		if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
			return;
		}

		AuthUserCase.getInstance().logOut();
	}

	public void payProduct(String productId, String orderIdGame, String featureName) {
		// The product id is logged before the state gate, so it also appears for calls that are
		// then ignored.
		Log.i("PayProduct", "ProductId: " + productId);
		if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
			return;
		}

		PaymentUserCase.getInstance().payProduct(productId, orderIdGame, featureName);
	}

	public void setPaymentListener(PaymentListener paymentListener) {
		this.paymentListener = paymentListener;
	}

	public PaymentListener getPaymentListener() {
		return paymentListener;
	}

	public void setEnvironment(EnvironmentSdk environmentSdk) {
		environment = environmentSdk;
	}

	/**
	 * Two asynchronous steps: request a ReviewInfo, then launch the flow with it. Without a usable
	 * base activity nothing runs and the listener is never called.
	 */
	public void reviewGooglePlay(ReviewGooglePlayListener listener) {
		Activity activity = ActivityRetriever.getInstance().getBaseActivity();
		if (activity != null && !activity.isFinishing()) {
			ReviewManager manager = ReviewManagerFactory.create(activity);
			Task<ReviewInfo> request = manager.requestReviewFlow();
			request.addOnCompleteListener(task -> {
				if (task.isSuccessful()) {
					// We got the ReviewInfo object
					ReviewInfo reviewInfo = task.getResult();
					Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
					flow.addOnCompleteListener(task1 -> {
						// The flow has finished. The API does not indicate whether the user
						// reviewed or not, or even whether the review dialog was shown. Thus, no
						// matter the result, we continue our reviewGooglePlay flow.
						if (listener != null && task1.isSuccessful()) {
							// A flow that launched reports success; a failed launch is reported
							// by the failure listener below.
							listener.reviewGooglePlaySuccessful();
						}
					}).addOnFailureListener(e -> {
						if (listener != null) {
							listener.reviewGooglePlayFailure();
						}
					});
				} else {
					// có lỗi nào thông báo
					// There was some problem, continue regardless of the result.
					ReviewException reviewException = (ReviewException) task.getException();
					// Only the error code is logged; the listener then gets a failure for any
					// unsuccessful request.
					if (reviewException != null) {
						LogExt.logE("ReViewGooglePlay", String.valueOf(reviewException.getErrorCode()));
					}

					if (listener != null) {
						listener.reviewGooglePlayFailure();
					}
				}
			});
		}
	}

	// countdown
	public Boolean isNeedShowCountDown() {
		return CountDownUserCase.getInstance().isNeedShowCountDown();
	}

	public void openCountDown() {
		CountDownUserCase.getInstance().openCountDown();
	}

	// update profile updateInfoEvent
	public Boolean isNeedShowEventProfile() {
		return UpdateInfoEventUserCase.getInstance().isNeedShowEventProfile();
	}

	public void showEventProfile() {
		UpdateInfoEventUserCase.getInstance().showEventProfile();
	}


	public List<ProductInfo> getListProduct() {
		return PaymentUserCase.getInstance().getListProduct();
	}

	/**
	 * Only a button that is showing is rebuilt. The new one is bound and shown with the current
	 * state, provided Constant.isShowFloatingButton is still true.
	 */
	public void resetFloatingButton() {
		if (floatingButton != null && floatingButton.isShowing()) {
			hideFloatingButton();
			showFloatingButton();
		}
	}

	// The events the game tracked before SUCCESS are sent once, in order.
	private void trackingSavedEvents() {
		// Entries with no JsonObject came from the one-argument overload and replay through it;
		// the rest replay with their parameters. Since the state is SUCCESS here, each call sends
		// at once instead of saving.
		for (EventTrackingInfo eventTrackingInfo : eventSave) {
			if (eventTrackingInfo.getJsonObject() == null) {
				trackingEvent(eventTrackingInfo.getNameEvent());
			} else {
				trackingEvent(eventTrackingInfo.getNameEvent(), eventTrackingInfo.getJsonObject());
			}
		}
		// Cleared after the loop, so each buffered event is sent only once.
		eventSave.clear();
	}

	public void setInitStatusListener(InitStatusListener initStatusListener) {
		this.initStatusListener = initStatusListener;
	}


	// Tracking
	public void trackingEvent(String nameEvent) {
		// Before SUCCESS, the event is stored in eventSave and sent when SUCCESS is reached.
		if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
			// Saved without parameters; the null JsonObject is what trackingSavedEvents uses to
			// pick this overload on replay.
			EventTrackingInfo eventTrackingInfo = new EventTrackingInfo();
			eventTrackingInfo.setNameEvent(nameEvent);
			eventSave.add(eventTrackingInfo);
			return;
		}

		// Sent twice: once through TrackingFactory, and once to the VLive user tracker with an
		// empty JsonObject.
		TrackingFactory.getInstance().trackingEvent(nameEvent);
		TrackingEventUserCase.getInstance().trackingEvenVLiveUser(nameEvent, new JsonObject());
	}

	// Truyền tham số
	public void trackingEvent(String nameEVent, JsonObject parameters) {
		if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
			EventTrackingInfo eventTrackingInfo = new EventTrackingInfo();
			eventTrackingInfo.setNameEvent(nameEVent);
			eventTrackingInfo.setJsonObject(parameters);
			eventSave.add(eventTrackingInfo);
			return;
		}

		// TrackingFactory receives the parameters as a Bundle, while the VLive user tracker gets
		// the JsonObject itself.
		Bundle bundle = UtilsExt.toBundle(parameters);
		TrackingFactory.getInstance().trackingEvent(nameEVent, bundle);
		TrackingEventUserCase.getInstance().trackingEvenVLiveUser(nameEVent, parameters);
	}

	/**
	 * This and the tracking methods after it pass straight to TrackingEventUserCase, with no state
	 * gate and no buffering.
	 */
	public void trackingMapLoad(String inputMapName, int inputCurrentLoading, int inputTotalLoading) {
		TrackingEventUserCase.getInstance().trackingMapLoad(inputMapName, inputCurrentLoading, inputTotalLoading);
	}

	public void trackingCharacterCreationStart() {
		TrackingEventUserCase.getInstance().trackingCharacterCreationStart();
	}

	public void trackingCharacterCreationComplete(String inputCharacterName, String inputCreatorId) {
		// Forwards the creator id before the character name, the reverse of this method's own
		// parameter order.
		TrackingEventUserCase.getInstance().trackingCharacterCreationComplete(inputCreatorId, inputCharacterName);
	}

	public void trackingCharacterCreateError(String inputErrorCode, String inputErrorMess) {
		TrackingEventUserCase.getInstance().trackingCharacterCreateError(inputErrorCode, inputErrorMess);
	}

	public void trackingCharacterSelected(String inputCharacterName, String inputCreatorId, String inputServerGroupCode) {
		// Forwards the creator id before the character name, followed by the server group code.
		TrackingEventUserCase.getInstance().trackingCharacterSelected(inputCreatorId, inputCharacterName, inputServerGroupCode);
	}

	public void trackingServerSelected(String inputServerGroupId, String inputServerGroupName) {
		// The callee takes the name first, so the two arguments are reordered here.
		TrackingEventUserCase.getInstance().trackingServerSelected(inputServerGroupName, inputServerGroupId);
	}

	public void trackingPatchStart(String inputPatchId, double inputPatchSize) {
		TrackingEventUserCase.getInstance().trackingPatchStart(inputPatchId, inputPatchSize);
	}

	public void trackingPatchSuccess(int inputPatchId, String inputPatchTime, double inputPatchSize) {
		TrackingEventUserCase.getInstance().trackingPatchSuccess(inputPatchId, inputPatchTime, inputPatchSize);
	}

	public void trackingPatchError(String inputErrorCode, String inputErrorMess, String inputPatchTime) {
		TrackingEventUserCase.getInstance().trackingPatchError(inputErrorCode, inputErrorMess, inputPatchTime);
	}

	public void trackingExtractStart(int inputExtractId, double inputExtractSize) {
		TrackingEventUserCase.getInstance().trackingExtractStart(inputExtractId, inputExtractSize);
	}

	public void trackingExtractFinished(int inputPatchId, String inputPatchName) {
		TrackingEventUserCase.getInstance().trackingExtractFinished(inputPatchId, inputPatchName);
	}


	public void levelUpUser(String userName, String accountId, String level, String openId, String unionId, String functionName) {
		// Silently dropped unless initialization has succeeded; nothing is buffered.
		if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
			return;
		}

		OtherUserCase.getInstance().levelUpUser(userName, accountId, level, openId, unionId, functionName);
	}

	public void mapUser(String userName, String charName, String accountId, String openId, String unionId) {
		// Gated like levelUpUser: calls made before SUCCESS are dropped.
		if (stateInitializationSdk != StateInitializeSdk.SUCCESS) {
			return;
		}

		OtherUserCase.getInstance().mappingUser(userName, charName, accountId, openId, unionId);
	}

	// Mở tài khoản info
	public void openUserInfo() {
		// Checks only for an access token, not the initialization state; a null or empty token
		// shows the login-required toast.
		String token = TokenManager.getInstance().getAccessToken();
		if (TextUtils.isEmpty(token)) {
			showToastBase(R.string.text_login_required);
		} else {
			AppNavigator.openDashboard();
		}
	}
}
