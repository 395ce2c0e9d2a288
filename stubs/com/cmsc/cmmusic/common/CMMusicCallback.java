/*
 * Stand-in for the mobile operator's music SDK, which no registry serves: only the members the
 * app calls. See StandIn for what it answers.
 */
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {
	void operationResult(T result);
}
