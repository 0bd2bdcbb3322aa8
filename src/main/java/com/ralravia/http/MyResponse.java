/*
 * Holds a parsed upload reply: a success flag, where 1 means success, and the body text.
 */
package com.ralravia.http;

public class MyResponse {
	private int successflag;
	private String responseBody;
	public int getSuccessflag() {
		return successflag;
	}
	public void setSuccessflag(int successflag) {
		this.successflag = successflag;
	}
	public String getResponseBody() {
		return responseBody;
	}
	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}
}
