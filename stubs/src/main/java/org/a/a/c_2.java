// Stand-in for the cipher parameters marker interface of the obfuscated crypto library (org.a.a.c_2).
package org.a.a;

public interface c_2 {
}
