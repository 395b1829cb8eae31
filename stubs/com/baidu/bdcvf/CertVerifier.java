// Stand-in for the vendor's certificate (signature) verifier, which can't be had: it always refuses.
package com.baidu.bdcvf;

import android.content.Context;

/**
 * Stand-in licence check: every verification fails, so the app's refusal path always runs.
 */
public final class CertVerifier {
    /**
     * the code reported to the listener when verification is refused
     */
    public static final int ERROR_NOT_VERIFIED = -1;
    private static final CertVerifier INSTANCE = new CertVerifier();

    /**
     * Receives the verification result.
     */
    public interface ResultListener {
        void onVerifyOK();

        void onVerifyFail(int code);
    }

    public static CertVerifier getInstance() {
        return INSTANCE;
    }

    /**
     * Always refuses.
     */
    public void verify(Context context, ResultListener listener) {
        listener.onVerifyFail(ERROR_NOT_VERIFIED);
    }
}
