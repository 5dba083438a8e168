package za.co.belvira.print.mobile.cn1.printer.impl.woosim;

import za.co.belvira.print.mobile.cn1.printer.receipt.ReceiptPrinter;

/**
 * Woosim Bluetooth printers take the same ESC/POS commands as the receipt printer, native barcodes
 * and QR codes included; the bonded device is found by the model name "Woosim".
 */
public class WoosimPrinter extends ReceiptPrinter {
}
