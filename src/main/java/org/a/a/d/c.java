package org.a.a.d;

import org.a.a.c_2;
import org.a.a.e_2;
import org.a.a.h;

/**
 * Collects input into whole blocks, padding the last block when encrypting and stripping padding
 * when decrypting.
 */
public class c extends org.a.a.b_2
{
    // padding applied to the final block
    a_2 g;

    public c(org.a.a.a_2 cipher, a_2 padding)
    {
        this.d = cipher;
        this.g = padding;
        a = new byte[cipher.b()];
        b = 0;
    }

    public c(org.a.a.a_2 cipher)
    {
        // With no padding given, b_2 is used.
        this(cipher, new b_2());
    }

    public void a(boolean forEncryption, c_2 params)
        throws IllegalArgumentException
    {
        this.c = forEncryption;
        b();
        // A org.a.a.e.c wrapper gives its random source to the padding and its inner parameters to
        // the cipher; any other parameters go straight to the cipher.
        if(params instanceof org.a.a.e.c)
        {
            org.a.a.e.c p  = (org.a.a.e.c)params;
            g.a(p.a());
            d.a(forEncryption, p.b());
        } else
        {
            g.a((b.a_2) null);
            d.a(forEncryption, params);
        }
    }

    /**
     * Output size for the pending input plus the final block. For example, with block 16, 5
     * buffered and 20 new bytes: length 25 gives 32. An exact multiple while encrypting adds a
     * whole padding block, so 32 gives 48.
     */
    public int b(int inputLen)
    {
        int length =  (inputLen + b);
        int total = length % a.length;
        
        if(total == 0)
        {
        	if(c)
        	{
        		return length + a.length;
        	}
        	else
        	{
        		return length;
        	}
        }
        else
        {
        	return (length - total + a.length);
        }
    }

    /**
     * Bytes the update call can emit now; a full last block is held back. With block 16: 25 gives
     * 16, and 32 also gives 16.
     */
    public int a(int inputLen)
    {
    	int length = (inputLen + b);
    	int total = length % a.length;
        
        if(total ==  0)
        {
        	return (length - a.length);
        }
        else
        {
        	return (length - total);
        }
    }

    public int a(byte in[], int inOff, int len, byte out[], int outOff)
        throws e_2, IllegalStateException
    {
        if(len < 0)
            throw new IllegalArgumentException("Can't have a negative input length!");

        int blockSize = a();
        int length = a(len);

        if(length > 0 && length + outOff > out.length)
            throw new e_2("output buffer too short");

        int resultLen = 0;
        int gapLen = a.length - b;

        // Strict comparison keeps an exactly filled buffer unprocessed, so the final call always
        // has the last block to pad or unpad.
        if(len > gapLen)
        {
            System.arraycopy(in, inOff, a, b, gapLen);
            resultLen += d.a(a, 0, out, outOff);
            b = 0;
            len -= gapLen;
            inOff += gapLen;

            // Same rule for whole input blocks: the last full one is left for buffering.
            while(len > a.length)
            {
                resultLen += d.a(in, inOff, out, outOff + resultLen);
                len -= blockSize;
                inOff += blockSize;
            }
        }

        System.arraycopy(in, inOff, a, b, len);
        b += len;
        return resultLen;
    }

    public int a(byte out[], int outOff)
        throws e_2, IllegalStateException, h
    {
        int blockSize = d.b();
        int resultLen = 0; 
        if(c)
        {
            // A full buffer is emitted first, then a whole padding block follows, so room for two
            // blocks is needed.
            if(b == blockSize)
            {
                if(outOff + 2 * blockSize > out.length)
                {
                    b();
                    throw new e_2("output buffer too short");
                }
                resultLen = d.a(a, 0, out, outOff);
                b = 0;
            }
            // Pads from the buffered length to the block end.
            g.a(a, b);
            resultLen += d.a(a, 0, out, outOff + resultLen);
            b();
        } else
        {
            // Decryption needs exactly one full buffered block.
            if(b == blockSize)
            {
                resultLen = d.a(a, 0, a, 0);
                b = 0;
            } else
            {
                b();
                throw new e_2("last block incomplete in decryption");
            }
            try
            {
                // The pad count is subtracted before copying; finally still runs when the pad
                // check throws.
                resultLen -= g.a(a);
                System.arraycopy(a, 0, out, outOff, resultLen);
            }
            finally
            {
                b();
            }
        }
        return resultLen;
    }
}
