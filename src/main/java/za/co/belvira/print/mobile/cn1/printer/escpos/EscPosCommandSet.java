package za.co.belvira.print.mobile.cn1.printer.escpos;

import za.co.belvira.print.mobile.cn1.printer.PrinterEncoder;

/**
 * Flag bits and fixed byte sequences for the ESC/POS driver; encodeCommand returns a 20-byte buffer
 * whose used length goes back through size[0].
 */
public class EscPosCommandSet implements PrinterEncoder {

    /*
     * Encode print job flags into printer command code
     * */
    @Override
    public int encodeFlags(boolean doubleWidth, boolean doubleHeight, boolean bold, boolean underline, boolean small) {
        /* FONT FLAGS : [ Dbl Width | Dbl Height | Bold | Underline | Small ] */
        byte[] fontCmd = {0x00};

        if (doubleWidth) fontCmd[0] |= 0x20;
        if (doubleHeight) fontCmd[0] |= 0x10;
        if (bold) fontCmd[0] |= 0x08;
        if (underline) fontCmd[0] |= 0x80;
        if (small) fontCmd[0] |= 0x01;

        // The flags are built in a byte, so 0x80 makes the result negative when widened to int;
        // all five set gives 0xB9, returned as -71.
        return fontCmd[0];
    }

    /*
     * Encode ASCII command for printer
     * */
    @Override
    public byte[] encodeCommand(int cmd, int value, int extra, byte[] size) {
        byte result[] = new byte[20];
        // Two bytes is the default, used by the cases that carry no parameter.
        int cnt = 2;

        // cmd selects the command sequence; its length is returned in size[0]
        switch (cmd) {
            case 1:
                result[0] = 27;
                result[1] = 74;
                result[2] = (byte) value;
                cnt = 3;
                break;

            case 2:
                result[0] = 29;
                result[1] = 76;
                // Little-endian split into low and high byte; 600 gives 88 and 2. Values from 65536
                // up lose their high bits in the byte casts.
                result[2] = (byte) (value % 256);
                result[3] = (byte) (value / 256);
                cnt = 4;
                break;

            case 3:
                result[0] = 29;
                result[1] = 87;
                result[2] = (byte) (value % 256);
                result[3] = (byte) (value / 256);
                cnt = 4;
                break;

            case 0:
                result[0] = 27;
                result[1] = 64;
                break;

            case 4:
                result[0] = 29;
                result[1] = 66;
                result[2] = (byte) value;
                cnt = 3;
                break;

            case 5:
                // extra 1 picks the two-byte form; any other value sends the three-byte form
                // with value as its parameter.
                if (1 == extra) {
                    result[0] = 27;
                    result[1] = 50;
                } else {
                    result[0] = 27;
                    result[1] = 51;
                    result[2] = (byte) (value);
                    cnt = 3;
                }
                break;

            case 6:
                result[0] = 27;
                result[1] = 97;
                result[2] = (byte) value;    // position
                cnt = 3;
                break;

            case 7:
                result[0] = 27;
                result[1] = 0x47;
                result[2] = (byte) value;    // font style
                cnt = 3;
                break;

            case 8:
                result[0] = 29;
                result[1] = 107;
                result[2] = (byte) value;    // codeType
                // Here extra carries the data length and is cut to one byte.
                result[3] = (byte) extra;     // dataLen
                cnt = 4;
                break;

            case 9:
                result[0] = 27;
                result[1] = 118;
                break;

            case 10:
                result[0] = 29;
                result[1] = 0x77;
                result[2] = (byte) value; // width
                cnt = 3;
                break;

            case 11:
                result[0] = 29;
                result[1] = 0x68;
                result[2] = (byte) value;    // height
                cnt = 3;
                break;

            case 12:
                result[0] = 29;
                result[1] = 0x48;
                result[2] = (byte) value;    // text position
                cnt = 3;
                break;

            case 13:
                result[0] = 27;
                result[1] = 33;
                result[2] = (byte) value;    // font style
                cnt = 3;
                break;

            default:
                // An unknown cmd reports length 0, so callers should send nothing; the buffer is
                // still returned, all zero.
                cnt = 0;
                break;
        }

        // Callers must pass size with at least one element; lengths are at most 4, so the byte
        // cast is lossless.
        size[0] = (byte) cnt;

        return result;
    }
}
