package org.a.b.a;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes output for the given options to a stream.
 */
public interface a_2
{
    int a(String options, OutputStream out) throws IOException;
}
