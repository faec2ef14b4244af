/*
 * Callback interface with a single method that takes no arguments and returns nothing.
 */
package events;

public interface DismissListener {

  void onDismiss();
}
