/* Stand-in for Codename One's codescan.ScanResult (obfuscated i.a.e): the callback of a scan. */
package com.codename1.i.a;

public interface e {

    /** scanCompleted(contents, formatName, rawBytes) */
    void a(String contents, String formatName, byte[] rawBytes);

    /** scanCanceled */
    void a();

    /** scanError(errorCode, message) */
    void a(int errorCode, String message);
}
