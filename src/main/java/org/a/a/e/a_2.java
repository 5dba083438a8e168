package org.a.a.e;

import org.a.a.c_2;

public class a_2
    implements c_2
{
    private byte a[];

    public a_2(byte key[])
    {
        this(key, 0, key.length);
    }

    public a_2(byte key[], int keyOff, int keyLen)
    {
        // Takes a copy, so later changes to the caller's array are not seen.
        this.a = new byte[keyLen];
        System.arraycopy(key, keyOff, this.a, 0, keyLen);
    }

    /**
     * Returns the stored array itself, so edits by the caller change the key.
     */
    public byte[] a()
    {
        return a;
    }
}
