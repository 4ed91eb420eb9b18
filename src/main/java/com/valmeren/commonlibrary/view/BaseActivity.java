/*
 * Gives each screen a common start: its layout is set, ButterKnife binds the annotated views, then
 * the subclass's initView runs with those views ready. Permission requests go through
 * requestRunPermissions, which keeps the listener in a field until onRequestPermissionsResult
 * answers with either granted or the list of denied permissions. The view binding is undone in
 * onDestroy.
 */
package com.valmeren.commonlibrary.view;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets getLayoutId()'s layout, binds its views, then calls initView. It also asks for runtime
 * permissions on behalf of its screens.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Marks this class's own permission requests, so results that come back with any other code
     * are ignored here.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private Unbinder unbinder;
    private PermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, since the annotated views are looked up in the
        // layout it has just inflated.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Calls onGranted at once when every permission is held; otherwise asks the system and
     * answers from onRequestPermissionsResult.
     */
    public void requestRunPermissions(String[] permissions, PermissionListener listener) {
        // Only one listener is kept; a second request made before the first is answered replaces
        // it, and the answer goes to the newer listener.
        permissionListener = listener;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
        } else {
            // Asks only for the missing permissions: with camera held and microphone not, just the
            // microphone is requested, and the answer arrives later in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for another request code, or arriving when no request was made here, are passed
        // to the superclass and otherwise ignored.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // The two arrays run in parallel, so grantResults[i] is the answer for permissions[i].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionListener.onGranted();
        } else {
            permissionListener.onDenied(denied);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind clears the bound view fields so they no longer hold this destroyed activity's
        // views.
        unbinder.unbind();
    }
}
