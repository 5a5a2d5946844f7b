package co.pridania.thebudapp.customized.subscaleview.decoder;

/**
 * Interface for image decoding classes, allowing the default implementation to be overridden.
 */
public interface DecoderFactory<T> {

    /**
     * Create a new instance of the decoder class.
     * @return A new instance of your decoder class, which must be a class implementing either {@link ImageDecoder} or {@link ImageRegionDecoder}
     * depending on the use to which the factory is being put.
     * @throws IllegalAccessException If an exception is thrown creating the class.
     * @throws InstantiationException If an exception is thrown creating the class.
     */
    T make() throws IllegalAccessException, InstantiationException;
}
