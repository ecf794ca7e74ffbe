/*
 * Calls the held dialog's onClick with a null view each time it runs.
 */
package app.keyset;

public final class ClickRunnable implements Runnable {
  public final SaveStatusDialog target;

  public ClickRunnable(SaveStatusDialog target) {
    this.target = target;
  }

  @Override
  public final void run() {
      target.onClick(null);
  }
}
