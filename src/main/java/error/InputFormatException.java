package error;

/**
 * Exception for when an input from the list of inputs is in the wrong format
 */
public class InputFormatException extends Exception {
  /**
   * A fixed serial version keeps serialized instances compatible across recompiles.
   */
  private static final long serialVersionUID = 8244555873194155174L;

  /**
   * Simple constructor for InputFormatException
   *
   * @param message Message to clarify the exception
   */
  public InputFormatException(String message) {
    super(message);
  }
}
