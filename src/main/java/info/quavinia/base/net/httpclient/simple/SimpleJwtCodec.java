/*
 * Parses a JWT string into a JwtToken. The header and payload are decoded from URL-safe Base64 and
 * then parsed as JSON maps, all through the shared client. The signature is kept as its decoded
 * bytes.
 */
package info.quavinia.base.net.httpclient.simple;

import info.quavinia.base.net.httpclient.AbstractHttpClient;
import info.quavinia.base.net.httpclient.JwtCodec;
import info.quavinia.base.net.httpclient.JwtToken;

import java.io.IOException;
import java.util.Map;

public class SimpleJwtCodec implements JwtCodec {

    private final AbstractHttpClient httpClient;

    public SimpleJwtCodec(AbstractHttpClient httpClient) {
        if (httpClient == null) {
            throw new NullPointerException();
        }

        this.httpClient = httpClient;
    }

    @Override
    public JwtToken from(String token) throws IOException {
        // The dot is escaped because split takes a regex. split also drops trailing empty strings,
        // so "a.b." yields two parts and is rejected, while "a..c" yields three parts with an
        // empty middle one.
        String[] jwtParts = token.split("\\.");
        if (jwtParts.length != 3) {
            throw new IllegalArgumentException("Must be able to split token into 3 dot-separated parts");
        }

        Map<String, Object> header = this.parseBase64Json(jwtParts[0]);
        Map<String, Object> payload = this.parseBase64Json(jwtParts[1]);
        // The signature is only decoded; it is not parsed as JSON.
        byte[] signature = this.httpClient.base64DecodeUrlSafe(jwtParts[2]);

        return (new JwtToken())
            .setHeader(header)
            .setPayload(payload)
            .setSignature(signature);
    }

    private Map<String, Object> parseBase64Json(String part) throws IOException {
        // The decoded bytes go straight to the client's JSON parser, with no intermediate string.
        return this.httpClient.jsonBytesToStruct(this.httpClient.base64DecodeUrlSafe(part));
    }
}
