package sdk.mobile.core.security.vault.crypto;

/**
 * Outcome of a CryptoUtils call: a status (0 = success) and the bytes it produced.
 */
public class CryptoResult {

    private final int status;
    private final byte[] data;

    public CryptoResult(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }
}
