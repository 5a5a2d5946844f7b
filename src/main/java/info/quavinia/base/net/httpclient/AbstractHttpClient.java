package info.quavinia.base.net.httpclient;

import info.quavinia.base.net.httpclient.simple.SimpleBase64Codec;
import info.quavinia.base.net.httpclient.simple.SimpleHttpCall;
import info.quavinia.base.net.httpclient.simple.SimpleHttpSession;
import info.quavinia.base.net.httpclient.simple.SimpleJsonCodec;
import info.quavinia.base.net.httpclient.simple.SimpleJwtCodec;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * {@link HttpClient} implementations will extend this class.
 */
public abstract class AbstractHttpClient implements HttpClient {

    public static final String CLIENT_CLASS_PROPERTY = "base.net.httpclient.class";
    public static final String KEYSTORE_PROPERTY = "base.net.httpclient.keystore";
    
    private final JsonCodec jsonCodec;
    private final Base64Codec base64Codec;
    private final JwtCodec jwtCodec;
    
    /**
     * Each codec receives this client before the subclass constructor has run. Codec constructors
     * must therefore not call the abstract conversion methods.
     */
    public AbstractHttpClient() {
        jsonCodec = new SimpleJsonCodec(this);
        base64Codec = new SimpleBase64Codec(this);
        jwtCodec = new SimpleJwtCodec(this);
    }

    /**
     * Factory method for {@link HttpClient}.<br>
     * <br>
     * {@code properties} must contain the following entries:
     * <ul>
     * <li>{@link AbstractHttpClient#CLIENT_CLASS_PROPERTY} : the fully qualified name of the client class, must be a class extending {@link AbstractHttpClient}</li>
     * <li>{@link AbstractHttpClient#KEYSTORE_PROPERTY} : optional, the keystore used by the client; without it https connections will fail.</li>
     * </ul>
     *
     * @param properties a {@code java.util.Properties} instance used for configuring the client
     * @return a new instance
     */
    public static HttpClient forProperties(Properties properties) throws HttpClientCreationException {

        // A missing class property throws an unchecked RuntimeException, not the declared
        // HttpClientCreationException. Callers that catch only the declared exception will not see
        // it.
        if (!properties.containsKey(CLIENT_CLASS_PROPERTY)){
            throw new RuntimeException(String.format("Properties must contain at the minimum a value for property %s", CLIENT_CLASS_PROPERTY));
        }

        final String clazzName = properties.getProperty(CLIENT_CLASS_PROPERTY);
        try {

            // Class.forName initializes the named class, so its static initializers run even if
            // the subclass check below rejects it.
            final Class<?> clazz = Class.forName(clazzName);
            
            // The check comes before instantiation, so a class outside the hierarchy is rejected
            // without its constructor ever running.
            if (!AbstractHttpClient.class.isAssignableFrom(clazz)) {
            	throw new HttpClientCreationException(String.format("HttpClient class %s must be a subclass of %s", clazzName, AbstractHttpClient.class));
            }
            
            // A missing keystore only prints a warning, and the client is still created.
            if (!properties.containsKey(KEYSTORE_PROPERTY)) {
                System.err.println("No keystore specified, https connections will fail");
            }

            // Subclasses must declare a constructor taking Properties. A class with only a no-arg
            // constructor fails here with NoSuchMethodException, which is rethrown as
            // HttpClientCreationException.
            final Constructor<?> constructcor = clazz.getDeclaredConstructor(Properties.class);
            return (AbstractHttpClient)constructcor.newInstance(properties);
            
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // The caught exception is only printed. The thrown exception carries just the class
            // name, with no cause attached.
            e.printStackTrace();
            throw new HttpClientCreationException(String.format("Error creating HttpClient based on class %s", clazzName));
        }
        
    }
    
    @Override
    public AuthSpecBuilder newAuthSpecBuilder() {
        return new AuthSpecBuilder();
    }

    @Override
    public HttpSession createSession() {
        // Passes a null auth spec.
        return new SimpleHttpSession(this, null);
    }

    @Override
    public HttpSession createSession(AuthSpec authSpec) {
        return new SimpleHttpSession(this, authSpec);
    }

    @Override
    public JsonCodec getJsonCodec() {
        return jsonCodec;
    }

    @Override
    public Base64Codec getBase64Codec() {
        return base64Codec;
    }

    @Override
    public JwtCodec getJwtCodec() {
        return jwtCodec;
    }

    /**
     * Executes a HTTP request.
     * 
     * @param httpCall a {@link SimpleHttpCall} to execute
     * @param callback a {@link HttpCallback} which will be notified whenever the request is executed.
     */
    public abstract void executeSync(SimpleHttpCall httpCall, HttpCallback callback);

    /**
     * Executes a HTTP request asynchronously.
     *
     * @param httpCall a {@link SimpleHttpCall} to execute
     * @param callback a {@link HttpCallback} which will be notified whenever the request is executed.
     */
    public abstract void executeAsync(SimpleHttpCall httpCall, HttpCallback callback);

    /**
     * Converts a {@code java.util.List} to a JSON string.
     * 
     * @param struct a {@code List} instance
     * @return a JSON string
     * @throws IOException if a conversion error occurs
     */
    public abstract String listToJsonString(List<?> struct) throws IOException;

    /**
     * Converts a JSON string to a struct.
     * @param json the JSON string to be converted to a struct
     * @return the struct
     * @throws IOException if a conversion error occurs
     */
    public abstract Map<String, Object> jsonStringToStruct(String json) throws IOException;
    
    /**
     * Converts a JSON string provided as a byte array to a struct.
     * @param json a byte array containing the JSON string to be converted to a struct
     * @return the struct
     * @throws IOException if a conversion error occurs
     */
    public abstract Map<String, Object> jsonBytesToStruct(byte[] json) throws IOException;
    
    /**
     * Converts a struct to a JSON string.
     * @param struct a struct to be converted.
     * @return a JSON string.
     * @throws IOException if a conversion error occurs
     */
    public abstract String structToJsonString(Map<String, Object> struct) throws IOException;

    /**
     * Converts a struct to a JSON object represented as a byte array.
     * @param struct a struct to be converted.
     * @return a byte array containing the JSON string.
     * @throws IOException if a conversion error occurs
     */
    public abstract byte[] structToJsonBytes(Map<String, Object> struct) throws IOException;
    
    /**
     * Performs base64 encoding.
     * 
     * @param input byte array containing the data to be encoded.
     * @return a String containing the base64 encoded data.
     * @throws IOException on encoding error.
     */
    public abstract String base64Encode(byte[] input) throws IOException;

    /**
     * Performs base64 url-safe decoding.
     * 
     * @param input a String encoded with the url-safe base64 scheme
     * @return a byte array containing the decoded data.
     * @throws IOException on decoding error;
     */
    public abstract byte[] base64DecodeUrlSafe(String input) throws IOException;
    
    /**
     * Performs base64 regular decoding.
     * 
     * @param input a String encoded with the regular base64 scheme
     * @return a byte array containing the decoded data.
     * @throws IOException on decoding error;
     */
    public abstract byte[] base64DecodeRegular(String input) throws IOException;

}
