// Stand-in for the MobiPrint III built-in printer SDK's printer (obfuscated package com.c.a). The
// printer is part of the device: what it prints goes to the device log (tag "MobiPrint"), one entry
// per text line or image. Its state is a loaded paper roll and good supply voltage.
package com.c.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

public class Printer {
    private static final String TAG = "MobiPrint";
    /**
     * Paper sensor reading: 1 paper loaded; 0 and 2 are the no-paper readings.
     */
    private static final int PAPER_LOADED = 1;
    /**
     * Printer state: 1 ready; 0 no paper, -1 and -2 faults.
     */
    private static final int READY = 1;

    private static Printer instance;

    private boolean voltageGood = true;
    private int paper = PAPER_LOADED;

    public static synchronized Printer getInstance() {
        if (instance == null) {
            instance = new Printer();
        }
        return instance;
    }

    /**
     * False on a supply voltage fault.
     */
    public boolean isVoltageGood() {
        return voltageGood;
    }

    public int getPrinterStatus() {
        return paper == PAPER_LOADED ? READY : 0;
    }

    public int getPaperStatus() {
        return paper;
    }

    /**
     * Prints a line of text; size 1 normal, 2 double.
     */
    public void printText(String text, int size) {
        Log.i(TAG, (size == 2 ? "[double] " : "") + text);
    }

    /**
     * Prints an image file (BMP, PNG, JPEG).
     */
    public void printImage(InputStream image) {
        printBitmap(BitmapFactory.decodeStream(image));
    }

    public void printBitmap(Bitmap image) {
        Log.i(TAG, image == null ? "[image unreadable]" : "[image " + image.getWidth() + "x" + image.getHeight() + "]");
    }

    /**
     * Prints a message line.
     */
    public void printMessage(String text) {
        printText(text, 1);
    }
}
