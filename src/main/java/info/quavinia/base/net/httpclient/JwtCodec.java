package info.quavinia.base.net.httpclient;

import java.io.IOException;

public interface JwtCodec {

    /**
     * Decodes a token of the form {@code header.payload.signature}.
     */
    JwtToken from(String token) throws IOException;
}
