/*
 * Callbacks EngineInstaller uses to report download progress as strings, cancellation and
 * completion.
 */
package com.raltetix.mvagent.engine.install;

public abstract interface ProgressListener
{
  public abstract void onProgress(String current, String total);
  public abstract void onCancel();
  public abstract void onComplete();
}
