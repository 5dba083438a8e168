package org.a.a.d;

import org.a.a.h;

public class b_2 
    implements a_2
{

    public void a(b.a_2 random)
        throws IllegalArgumentException
    {
    }

    public b_2()
    {
    }

    /**
     * Writes the pad count into every byte from inOff to the end of the block.
     */
    public int a(byte in[], int inOff)
    {
        // For example, a 16-byte block with inOff 13 gets three bytes each holding 3.
        byte code =(byte)(in.length - inOff);
        while(inOff < in.length) 
        {
            in[inOff] = code;
            inOff++;
        }
        return code;
    }

    public int a(byte in[])
        throws h
    {
        int count;
        // The last byte is read unsigned; zero, or more than the block length, is rejected.
        count = in[in.length - 1] & 0xff;
        if(count > in.length || count == 0)
            throw new h("pad block corrupted");
        // Every counted trailing byte must equal the count, or the block is reported corrupted.
        for(int i = 1; i <= count; i++)
        {
            if(in[in.length - i] != count)
                throw new h("pad block corrupted");
        }
        return count;
    }
}
