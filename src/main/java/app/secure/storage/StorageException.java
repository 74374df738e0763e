package app.secure.storage;

/**
 * Secure Storage exception
 *
 * Carries an error code and an optional nested exception.
 */
public class StorageException extends Exception {
    /**
     * Error code; callers branch on it, as loadStore does for -4305.
     */
    private final int code;

    public StorageException(int code) {
        this(code, null);
    }

    public StorageException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() { return code; }
}
