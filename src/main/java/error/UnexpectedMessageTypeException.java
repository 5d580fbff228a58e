package error;

/**
 * Exception for when a receiver receives a message it is not meant to handle.
 */
public class UnexpectedMessageTypeException extends Exception {
  /**
   * Carries no message; callers pass the description to the handler alongside it.
   */
  private static final long serialVersionUID = 3620630515795350412L;
}
