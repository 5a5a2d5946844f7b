// Stand-in for the Icepick library (icepick); not the library itself.
package icepick;

/** Custom bundling of one field type; the injectors keep a map of them by field name. */
public interface Bundler<T> {
}
