/* Stand-in for Codename One's ui.Graphics (obfuscated name r.v): nothing is drawn on a screen, so
   it records the drawing operations it is given, one line each. */
package com.codename1.r;

import java.util.ArrayList;
import java.util.List;

public class v {
    private final List<String> operations = new ArrayList<>();

    v() {
    }

    /** drawImage(image, x, y) */
    public void a(x image, int xPos, int yPos) {
        operations.add("image " + image + " at " + xPos + "," + yPos);
    }

    /** fillRect(x, y, width, height) */
    public void a(int xPos, int yPos, int width, int height) {
        operations.add("rect " + xPos + "," + yPos + " " + width + "x" + height);
    }

    /** The drawing operations recorded so far. */
    public List<String> getOperations() {
        return operations;
    }
}
