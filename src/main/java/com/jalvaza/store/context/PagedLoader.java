/*
 * Host-side numbered action, whose outcome and code come back through a callback.
 */
package com.jalvaza.store.context;

public interface PagedLoader {
	
	public interface LoadCallback{
		
		public void onResult(boolean isLoadSuccess, int code);
		
	}
	
	public boolean onAction(int actionId, PagedLoader.LoadCallback callback);
	
}
