package info.quavinia.base.net.httpclient;

/**
 * Entry point of the HTTP library: creates sessions and hands out the codecs.
 *
 * @see AbstractHttpClient#forProperties(java.util.Properties)
 */
public interface HttpClient {

    AuthSpecBuilder newAuthSpecBuilder();

    HttpSession createSession();

    HttpSession createSession(AuthSpec authSpec);

    JsonCodec getJsonCodec();

    Base64Codec getBase64Codec();

    JwtCodec getJwtCodec();
}
