// Stand-in for the FFmpeg Android library's load handler (com.github.hiteshsondhi88.libffmpeg, not
// served by Maven Central) under the shortened name the code uses (libffmpeg.j).
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Told how loading the ffmpeg binary goes: a() start, b() failure, c() success, d() finish.
 */
public interface j {

    void a();

    void b();

    void c();

    void d();
}
