/* Stand-in for Codename One's ui.Graphics: nothing is drawn on a screen, so
   the drawing operations it is given do nothing. */
package com.codename1.ui;

public class Graphics {

    Graphics() {
    }

    /**
     * Draws nothing, unlike Codename One, which paints onto the surface.
     */
    public void drawImage(Image image, int xPos, int yPos) {
    }

    public void fillRect(int xPos, int yPos, int width, int height) {
    }
}
