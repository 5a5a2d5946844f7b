/*
 * Collects an optional token and builds an AuthSpec; a token never set stays null.
 */
package info.quavinia.base.net.httpclient;

public class AuthSpecBuilder {

    private String token;

    public AuthSpecBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public AuthSpec build() {
        return new AuthSpec(token);
    }
}
