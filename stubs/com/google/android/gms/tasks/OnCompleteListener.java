package com.google.android.gms.tasks;

/** Stand-in for Google Play services' task listener, which is not served here. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
