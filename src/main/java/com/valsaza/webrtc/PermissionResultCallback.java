/*
 * Adapts a permission-request result to one of two static handlers, chosen by kind. Kind 0 goes to
 * GetUserMediaImpl.handlePermissionResult and any other kind to
 * MethodCallHandlerImpl.handlePermissionResult. Each handler receives the permission list and the
 * success and error callbacks captured at construction, plus the names that were asked and their
 * grant results.
 */
package com.valsaza.webrtc;

import com.valsaza.webrtc.utils.Callback;
import com.valsaza.webrtc.utils.PermissionUtils;

import java.util.ArrayList;

public final class PermissionResultCallback implements PermissionUtils.Callback {
    public final int kind;
    public final ArrayList permissions;
    public final Callback successCallback;
    public final Callback errorCallback;

    public PermissionResultCallback(ArrayList permissions, Callback successCallback, Callback errorCallback, int kind) {
        this.kind = kind;
        this.permissions = permissions;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void invoke(String[] permissionsAsked, int[] grantResults) {
        // Only kind 0 selects GetUserMediaImpl; every other value, including negatives, falls to
        // MethodCallHandlerImpl.
        switch (this.kind) {
            case 0:
                GetUserMediaImpl.handlePermissionResult(this.permissions, this.successCallback, this.errorCallback,
                        permissionsAsked, grantResults);
                return;
            default:
                MethodCallHandlerImpl.handlePermissionResult(this.permissions, this.successCallback, this.errorCallback,
                        permissionsAsked, grantResults);
                return;
        }
    }
}
