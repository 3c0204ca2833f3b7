/*
 * Stand-in for AbStringHttpResponseListener of the AndBase library, which no registry serves: the
 * callbacks of AbHttpUtil.post, answered with the body as text.
 */
package com.ab.http;

public abstract class AbStringHttpResponseListener {

	public abstract void onStart();

	public abstract void onFinish();

	public abstract void onFailure(int statusCode, String content, Throwable error);

	public abstract void onSuccess(int statusCode, String content);
}
