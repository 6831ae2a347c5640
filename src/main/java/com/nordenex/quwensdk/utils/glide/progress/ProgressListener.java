/*
 * Callback for bytes read so far, expected total and end of stream.
 */
package com.nordenex.quwensdk.utils.glide.progress;

interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
