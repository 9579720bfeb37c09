/*
 * A callback for a tap on a grid cell, given that cell's position.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

/**
 * Receives taps on the items of an index grid.
 */
public interface OnItemClickListener {

    void onItemClick(int position);
}
