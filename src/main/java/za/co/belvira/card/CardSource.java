/*
 * Names where card data comes from; only the magnetic strip is defined.
 */
package za.co.belvira.card;

public enum CardSource {
    MAGNETIC_STRIP
}
