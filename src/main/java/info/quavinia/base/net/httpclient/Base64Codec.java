/*
 * Converts bytes to Base64 text and back, reading the regular or URL-safe alphabet.
 */
package info.quavinia.base.net.httpclient;

import java.io.IOException;

public interface Base64Codec {

    String toString(byte[] payload) throws IOException;

    byte[] fromRegularString(String payload) throws IOException;

    byte[] fromUrlSafeString(String payload) throws IOException;
}
