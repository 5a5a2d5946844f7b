package info.quavinia.base.net.httpclient;

/**
 * Thrown when an error occurs while creating an {@code HttpClient} instance.
 * 
 * @see AbstractHttpClient#forProperties(java.util.Properties)
 */
public class HttpClientCreationException extends Exception {
    
    /**
     * A fixed id, so serialized instances stay readable as long as the class stays
     * serialization-compatible.
     */
    private static final long serialVersionUID = 4250472157004787207L;

    /**
     * Creates a new instance with the specified detail message and cause.
     * 
     * @param message the detail message
     * @param t the cause
     */
    public HttpClientCreationException(String message, Throwable t) {
        // Keeps the underlying failure as the cause for callers that inspect the exception.
        super(message,t);
    }
    
    /**
     * Creates a new instance with the specified detail message.
     *
     * @param message the detail message
     */
    public HttpClientCreationException(String message) {
        super(message);
    }
    
}
