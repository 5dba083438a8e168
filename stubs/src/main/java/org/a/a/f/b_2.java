// Stand-in for the random generator interface of the obfuscated crypto library (org.a.a.f.b_2)
// that org.a.a.f.a_2 implements: a(long) and a(byte[]) add seed material, a(byte[], int, int)
// fills bytes.
package org.a.a.f;

public interface b_2 {
    void a(long seed);

    void a(byte[] bytes);

    void a(byte[] bytes, int off, int len);
}
