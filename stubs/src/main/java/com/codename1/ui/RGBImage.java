/* Stand-in for Codename One's ui.RGBImage: an image kept as its ARGB array. */
package com.codename1.ui;

public class RGBImage extends Image {
    public RGBImage(Image source) {
        super(source);
    }
}
