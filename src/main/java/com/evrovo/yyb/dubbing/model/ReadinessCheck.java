/*
 * A single-method check that reports whether something is ready.
 */
package com.evrovo.yyb.dubbing.model;

public interface ReadinessCheck {
    boolean isReady();
}
