// Stand-in for the MobiPrint III built-in printer SDK (obfuscated com.c.a.a_2). The printer is part
// of the device: what it prints goes to the device log (tag "MobiPrint"), one entry per text line
// or image. Its state is a loaded paper roll and good supply voltage.
package com.c.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;

public class a_2 {
    private static final String TAG = "MobiPrint";
    /**
     * Paper sensor reading: 1 paper loaded; 0 and 2 are the no-paper readings.
     */
    private static final int PAPER_LOADED = 1;
    /**
     * Printer state: 1 ready; 0 no paper, -1 and -2 faults.
     */
    private static final int READY = 1;

    private static a_2 instance;

    private boolean voltageGood = true;
    private int paper = PAPER_LOADED;

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /**
     * False on a supply voltage fault.
     */
    public boolean b() {
        return voltageGood;
    }

    public int d() {
        return paper == PAPER_LOADED ? READY : 0;
    }

    public int c() {
        return paper;
    }

    /**
     * Prints a line of text; size 1 normal, 2 double.
     */
    public void a(String text, int size) {
        Log.i(TAG, (size == 2 ? "[double] " : "") + text);
    }

    /**
     * Prints an image file (BMP, PNG, JPEG).
     */
    public void a(InputStream image) {
        a(BitmapFactory.decodeStream(image));
    }

    public void a(Bitmap image) {
        Log.i(TAG, image == null ? "[image unreadable]" : "[image " + image.getWidth() + "x" + image.getHeight() + "]");
    }

    /**
     * Prints a message line.
     */
    public void a(String text) {
        a(text, 1);
    }
}
