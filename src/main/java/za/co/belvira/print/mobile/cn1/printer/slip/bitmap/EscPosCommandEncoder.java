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
        byte[] f = new byte[1];
        f[0] = 0x00;

        if (doubleWidth) {
            f[0] |= 0x20;
        }
        if (doubleHeight) {
            f[0] |= 0x10;
        }
        if (bold) {
            f[0] |= 0x08;
        }
        if (underline) {
            f[0] |= 0x80;
        }
        if (small) {
            f[0] |= 0x01;
        }

        return f[0];
    }

    @Override
    public byte[] encodeCommand(int cmd, int value, int extra, byte[] size) {
        int len = 0;
        byte[] b = new byte[20];

        switch (cmd) {
            case 0: {
                //Reset the printer
                b[len++] = 0x1B;
                b[len++] = 0x40;
                break;
            }
            case 1: {
                //Feed paper
                b[len++] = 0x1B;
                b[len++] = 0x4A;
                b[len++] = (byte) value;
                break;
            }
            case 2: {
                b[len++] = 0x1D; //set left margin
                b[len++] = 0x4C;
                // The value is split low byte first, as ESC/POS reads it. For example, 300 encodes
                // as 0x2C followed by 0x01.
                b[len++] = (byte) (value % 0x100);
                b[len++] = (byte) (value / 0x100);
                break;
            }
            case 3: {
                b[len++] = 0x1D; //set print zone
                b[len++] = 0x57;
                b[len++] = (byte) (value % 0x100);
                b[len++] = (byte) (value / 0x100);
                break;
            }
            case 4: {
                b[len++] = 0x1D; //reverse print
                b[len++] = 0x42;
                b[len++] = (byte) value;
                break;
            }
            case 5: {
                //line spacing: default when extra is 1, else the given value
                if (1 == extra) {
                    b[len++] = 0x1B;
                    b[len++] = 0x32;
                } else {
                    b[len++] = 0x1B;
                    b[len++] = 0x33;
                    b[len++] = (byte) value;
                }
                break;
            }
            case 6: {
                //set alignment
                b[len++] = 0x1B;
                b[len++] = 0x61;
                b[len++] = (byte) value;
                break;
            }
            case 7: {
                b[len++] = 0x1B;
                b[len++] = 0x47;
                b[len++] = (byte) value;
                break;
            }
            case 9: {
                b[len++] = 0x1B;
                b[len++] = 0x76;
                break;
            }
            case 10: {
                b[len++] = 0x1D;
                b[len++] = 0x77;
                b[len++] = (byte) value;
                break;
            }
            case 11: {
                b[len++] = 0x1D;
                b[len++] = 0x68;
                b[len++] = (byte) value;
                break;
            }
            case 12: {
                b[len++] = 0x1D;
                b[len++] = 0x48;
                b[len++] = (byte) value;
                break;
            }
            case 8: {
                //print barcode
                b[len++] = 0x1D;
                b[len++] = 0x6B;
                b[len++] = (byte) value;
                // Barcode data is not written here. Only the header bytes and extra are.
                b[len++] = (byte) extra;
                break;
            }
            case 13: {
                //set character width and height
                b[len++] = 0x1B;
                b[len++] = 0x21;
                b[len++] = (byte) value;
                break;
            }
        }

        size[0] = (byte) len;

        return b;
    }

}
