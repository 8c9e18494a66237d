// Stand-in for Play services Tasks (com.google.android.gms:play-services-tasks), not fetched here: a result that completes once and calls its listeners on the main thread.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
