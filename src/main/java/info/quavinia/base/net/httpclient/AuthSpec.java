package info.quavinia.base.net.httpclient;

/**
 * Authentication of a session: a bearer token sent with every request of the session.
 */
public class AuthSpec {

    private final String token;

    AuthSpec(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * The value of the Authorization header, or null when there is no token.
     */
    public String getAuthorizationHeader() {
        return token != null ? "Bearer " + token : null;
    }
}
