/*
 * Callback pair for signalling when a cache clean begins and when it stops.
 */
package com.evterix.longding.listener;

public interface OnCleanCacheLitener {
	public void begainClean();

	public void stopClean();
}
