package org.a.a.e;

import org.a.a.c_2;

/**
 * Pairs a random source for padding with parameters passed on to the cipher.
 */
public class c
    implements c_2
{
    private c_2 b;
    private b.a_2 a;

    public c()
    {
    }

    public b.a_2 a()
    {
        return a;
    }

    public c_2 b()
    {
        return b;
    }
}
