// Stand-in for the random source type of the obfuscated crypto library (b.a_2, its SecureRandom),
// handed to paddings; it is java.security.SecureRandom.
package b;

public class a_2 extends java.security.SecureRandom {
}
