// Stand-in for the FFmpeg Android library's command handler (com.github.hiteshsondhi88.libffmpeg,
// not served by Maven Central) under the shortened name the code uses (libffmpeg.c).
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Told how a command goes: a() start, a(line) progress output, b(output) failure, c(output)
 * success, d() finish.
 */
public interface c {

    void a();

    void a(String line);

    void b(String output);

    void c(String output);

    void d();
}
