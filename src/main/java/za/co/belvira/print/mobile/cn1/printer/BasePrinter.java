/*
 * Empty abstract base that printer implementations can extend to meet Printer.
 */
package za.co.belvira.print.mobile.cn1.printer;

public abstract class BasePrinter implements Printer {
}
