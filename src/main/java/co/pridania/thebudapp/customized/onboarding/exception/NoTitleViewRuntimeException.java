package co.pridania.thebudapp.customized.onboarding.exception;

/**
 * An exception to throw if no title view is present in the layout.
 */
public class NoTitleViewRuntimeException extends RuntimeException {
  /**
   * Unchecked, so callers need not declare it; the message is always the same fixed text.
   */
  public NoTitleViewRuntimeException() {
    super("No title View found. Are you sure it exists?");
  }
}
