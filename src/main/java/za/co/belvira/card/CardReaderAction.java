/*
 * Names the three actions a card reader can be asked to take.
 */
package za.co.belvira.card;

public enum CardReaderAction {
    INITIALISE,
    READ,
    DISCONNECT
}
