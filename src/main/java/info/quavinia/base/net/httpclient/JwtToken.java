package info.quavinia.base.net.httpclient;

import java.util.Map;

/**
 * A JWT token (decoded).<br>
 * <br>
 * A JWT token contains the following properties: header, payload and signature, separated by dots:
 * {@code header}.{@code payload}.{@code signature}<br>
 * <br>
 * The header and payload are JSON objects, while the signature is represented as a byte array.
 */
public class JwtToken {

    /**
     * header claims
     */
    private Map<String,Object> header;

    /**
     * payload claims
     */
    private Map<String,Object> payload;

    /**
     * token signature
     */
    private byte[] signature; 
    
    /**
     * Creates an instance.
     */
    public JwtToken() {}

    /**
     * Gets the header.
     * 
     * @return the header
     */
    public Map<String, Object> getHeader() {
        return header;
    }

    /**
     * Sets the header.
     * 
     * @param header a {@code java.util.Map<java.lang.String, java.lang.Object>} instance containing claims for the token header.
     * @return this instance
     */
    public JwtToken setHeader(Map<String, Object> header) {
        // The map is stored as given, not copied. Later changes to it by the caller show through
        // in this token.
        this.header = header;
        return this;
    }

    /**
     * Gets the payload.
     * 
     * @return the payload
     */
    public Map<String, Object> getPayload() {
        return payload;
    }

    /**
     * Sets the payload.
     * 
     * @param payload a {@code java.util.Map<java.lang.String, java.lang.Object>} instance containing claims for the token payload.
     * @return this instance
     */
    public JwtToken setPayload(Map<String, Object> payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Gets the signature.
     * 
     * @return the signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Sets the signature.
     * 
     * @param signature token signature as a byte array.
     * @return this instance
     */
    public JwtToken setSignature(byte[] signature) {
        // The array reference is stored as given. Changing its bytes afterwards changes the
        // token's signature.
        this.signature = signature;
        return this;
    }
    
    /**
     * Example: an empty header and payload with a 32-byte signature prints "JwtToken{header={},
     * payload={}, signature.length=32}".
     */
    @Override
    public String toString() {
        
        final StringBuilder builder = new StringBuilder();
        builder.append("JwtToken{");
        builder.append("header=");
        builder.append(header != null ? header.toString() : header);
        builder.append(", payload=");
        builder.append(payload != null ? payload.toString() : payload);
        builder.append(", signature.length=");
        // Only the length of the signature is printed, never its bytes. A null header, payload or
        // signature prints as "null".
        builder.append(signature != null ?  signature.length : signature);
        builder.append("}");
        
        return builder.toString();
    }
}
