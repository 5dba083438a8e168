/* Stand-in for Codename One's ui.Graphics (obfuscated name r.v): nothing is drawn on a screen, so
   the drawing operations it is given do nothing. */
package com.codename1.r;

public class v {

    v() {
    }

    /** drawImage(image, x, y) */
    public void a(x image, int xPos, int yPos) {
    }

    /** fillRect(x, y, width, height) */
    public void a(int xPos, int yPos, int width, int height) {
    }
}
