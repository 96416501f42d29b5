// Stand-in for RxPermissions' headless fragment: asks the system for permissions and passes on the answers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import java.util.ArrayDeque;
import java.util.Queue;

import io.reactivex.ObservableEmitter;

public class RxPermissionsFragment extends Fragment {
    private final Queue<ObservableEmitter<Permission>> mWaiting = new ArrayDeque<>();

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
        mWaiting.add(emitter);
        requestPermissions(permissions, 42);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is ignored and each answer goes to the oldest waiting request, while
        // RxPermissions skips other codes and matches answers by permission name.
        ObservableEmitter<Permission> emitter = mWaiting.poll();
        if (emitter == null) return;
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            emitter.onNext(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
        }
        emitter.onComplete();
    }
}
