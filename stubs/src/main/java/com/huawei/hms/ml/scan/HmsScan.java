// Stand-in for HMS Scan's HmsScan: one decoded code (its text) and the code-type flags callers
// pass to the scanner.
package com.huawei.hms.ml.scan;

public class HmsScan {
    /** Every type the decoder reads (0 means no restriction). */
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;
    public static final int DATAMATRIX_SCAN_TYPE = 1 << 1;

    public final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
