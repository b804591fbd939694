/*
 * A plain stand-in for the UC game SDK (cn.uc.gamesdk, sign-in and billing), written from the
 * callers: only the members the app uses.
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {

	void callback(int statusCode, T data);
}
