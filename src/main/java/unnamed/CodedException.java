/*
 * Exception that carries an integer code alongside its message, and keeps the message a second
 * time as the detail that getDetail returns.
 */
package unnamed;

public final class CodedException extends Exception {

    private int code;
    private String detail;

    public CodedException(int i, String str) {
        super(str);
        // The -1 and empty defaults are overwritten at once, so both getters report the
        // constructor arguments.
        this.code = -1;
        this.detail = "";

        this.code = i;
        this.detail = str;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final int getCode() {
        return this.code;
    }
}
