package za.co.belvira.print.mobile.cn1.printer.slip.bitmap;

import za.co.belvira.print.mobile.cn1.printer.PrinterEncoder;

/**
 * Implementation of {@link PrinterEncoder} for ESC/POS based printers.
 */
public class EscPosCommandEncoder implements PrinterEncoder {

    @Override
    public int encodeFlags(boolean doubleWidth, boolean doubleHeight, boolean bold, boolean underline, boolean small) {
        // The flags are built in a single byte. Because bit 0x80 (underline) sets the sign, the
        // returned int is negative, for example -128 for underline alone.
        byte[] fontCmd = new byte[1];
        fontCmd[0] = 0x00;

        if (doubleWidth) {
            fontCmd[0] |= 0x20;
        }
        if (doubleHeight) {
            fontCmd[0] |= 0x10;
        }
        if (bold) {
            fontCmd[0] |= 0x08;
        }
        if (underline) {
            fontCmd[0] |= 0x80;
        }
        if (small) {
            fontCmd[0] |= 0x01;
        }

        return fontCmd[0];
    }

    @Override
    public byte[] encodeCommand(int cmd, int value, int extra, byte[] size) {
        int len = 0;
        byte[] result = new byte[20];

        switch (cmd) {
            case 0: {
                //Reset the printer
                result[len++] = 0x1B;
                result[len++] = 0x40;
                break;
            }
            case 1: {
                //Feed paper
                result[len++] = 0x1B;
                result[len++] = 0x4A;
                result[len++] = (byte) value;
                break;
            }
            case 2: {
                result[len++] = 0x1D; //set left margin
                result[len++] = 0x4C;
                // The value is split low byte first, as ESC/POS reads it. For example, 300 encodes
                // as 0x2C followed by 0x01.
                result[len++] = (byte) (value % 0x100);
                result[len++] = (byte) (value / 0x100);
                break;
            }
            case 3: {
                result[len++] = 0x1D; //set print zone
                result[len++] = 0x57;
                result[len++] = (byte) (value % 0x100);
                result[len++] = (byte) (value / 0x100);
                break;
            }
            case 4: {
                result[len++] = 0x1D; //reverse print
                result[len++] = 0x42;
                result[len++] = (byte) value;
                break;
            }
            case 5: {
                //line spacing: default when extra is 1, else the given value
                if (1 == extra) {
                    result[len++] = 0x1B;
                    result[len++] = 0x32;
                } else {
                    result[len++] = 0x1B;
                    result[len++] = 0x33;
                    result[len++] = (byte) value;
                }
                break;
            }
            case 6: {
                //set alignment
                result[len++] = 0x1B;
                result[len++] = 0x61;
                result[len++] = (byte) value;
                break;
            }
            case 7: {
                result[len++] = 0x1B;
                result[len++] = 0x47;
                result[len++] = (byte) value;
                break;
            }
            case 9: {
                result[len++] = 0x1B;
                result[len++] = 0x76;
                break;
            }
            case 10: {
                result[len++] = 0x1D;
                result[len++] = 0x77;
                result[len++] = (byte) value;
                break;
            }
            case 11: {
                result[len++] = 0x1D;
                result[len++] = 0x68;
                result[len++] = (byte) value;
                break;
            }
            case 12: {
                result[len++] = 0x1D;
                result[len++] = 0x48;
                result[len++] = (byte) value;
                break;
            }
            case 8: {
                //print barcode
                result[len++] = 0x1D;
                result[len++] = 0x6B;
                result[len++] = (byte) value;
                // Barcode data is not written here. Only the header bytes and extra are.
                result[len++] = (byte) extra;
                break;
            }
            case 13: {
                //set character width and height
                result[len++] = 0x1B;
                result[len++] = 0x21;
                result[len++] = (byte) value;
                break;
            }
        }

        size[0] = (byte) len;

        return result;
    }

}
