package org.a.a.d;

import org.a.a.h;

/**
 * Pads and unpads a cipher's final block; the pad-byte count comes back to the caller.
 */
public interface a_2
{
    /**
     * Initialise the padding instance.
     * 
     * @param random the random source to use by the padding function.
     */
    public void a(b.a_2 random) throws IllegalArgumentException;

    /**
     * Add padding to the passed in block, returning the number of bytes added.
     */
    public int a(byte[] in, int inOff);

    /**
     * Return the number of pad bytes present in the block.
     */
    public int a(byte[] in)
        throws h;
}
