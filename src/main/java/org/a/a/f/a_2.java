package org.a.a.f;

import org.a.a.f_2;

/**
 * Generator with two blocks: seed and output state, each combined with its own counter.
 */
public class a_2 
    implements b_2
{
    // number of generated blocks after which the counter block is refreshed
    private static long        a = 10L;

    private f_2      d;

    private byte[]             f;
    private long               c;
    
    private byte[]             e;
    private long               b;

    public a_2(f_2 digest)
    {
        this.d = digest;

        this.f = new byte[digest.a()];
        this.c = 1;

        this.e = new byte[digest.a()];
        this.b = 1;
    }

    /**
     * The seed value goes in before the current seed block, and the result becomes the new seed.
     */
    public void a(long seed)
    {
        synchronized (this)
        {
            b(seed);
            
            b(f);

            c(f);
        }
    }

    public void a(byte[] bytes)
    {          
        a(bytes, 0, bytes.length);
    }

    public void a(byte[] buf, int off, int len)
    {
        synchronized (this)
        {
            // A fresh state block starts every request, so bytes are never reused across calls.
            b();

            int c = 0;
    
            for (int i = off; i != off + len; i++, c++)
            {
                // After the whole state block is used, a new one is generated.
                if (c == e.length)
                {
                    b();
                    c = 0;
                }

                buf[i] = e[c];
            }
        }
    }

    private void a()
    {
        b(f);

        // Passes the counter value before incrementing.
        b(c++);

        c(f);
    }

    private void b()
    {
        b(b++);

        b(e);

        b(f);

        c(e);

        // Every tenth state generation also refreshes the seed block.
        if ((b % a) == 0)
        {
            a();
        }
    }

    /**
     * Passes the value low byte first, eight bytes in all.
     */
    private void b(long v)
    {
        long v1 = v;

        for (int i = 0; i != 8; i++)
        {
            d.a((byte)(v1));
            v1 >>>= 8;
        }
    }

    private void b(byte[] bytes)
    {
        d.a(bytes, 0, bytes.length);
    }

    private void c(byte[] bytes)
    {
        d.a(bytes, 0);
    }
}
