/*
 * Declares a Runnable that also exposes a separate no-argument execute method.
 */
package com.jalvaza.store.download;

public interface TaskRunnable extends Runnable{

	void execute();
	
}
