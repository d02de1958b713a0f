package com.evrovo.yyb.dubbing.model;

/**
 * Implementers report readiness through isReady.
 */
public interface Checkable2 {
    boolean isReady();
}
