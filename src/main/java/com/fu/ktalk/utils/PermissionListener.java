/*
 * Callbacks for a permission request: success, or the denied permission names.
 */
package com.fu.ktalk.utils;

import java.util.List;

public interface PermissionListener {
    //申请成功回调
    void onGranted();

    //申请失败回调
    void onDenied(List<String> deniedPermission);
}
