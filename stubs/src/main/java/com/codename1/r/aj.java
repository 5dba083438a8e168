/* Stand-in for Codename One's ui.RGBImage (obfuscated name r.aj): an image kept as its ARGB array. */
package com.codename1.r;

public class aj extends x {
    /** RGBImage(image) */
    public aj(x source) {
        super(source);
    }
}
