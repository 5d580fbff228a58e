package error;

/**
 * Exception when trying to send a message to an unknown host
 */
public class UnknownAddressException extends Exception {
  /**
   * A fixed serial version keeps serialized instances compatible across recompiles.
   */
  private static final long serialVersionUID = -7512455856491030034L;

  /**
   * Simple constructor for exception
   *
   * @param message Message to clarify exception
   */
  public UnknownAddressException(String message) {
    super(message);
  }
}
