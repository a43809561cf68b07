// Stand-in for the Ralbetia ad SDK's ResponseHandler, which can't be had here: the answer or
// the failure of an AdRequest2.
package com.ralbetia;

public interface ResponseHandler {
	void onComplete(AdRequest2 request, String response);

	void onException(AdRequest2 request, Exception exception);
}
