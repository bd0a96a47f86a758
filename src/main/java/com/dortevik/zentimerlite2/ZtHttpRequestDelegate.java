/*
 * Callbacks ZtHttpRequest uses to report a response body or error text.
 */
package com.dortevik.zentimerlite2;

public interface ZtHttpRequestDelegate {	
	void onError(String msg);
	void onComplete(String response);
}
