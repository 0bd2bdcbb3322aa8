/*
 * Callbacks an HTTP task fires before, on, and after its request.
 */
package com.ralravia.http;

public interface IHttpTask {
	public void onStart();

	public void onSuccess(String response);

	public void onError();

	public void onFinished();
}
