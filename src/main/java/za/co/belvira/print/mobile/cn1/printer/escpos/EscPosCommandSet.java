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
    public int encodeFlags(boolean colour, boolean duplicate, boolean doubleWidth, boolean doubleHeight, boolean underline) {
        /* FONT FLAGS : [ Color | Dup | Dbl Width | xbl Height | Underline ] */
        byte[] fontCmd = {0x00};

        if (colour) fontCmd[0] |= 0x20;
        if (duplicate) fontCmd[0] |= 0x10;
        if (doubleWidth) fontCmd[0] |= 0x08;
        if (doubleHeight) fontCmd[0] |= 0x80;
        if (underline) fontCmd[0] |= 0x01;

        // The flags are built in a byte, so 0x80 makes the result negative when widened to int;
        // all five set gives 0xB9, returned as -71.
        return fontCmd[0];
    }

    /*
     * Encode ASCII command for printer
     * */
    @Override
    public byte[] encodeCommand(int cmd, int alignment, int fontSize, byte[] size) {
        byte result[] = new byte[20];
        // Two bytes is the default, used by the cases that carry no parameter.
        int cnt = 2;

        // cmd selects the command sequence; its length is returned in size[0]
        switch (cmd) {
            case 1:
                result[0] = 27;
                result[1] = 74;
                result[2] = (byte) alignment;
                cnt = 3;
                break;

            case 2:
                result[0] = 29;
                result[1] = 76;
                // Little-endian split into low and high byte; 600 gives 88 and 2. Values from 65536
                // up lose their high bits in the byte casts.
                result[2] = (byte) (alignment % 256);
                result[3] = (byte) (alignment / 256);
                cnt = 4;
                break;

            case 3:
                result[0] = 29;
                result[1] = 87;
                result[2] = (byte) (alignment % 256);
                result[3] = (byte) (alignment / 256);
                cnt = 4;
                break;

            case 0:
                result[0] = 27;
                result[1] = 64;
                break;

            case 4:
                result[0] = 29;
                result[1] = 66;
                result[2] = (byte) alignment;
                cnt = 3;
                break;

            case 5:
                // fontSize 1 picks the two-byte form; any other value sends the three-byte form
                // with alignment as its parameter.
                if (1 == fontSize) {
                    result[0] = 27;
                    result[1] = 50;
                } else {
                    result[0] = 27;
                    result[1] = 51;
                    result[2] = (byte) (alignment);
                    cnt = 3;
                }
                break;

            case 6:
                result[0] = 27;
                result[1] = 97;
                result[2] = (byte) alignment;    // position
                cnt = 3;
                break;

            case 7:
                result[0] = 27;
                result[1] = 0x47;
                result[2] = (byte) alignment;    // font style
                cnt = 3;
                break;

            case 8:
                result[0] = 29;
                result[1] = 107;
                result[2] = (byte) alignment;    // codeType
                // Here fontSize carries a length, not a size, and is cut to one byte.
                result[3] = (byte) fontSize;     // dataLen
                cnt = 4;
                break;

            case 9:
                result[0] = 27;
                result[1] = 118;
                break;

            case 10:
                result[0] = 29;
                result[1] = 0x77;
                result[2] = (byte) alignment; // width
                cnt = 3;
                break;

            case 11:
                result[0] = 29;
                result[1] = 0x68;
                result[2] = (byte) alignment;    // height
                cnt = 3;
                break;

            case 12:
                result[0] = 29;
                result[1] = 0x48;
                result[2] = (byte) alignment;    // text position
                cnt = 3;
                break;

            case 13:
                result[0] = 27;
                result[1] = 33;
                result[2] = (byte) alignment;    // font style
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
