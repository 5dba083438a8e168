package za.co.belvira.print.mobile.cn1.printer.support;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import za.co.belvira.print.mobile.cn1.printer.PrinterEncoder;

/**
 * Bluetooth printer driver: connects to a bonded printer over an RFCOMM (serial port) socket and
 * writes the command bytes its encoder builds.
 */
public class PrinterDriver {
    private static final String TAG = PrinterDriver.class.getName();

    /**
     * The serial port profile that Bluetooth receipt printers offer.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Driver status codes, as the printers read them: 3 no paper, 5 error, anything else OK.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_NO_PAPER = 3;
    public static final int STATUS_ERROR = 5;

    private PrinterEncoder encoder;
    private BluetoothAdapter adapter;
    private BluetoothSocket socket;
    private OutputStream out;
    private InputStream in;
    /**
     * Starts as error; only a successful connect sets it to OK.
     */
    private int status = STATUS_ERROR;

    /**
     * Takes the command set of the printer; false when the device has no Bluetooth.
     */
    public boolean init(PrinterEncoder encoder) {
        this.encoder = encoder;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null;
    }

    /**
     * Names of the bonded (paired) devices.
     */
    public List<String> getDevices() {
        List<String> names = new ArrayList<String>();
        // Needs a successful init, since release(true) and a device without Bluetooth leave
        // adapter null.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            names.add(device.getName());
        }
        return names;
    }

    /**
     * Opens a socket to the bonded device named at the index and initialises the printer.
     */
    public boolean connect(List<String> devices, int index) {
        // Matches by name, so if connecting to one device of that name fails, the next bonded
        // device with the same name is tried.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            // devices is the list getDevices returned, and index must lie inside it.
            if (devices.get(index).equals(device.getName())) {
                try {
                    socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    socket.connect();
                    out = socket.getOutputStream();
                    in = socket.getInputStream();
                    // Set to OK before the first command, because command and write report failure
                    // only by setting status; the check after shows whether it got through.
                    status = STATUS_OK;
                    command(0, 0, 0);
                    return status == STATUS_OK;
                } catch (IOException e) {
                    Log.d(TAG, "connect failed: " + e.getMessage());
                    // close clears the socket and streams, so the next matching device starts from
                    // nothing.
                    close();
                }
            }
        }
        return false;
    }

    /**
     * The printer sends its paper sensor status on the socket (an ESC/POS status byte: bits 2 and 3
     * mean paper end); the latest one it sent decides between OK and no paper.
     */
    public int getStatus() {
        try {
            // Reads every byte waiting without blocking, and only the last decides; once status is
            // error, reading stops until connect sets OK again.
            while (status != STATUS_ERROR && in != null && in.available() > 0) {
                // Example: 0x04 or 0x0C gives no paper, 0x12 gives OK.
                status = (in.read() & 0x0C) != 0 ? STATUS_NO_PAPER : STATUS_OK;
            }
        } catch (IOException e) {
            status = STATUS_ERROR;
        }
        return status;
    }

    public void setStyle(boolean doubleWidth, boolean doubleHeight, boolean bold, boolean underline, boolean small) {
        // The encoder packs the five style flags into the single value of command 13.
        command(13, encoder.encodeFlags(doubleWidth, doubleHeight, bold, underline, small), 0);
    }

    public void setReverse(boolean reverse) {
        command(4, reverse ? 1 : 0, 0);
    }

    public void printText(String text) {
        try {
            // UnsupportedEncodingException is an IOException, so an unknown charset also marks an
            // error.
            byte[] bytes = text.getBytes("GB18030");
            write(bytes, bytes.length, false);
        } catch (IOException e) {
            status = STATUS_ERROR;
        }
    }

    /**
     * Feeds the paper by n dots.
     */
    public void feed(int dots) {
        command(1, dots, 0);
    }

    /**
     * Cuts the paper (GS V 1, a partial cut); printers without a cutter ignore it.
     */
    public void cut() {
        write(new byte[] {0x1d, 0x56, 0x01}, 3, false);
    }

    /**
     * Writes len bytes of data; with flush the bytes are pushed out at once.
     */
    public void write(byte[] data, int len, boolean flush) {
        // When not connected the bytes are dropped and the status becomes error.
        if (out == null) {
            status = STATUS_ERROR;
            return;
        }
        try {
            out.write(data, 0, len);
            if (flush) {
                out.flush();
            }
        } catch (IOException e) {
            Log.d(TAG, "write failed: " + e.getMessage());
            status = STATUS_ERROR;
        }
    }

    public void flush() {
        // An empty write with flush pushes out whatever the stream still holds.
        write(new byte[0], 0, true);
    }

    public void close() {
        try {
            if (out != null) {
                // If closing the stream throws, socket.close is skipped, but the fields below are
                // still cleared.
                out.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "close failed: " + e.getMessage());
        }
        out = null;
        in = null;
        socket = null;
        // The driver reports error after close until the next connect.
        status = STATUS_ERROR;
    }

    /**
     * Drops the connection state; with all, the command set and adapter too, so init must run again.
     */
    public void release(boolean all) {
        // Nothing is closed here and status is kept; call close first to end the connection.
        out = null;
        in = null;
        socket = null;
        if (all) {
            encoder = null;
            adapter = null;
        }
    }

    /**
     * Sends one encoded command; without a command set (init not called) nothing can be sent.
     */
    private void command(int cmd, int value, int extra) {
        if (encoder == null) {
            status = STATUS_ERROR;
            return;
        }
        // The encoder writes the command's length into size[0]; it is a byte, so a single command
        // can be at most 127 bytes long.
        byte[] size = new byte[1];
        byte[] bytes = encoder.encodeCommand(cmd, value, extra, size);
        write(bytes, size[0], false);
    }
}
