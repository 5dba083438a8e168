package za.co.belvira.print.mobile.cn1.printer.receipt;

import java.io.ByteArrayOutputStream;

import za.co.belvira.print.mobile.cn1.printer.PrinterEncoder;

/**
 * Same flag and command encoding as the ESC/POS set, plus static builders for barcodes, QR codes
 * and line feeds.
 */
public class PrinterCommands implements PrinterEncoder {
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

        return fontCmd[0];
    }

    /*
     * Encode ASCII command for printer
     * */
    @Override
    public byte[] encodeCommand(int cmd, int value, int extra, byte[] size) {
        byte result[] = new byte[20];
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
                cnt = 0;
                break;
        }

        size[0] = (byte) cnt;

        return result;
    }

    /* create a barcode of the specified type with the input code and size.

        code           - the input code
        bcType         - the barcode type 0 - 10:
                       0 - 7  = GS k types 0x41 - 0x48
                       8 - 10 = CODE128 with code set A, B or C
                                (10 expects pairs of digits)
        bcHeight       - height of barcode range 1 - 255 (162 default)
        bcWidth        - width of barcode data (2 - 6 default 2)
        bcTextPosition - the position of the text line under the barcode:
                        NO_PRINT = 0x00
                        ABOVE      = 0x01
                        BELOW      = 0x02
                        BOTH       = 0x03
    */

    public static byte[] barcode( String code, int bcType, int bcHeight, int bcWidth, int bcTextPosition) {
        // Check parameters
        byte[] res;
        if ( bcType < 0 || bcType > 10) {
            // Out-of-range type yields a single line feed instead of a barcode.
            res = new byte[] { 0x0a };
        } else {
            // Out-of-range width, text position and height fall back to defaults instead of
            // failing.
            if( bcWidth < 2 || bcWidth > 6 ) { bcWidth = 2; }
            if( bcTextPosition < 0 || bcTextPosition > 3 ) { bcTextPosition = 0; }
            if ( bcHeight < 1 || bcHeight > 255 ) { bcHeight = 162; }

            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try {
                byte[] codeBytes = null;
                data.write( new byte[] {
                        0x1d, 0x66, 0x01,  // Select HRI character font
                        0x1d, 0x48, (byte) bcTextPosition, // Select HRI print position
                        0x1d, 0x77, (byte) bcWidth, // Set barcode width
                        0x1d, 0x68, (byte) bcHeight, // Set barcode height
                        0x0a
                } );
                if( bcType == 10 ) {
                    // Type 10 packs digit pairs; a null or empty code gives null codeBytes, the
                    // length read below throws, and only the header written so far is returned.
                    codeBytes = packHexPairs(code);
                } else {
                    // GB18030 bytes, so non-ASCII text can take more than one byte per character.
                    codeBytes = code.getBytes( "GB18030" );
                }
                if( bcType > 7 ) {
                    // Types 8 to 10 use the CODE128 form: length counts the two code-set bytes, so
                    // 12 data bytes send 14, and the set selector is 0x41 + type - 8, e.g. type 9
                    // gives 0x42.
                    byte[] head = { 0x1d, 0x6b, 0x49, (byte)(codeBytes.length+2), 0x7b,  (byte)(bcType+0x41-8) };
                    data.write(head);
                } else {
                    // Types 0 to 7 map to 0x41 to 0x48 with a one-byte length, so data over 255
                    // bytes wraps the length.
                    byte[] head = {0x1d, 0x6b, (byte)(bcType+0x41),  (byte)codeBytes.length };
                    data.write(head);
                }
                data.write(codeBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            res = data.toByteArray();
        }

        return res;
    }
    // ----------------------------------------------
    // -- Convert hexadecimal to byte
    // --
    // -- s		- the hex char to be converted 0-9, A-F
    // --
    // -- returns hex value as byte
    // ----------------------------------------------
    private static byte hexDigitValue( char s ) {
        // Lowercase or other characters are not found and give -1.
        return (byte) "0123456789ABCDEF".indexOf( s );
    }

    // ----------------------------------------------
    // -- Prepare the command given as a sequence of pairs of characters
    // -- into a byte array, each pair packed as 10 * first + second.
    // --
    // -- hexData -		the char array of characters 0-9 and A-F
    // --
    // -- returns a list of bytes containing the packed data
    // ----------------------------------------------
    public static byte[] packHexPairs( String hexData ) {
        int hexDataLength;
        byte[] packedHexDataArray;
        if( hexData == null || hexData.equals( "" ) ) {
            packedHexDataArray = null;
        } else {
            // An odd trailing character is dropped.
            hexDataLength = hexData.length() / 2;
            char[] chars = hexData.toCharArray();
            packedHexDataArray = new byte[hexDataLength];
            // convert the pairs of characters
            for ( int x = 0; x < hexDataLength; x++ ) {
                // Pairs pack decimally, not as hex: "12" gives 10*1+2 = 12, and "FF" gives 165.
                packedHexDataArray[x] = (byte) ((10 * hexDigitValue( chars[x*2] )) + hexDigitValue( chars[(x*2)+1] ));
            }
        }
        return packedHexDataArray;
    }
    // ----------------------------------------------
    // -- Generate QR code
    // --
    // -- data[]    - the text to be encoded
    // -- qrSize    - set module size
    // -- qrECLevel - set error correction level
    // --          0 - Level L: 7%
    // --          1 - Level M: 15%
    // --          2 - Level Q: 25%
    // --          3 - Level H: 30%
    // --
    // -- returns QR code command as byte[]
    // ----------------------------------------------
    public static byte[] qrCode( String data, int qrSize, int qrECLevel ) {
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        try {
            // Order matters: size and error level are set before the data is stored, then the
            // stored symbol is printed.
            d.write( qrModuleSize( qrSize ) );
            d.write( qrErrorCorrection( qrECLevel ) );
            d.write( qrStoreData( data ) );
            d.write( qrPrint( true ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d.toByteArray();
    }

    // module size in dots
    private static byte[] qrModuleSize( int n ) {
        return new byte[] { 0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, (byte) n };
    }

    // error correction level 0(7%) to 3(30%)
    private static byte[] qrErrorCorrection( int n ) {
        // Level is sent as an ASCII digit: 0 becomes 48, 3 becomes 51.
        return new byte[] { 0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x45, (byte) (48+n) };
    }

    // max 7092 chars
    private static byte[] qrStoreData( String data ) {
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        try {
            byte[] d = data.getBytes( "GB18030" );
            // The length field counts the three bytes 0x31 0x50 0x30 as well as the data; 10 data
            // bytes give 13.
            int l = 3+d.length;
            // When capped, the header claims 7092 but up to 7092 data bytes may follow, so a long
            // text sends more bytes than declared.
            if(l > 7092) { l = 7092; }
            res.write( 0x1d ); // header
            res.write( 0x28 );
            res.write( 0x6b );
            res.write( (byte) l );     // length low byte
            res.write( (byte) (l>>8) ); // length high byte
            res.write( 0x31 );
            res.write( 0x50 );
            res.write( 0x30 );
            // Writes the data bytes, bounded by both the data length and the declared length.
            for( int i=0; i<d.length && i<l; i++ ) {
                res.write( d[i] );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res.toByteArray();
    }

    private static byte[] qrPrint( boolean newLine ) {
        byte[] res = newLine ? new byte[9] : new byte[8];
        res[0] = 0x1d;
        res[1] = 0x28;
        res[2] = 0x6b;
        res[3] = 0x03;
        res[4] = 0;
        res[5] = 0x31;
        res[6] = 0x51;
        res[7] = 0x30;
        if( newLine ) {
            res[8] = 0x0a;
        }
        return res;
    }

    public static byte[] feedLines(int n) {
        // n must not be negative; 0 gives an empty array.
        byte[] res = new byte[n];
        for( int i=0; i< n; i++) {
            res[i] = 0x0a;
        }
        return res;
    }
}
