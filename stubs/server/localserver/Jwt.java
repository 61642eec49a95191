// Stand-in for the SDK's back-end servers, used by tests and the example game: HS256 JSON Web Tokens.
package localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Jwt {
    private static final Base64.Encoder ENC = Base64.getUrlEncoder().withoutPadding();
    private static final Base64.Decoder DEC = Base64.getUrlDecoder();
    private static final String HEADER = ENC.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));

    private Jwt() {
    }

    static String sign(JsonObject claims, byte[] key) {
        String body = HEADER + "." + ENC.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return body + "." + ENC.encodeToString(hmac(key, body));
    }

    /** The claims if the signature is valid (expiry is not checked here), else null. */
    static JsonObject verify(String token, byte[] key) {
        try {
            String[] parts = token.split("\\.");
            if (parts.length != 3) return null;
            JsonObject header = JsonParser.parseString(new String(DEC.decode(parts[0]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"HS256".equals(header.get("alg").getAsString())) return null;
            byte[] expected = hmac(key, parts[0] + "." + parts[1]);
            if (!MessageDigest.isEqual(expected, DEC.decode(parts[2]))) return null;
            return claims(token);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Decodes the payload without checking the signature (for hosts that want to read a token). */
    public static JsonObject claims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length != 3) throw new IllegalArgumentException("not a JWT");
        return JsonParser.parseString(new String(DEC.decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] hmac(byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
