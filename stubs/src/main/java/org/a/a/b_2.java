// Stand-in for the buffered block cipher base of the obfuscated crypto library (org.a.a.b_2) that
// org.a.a.d.c extends: the block buffer a, its fill b, the direction c and the cipher d.
package org.a.a;

public class b_2 {
    protected byte[] a;
    protected int b;
    protected boolean c;
    protected a_2 d;

    /**
     * The cipher's block size.
     */
    public int a() {
        return d.b();
    }

    /**
     * Empties the block buffer.
     */
    public void b() {
        for (int i = 0; i < a.length; i++) {
            a[i] = 0;
        }
        b = 0;
    }
}
