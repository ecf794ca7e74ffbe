/*
 * Argument-free callback signalling that an operation has completed.
 */
package app.device;

public interface CompletionCallback {
    void onComplete();
}
