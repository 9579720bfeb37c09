/*
 * A single-value enum; CONTENT is the only placement.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio.ads;

/**
 * Where on a screen a banner is placed.
 */
public enum AdPlacement {
    CONTENT
}
