/*
 * Converts between a string-keyed map and its JSON text; either direction may throw IOException.
 */
package info.quavinia.base.net.httpclient;

import java.io.IOException;
import java.util.Map;

public interface JsonCodec {

    String toUtf8String(Map<String, Object> content) throws IOException;

    Map<String, Object> fromUtf8String(String content) throws IOException;
}
