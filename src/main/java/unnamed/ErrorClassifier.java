/*
 * Treats only a CodedException with code 602, 603 or 605 as retryable; any other exception,
 * including null, gives false.
 */
package unnamed;

public final class ErrorClassifier {
    public static boolean isRetryableError(Exception exception) {
        if (!(exception instanceof CodedException)) {
            return false;
        }

        int code = ((CodedException) exception).getCode();

        return code == 603
                || code == 602
                || code == 605;
    }
}
