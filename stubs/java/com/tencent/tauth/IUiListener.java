/*
 * Stand-in for the Tencent QQ open SDK (not served by any registry): how a share ends.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
