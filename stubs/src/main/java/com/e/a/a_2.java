// Stand-in for the obfuscated build of the printer vendor's page class (com.e.a.a_2): the same
// page as com.print.page.PrintPage under the names a(int) width, b() create, c() print data,
// a the canvas and e the height drawn so far.
package com.e.a;

import android.graphics.Canvas;

import com.print.page.PrintPage;

public class a_2 extends PrintPage {
    protected Canvas a;
    protected float e;

    public void a(int width) {
        setPageWidth(width);
    }

    public void b() {
        createPage();
        a = canvas;
        e = 0;
    }

    public byte[] c() {
        pageHeight = e;
        return getPrintData();
    }
}
