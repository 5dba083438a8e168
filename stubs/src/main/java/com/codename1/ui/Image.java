/* Stand-in for Codename One's ui.Image under its real name: a thin bridge over the obfuscated r.x. */
package com.codename1.ui;

import com.codename1.r.x;

public class Image extends x {
    protected Image(x source) {
        super(source);
    }
}
