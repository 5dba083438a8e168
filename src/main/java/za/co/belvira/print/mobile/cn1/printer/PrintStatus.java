/*
 * Outcomes a print callback can receive: job, Bluetooth and printer states.
 */
package za.co.belvira.print.mobile.cn1.printer;

public enum PrintStatus {
    SUCCESS,
    ERROR,
    PRINTING,
    
    BT_CONNECTED,
    BT_FAILED,
    
    PRINTER_ERROR,
    PRINTER_NOPAPER,
    PRINTER_OK,
    PRINTER_VOLTAGE_ERROR,
    PRINTER_OVERHEAT,
}
