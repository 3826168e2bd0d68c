/*
 * Integer result codes, the JSON keys "retcode" and "message", server base addresses and endpoint
 * paths, plus two request methods. Each method takes an integer API code and string parameters,
 * returns a StatusInfo or throws CodedException, and the second also takes a ProgressListener.
 */
package unnamed;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so these are compile-time constants
     * copied into each caller; changing a value requires recompiling the code that uses it.
     */
    int codeOk = 0;

    int codeInvalidParam = 1;

    int codeNotLoggedIn = 2;

    int codeTokenExpired = 3;

    int codeForbidden = 4;

    int codeNotFound = 5;

    int codeConflict = 6;

    int codeLimitExceeded = 7;

    int codeServerBusy = 8;

    int codeUnavailable = 9;

    int codeRetryLater = 10;

    int codeMaintenance = 11;

    int codeUnsupported = 12;

    String KEY_RETCODE = "retcode";

    String KEY_MESSAGE = "message";

    int codeBadRequest = 100;

    int codeInternalError = 990;

    int codeDatabaseError = 991;

    int codeStorageError = 992;

    int codeNetworkError = 993;

    int codeUnknownServer = 999;

    int codeAccountExists = 601;

    int codeAccountMissing = 602;

    int codeAccountLocked = 603;

    int codeAccountInvalid = 605;

    String baseUrl = "http://wi.vendor.example";
    
    String baseUrlSecondary = "http://wi.partner.example";

    String devBaseUrl = "http://devwi.vendor.example";

    String loginPath = "/mobile/login";

    String createPath = "/create";

    String updatePath = "/update";

    String deletePath = "/delete";

    String listPath = "/list";

    int codeDeviceNotFound = 10000;

    int codeDeviceUnregistered = 10100;

    int codeDeviceBlocked = 10101;

    int codeDeviceOffline = 10102;

    int codeDeviceLimit = 10200;

    int codeClientError = 21000;

    /**
     * This is 20000, not the 999 used for codeUnknownServer, so the two must not be treated as the
     * same result.
     */
    int ERROR_UNKNOWN = 20000;

    // Methods
    StatusInfo createSimpleRequest(int apiCode, String[] params) throws CodedException;

    /**
     * Differs from createSimpleRequest only by the extra ProgressListener argument.
     */
    StatusInfo createRequest(int apiCode, String[] params, ProgressListener progressListener) throws CodedException;
}
