package org.a.a.e;

import org.a.a.c_2;

/**
 * Holds a byte array alongside another parameter object, exposed through two getters.
 */
public class b_2
    implements c_2
{
    private c_2 b;
    private byte a[];

    public byte[] a()
    {
        return a;
    }

    public c_2 b()
    {
        return b;
    }
}
