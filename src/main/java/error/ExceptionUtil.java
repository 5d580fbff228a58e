package error;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to handle exceptions in various ways
 */
public class ExceptionUtil {

  /**
   * Handle non-recoverable exceptions such as IO and UnknownHostExceptions. Logs the exception and
   * terminates the program
   *
   * @param e exception that has been thrown
   * @param description description of how to handle the error, logged together with the exception
   * @param logger logger used to log the exception and description
   */
  public static void handleCriticalException(final Exception e, final String description,
      final Logger logger) {
    logger.log(Level.SEVERE, description, e);
    // Ends the JVM with status 1, so code after this call in the caller never runs.
    System.exit(1);
  }

  /**
   * Handle non-recoverable exceptions such as IO and UnknownHostExceptions. Prints the exception
   * and terminates the program
   *
   * @param e exception that has been thrown
   * @param description description of how to handle the error (printed before the exception)
   */
  public static void handleCriticalException(final Exception e, final String description) {
    System.err.println(description);
    // The stack trace also goes to System.err, after the description.
    e.printStackTrace();
    System.exit(1);
  }

  /**
   * Handle recoverable exceptions that do not require the program be terminated
   *
   * @param e exception thrown
   * @param description description of how to handle the error
   * @param logger Logger to use to log the error and description
   */
  public static void handleRecoverableException(final Exception e, final String description,
      final Logger logger) {
    // Only logs at WARNING level; the caller carries on.
    logger.log(Level.WARNING, description, e);
  }

  /**
   * The throw also stops instances being made through reflection.
   */
  private ExceptionUtil() {
    // Prevent instances of this utility class from being made.
    throw new UnsupportedOperationException("Utility class");
  }
}
