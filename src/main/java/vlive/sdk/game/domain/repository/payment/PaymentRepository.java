/*
 * Wraps PaymentApi calls for IP lookup, geo lookup and in-app order creation and confirmation, and
 * turns each reply into a Resource handed to a caller's Consumer. getInstance returns a single
 * lazily built instance. Its API proxy is created once in the constructor and stays null when
 * RetrofitFactory yields no Retrofit. Every request goes through the inherited callApi, whose
 * callback receives a Resource carrying a Status. The order calls read the access token from
 * tokenManager and post a JSON body, and a server reply counts as success only when its code is 0.
 */
package vlive.sdk.game.domain.repository.payment;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

import vlive.sdk.game.callback.Consumer;
import vlive.sdk.game.domain.RetrofitFactory;
import vlive.sdk.game.domain.base.BaseRepository;
import vlive.sdk.game.domain.base.BaseResponse;
import vlive.sdk.game.domain.model.Resource;
import vlive.sdk.game.enumext.Status;
import vlive.sdk.game.model.CreateOrderWrapper;
import vlive.sdk.game.model.GeoIpWrapper;
import vlive.sdk.game.utils.SharedPreferencesSdk;

public class PaymentRepository extends BaseRepository {
    private static PaymentRepository paymentRepository;
    private PaymentApi paymentApi;
    /**
     * False when the constructor found no Retrofit instance; the methods that call paymentApi need
     * this to be true.
     */
    @Override
    public boolean isRepositoryCreated() {
        return paymentApi != null;
    }

    public static PaymentRepository getInstance() {
        if (paymentRepository == null) {
            paymentRepository = new PaymentRepository();
        }
        return paymentRepository;
    }

    public PaymentRepository() {
        final Retrofit retrofit = RetrofitFactory.getInstance().PaymentApiRepository();
        // Leaves paymentApi null, so isRepositoryCreated reports false and getIpV4Api does
        // nothing.
        if(retrofit == null) return;
        paymentApi = retrofit.create(PaymentApi.class);
    }

    /**
     * Fire-and-forget form: the IP is still stored, but no result is reported to anyone.
     */
    public void getIpV4Api() {
        getIpV4Api(null);
    }

    public void getIpV4Api(Consumer<Resource<String>> consumer) {
        if (paymentApi == null) return;
        // Only SUCCESS and ERROR are handled, so a LOADING status neither stores nor reports
        // anything.
        callApi(paymentApi.getIpV4(), (result) -> {
            if (result.getStatus() == Status.SUCCESS) {
                // A blank reply is stored as an empty string, and the consumer receives whatever
                // the preferences return afterwards, not the raw reply.
                if (!TextUtils.isEmpty(result.getData())) {
                    SharedPreferencesSdk.getInstance().saveIpV4(result.getData());
                } else {
                    SharedPreferencesSdk.getInstance().saveIpV4("");
                }
                if (consumer != null) {
                    consumer.accept(Resource.success(SharedPreferencesSdk.getInstance().getIpV4()));
                }
            }
            if (result.getStatus() == Status.ERROR) {
                // Clears any earlier stored IP, so a failure leaves it empty rather than stale.
                SharedPreferencesSdk.getInstance().saveIpV4("");
                if (consumer != null) {
                    consumer.accept(Resource.errorToast(""));
                }
            }
        });
    }

    public void getGeoIp(Consumer<Resource<GeoIpWrapper>> consumer) {
        // An empty address fails at once with an error-toast resource, and no request is sent.
        String ipAddress = getIpV4();
        // check ipAddress
        if (TextUtils.isEmpty(ipAddress)) {
            consumer.accept(Resource.errorToast(""));
            return;
        }
        Map<String, String> body = new HashMap<>();
        // The geo service receives the IP as a JSON object with the single key clientIp.
        body.put("clientIp", ipAddress);
        callApi(paymentApi.getGeoIp(body), (result) -> {
            // Unlike the order calls, this forwards all three statuses, so the consumer may also
            // see a loading state.
            switch (result.getStatus()) {
                case SUCCESS:
                    consumer.accept(Resource.success(result.getData()));
                    break;
                case ERROR:
                    consumer.accept(Resource.errorToast(""));
                    break;
                case LOADING:
                    consumer.accept(Resource.loading());
            }
        });
    }

    public void createPayment(
            String makerCode,
            String characterId,
            String serverId,
            Consumer<Resource<CreateOrderWrapper>> consumer
    ) {
        String jwt = tokenManager.getAccessToken();
        // Without an access token the method returns silently and the consumer is never called.
        if(TextUtils.isEmpty(jwt)) return;
        Map<String, String> params = new HashMap<>();
        params.put("jwt", jwt);
        params.put("makercode", makerCode);
        params.put("characterId", characterId);
        params.put("serverId", serverId);
        params.put("os", getPlatformOS());
        // The same client id is sent under both cid and client_id.
        params.put("cid", getClientId());
        params.put("client_id", getClientId());

        RequestBody body =
                RequestBody.create(new JSONObject(params).toString(), MediaType.get("application/json; charset=utf-8"));
        callApi(paymentApi.createPayment(body), (result) -> {
            switch (result.getStatus()) {
                case SUCCESS:
                    BaseResponse<CreateOrderWrapper>  response = result.getData();
                    // A transport-level success can still be a server-side rejection. Only code 0
                    // yields success; any other code becomes an error carrying the server message.
                    if (response.getCode() == 0) {
                        consumer.accept(Resource.success(response.getData()));
                    } else {
                        consumer.accept(Resource.error(response.getMessage()));
                    }
                    break;
                case ERROR:
                    // Transport failures go to the inherited handleError, which is given the
                    // consumer to report through.
                    handleError(result, consumer);
                    break;
            }
        });
    }

    public void confirmPayment(
            String transId,
            Purchase purchase,
            String characterId,
            String serverId,
            Consumer<Resource<String>> consumer
            ) {
        String jwt = tokenManager.getAccessToken();
        if(TextUtils.isEmpty(jwt)) return;
        Map<String, String> params = new HashMap<>();
        params.put("jwt", jwt);
        params.put("transId", transId);
        // The billing purchase token is sent under the key b_code.
        params.put("b_code", purchase.getPurchaseToken());
        params.put("characterId", characterId);
        params.put("serverId", serverId);
        params.put("os", getPlatformOS());
        params.put("cid", getClientId());
        params.put("client_id", getClientId());

        // Only the first product id becomes makercode, and with no products the key is left out of
        // the body.
        if (!purchase.getProducts().isEmpty()) {
            params.put("makercode", purchase.getProducts().get(0));
        }

        RequestBody body =
                RequestBody.create(new JSONObject(params).toString(), MediaType.get("application/json; charset=utf-8"));
        callApi(paymentApi.confirmPayment(body), (result) -> {
            switch (result.getStatus()) {
                case SUCCESS:
                    BaseResponse<Object>  response = result.getData();
                    if (response.getCode() == 0) {
                        // On success the consumer receives the server's message string rather than
                        // a data payload.
                        consumer.accept(Resource.success(response.getMessage()));
                    } else {
                        consumer.accept(Resource.error(response.getMessage()));
                    }
                    break;
                case ERROR:
                    // Transport failures yield an error with no message, unlike createPayment,
                    // which goes through handleError.
                    consumer.accept(Resource.error());
                    break;
            }
        });
    }
}
