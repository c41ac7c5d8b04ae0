// Stand-in for the KJFrame HTTP library (no registry serves it): the callback that KJHttp delivers
// on the main thread. errorNo is -1 when the server can't be reached, else the HTTP status.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
	public void onPreStart() {
	}

	public void onSuccess(String t) {
	}

	public void onFailure(int errorNo, String strMsg) {
	}

	public void onFinish() {
	}
}
