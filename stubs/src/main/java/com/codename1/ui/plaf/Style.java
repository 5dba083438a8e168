/* Stand-in for Codename One's ui.plaf.Style under its real name: a thin bridge over the obfuscated
   r.g.g; components make their styles as this type, so getStyle() can return it. */
package com.codename1.ui.plaf;

import com.codename1.r.g.g;

public class Style extends g {
}
