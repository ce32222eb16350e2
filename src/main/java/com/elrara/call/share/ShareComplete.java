/*
 * A one-method callback that takes no arguments and returns nothing.
 */
package com.elrara.call.share;

/**
 * Told when a share has gone through.
 */
public interface ShareComplete {
	void shareComplete();
}
