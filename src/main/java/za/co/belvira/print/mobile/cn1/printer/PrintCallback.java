/*
 * Receives one result per report: the command it concerns and its status.
 */
package za.co.belvira.print.mobile.cn1.printer;

import za.co.belvira.print.mobile.cn1.printer.types.PrintCommand;

public interface PrintCallback {
    void onPrintResult(PrintCommand command, PrintStatus status);
}
