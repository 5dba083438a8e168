/* Stand-in for Codename One's codescan.ScanResult: the callback of a scan. */
package com.codename1.codescan;

public interface ScanResult {

    void scanCompleted(String contents, String formatName, byte[] rawBytes);

    void scanCanceled();

    void scanError(int errorCode, String message);
}
