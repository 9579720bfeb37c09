/*
 * A RecyclerView that sets its adapter to null each time it is detached from a window; all three
 * constructors just pass their arguments to RecyclerView's.
 */
package com.Fenvilin.Wind.Carry.Flying.Leaf.bigbosstudio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
	public DetachingRecyclerView(Context context) {
		super(context);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Release the adapter once the view leaves the window
		super.onDetachedFromWindow();
		// Passing true also removes and recycles the item views that are currently shown.
		swapAdapter(null, true);
	}
}
