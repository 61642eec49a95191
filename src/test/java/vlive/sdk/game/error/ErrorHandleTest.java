/*
 * Maps each failure kind to its user-facing text through three singletons: ErrorCodeHandle for
 * server error codes, StatusCodeHandle for HTTP statuses and ExceptionHandle for thrown
 * exceptions. The expected texts are read from the SDK's localized context, which startGame sets
 * up even when init fails against a stopped server.
 */
package vlive.sdk.game.error;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import vlive.sdk.game.R;
import vlive.sdk.game.domain.model.ErrorResource;
import vlive.sdk.game.enumext.TypeShowError;
import vlive.sdk.game.example.DeviceHost;
import vlive.sdk.game.utils.ActivityRetriever;

// The messages every failed call ends in.
@RunWith(RobolectricTestRunner.class)
public class ErrorHandleTest {

    @Test
    public void serverCodesStatusesAndExceptionsMapToTheirTexts() {
        DeviceHost host = new DeviceHost(false);
        host.startGame(); // the SDK's localized context, whatever the outcome
        Context context = ActivityRetriever.getInstance().getContextLocal();

        List<ErrorResource> codes = new ArrayList<>();
        // Code 42 has its own text whatever the server says. Unknown 777 shows the server's
        // message, and with an empty message it falls back to the default text.
        ErrorCodeHandle.getInstance().getErrorCodeNotification(42, "Wrong username or password", codes::add);
        ErrorCodeHandle.getInstance().getErrorCodeNotification(777, "Server says no", codes::add);
        ErrorCodeHandle.getInstance().getErrorCodeNotification(777, "", codes::add);
        assertEquals(context.getString(R.string.text_error_code_42), codes.get(0).getMessage());
        assertEquals("Server says no", codes.get(1).getMessage());
        assertEquals(context.getString(R.string.text_error_code_default), codes.get(2).getMessage());
        assertEquals(TypeShowError.Toast, codes.get(0).getTypeShowError());

        StatusCodeHandle status = StatusCodeHandle.getInstance();
        // 404 and 503 have their own texts; 401 has none, so it gets the default.
        assertEquals(context.getString(R.string.text_status_code_404), status.getStatusCodeNotification(404).getMessage());
        assertEquals(context.getString(R.string.text_status_code_503), status.getStatusCodeNotification(503).getMessage());
        assertEquals(context.getString(R.string.text_status_code_default), status.getStatusCodeNotification(401).getMessage());

        ExceptionHandle exceptions = ExceptionHandle.getInstance();
        // UnknownHostException and ConnectException share the unknown-host text, although
        // ConnectException is an IOException and a plain IOException gets the default. A
        // JsonSyntaxException that wraps an IllegalStateException counts as malformed JSON, not as
        // an illegal state.
        assertEquals(context.getString(R.string.text_unknown_host_exception), exceptions.getErrorExceptionNotification(new UnknownHostException()));
        assertEquals(context.getString(R.string.text_unknown_host_exception), exceptions.getErrorExceptionNotification(new ConnectException()));
        assertEquals(context.getString(R.string.text_unknown_time_out), exceptions.getErrorExceptionNotification(new SocketTimeoutException()));
        assertEquals(context.getString(R.string.text_malformed_json_exception),
                exceptions.getErrorExceptionNotification(new JsonSyntaxException(new IllegalStateException("Expected BEGIN_OBJECT"))));
        assertEquals(context.getString(R.string.text_illegal_state_exception), exceptions.getErrorExceptionNotification(new IllegalStateException()));
        assertEquals(context.getString(R.string.text_exception_default), exceptions.getErrorExceptionNotification(new IOException("reset")));
        host.stop();
    }
}
