// Stand-in for the QQ open SDK's IUiListener (not served by Maven Central).
package com.tencent.tauth;

/**
 * Answer of a QQ sign-in, user-info or share request.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
