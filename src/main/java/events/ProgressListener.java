/*
 * Callback interface whose single method receives an int argument named total.
 */
package events;

public interface ProgressListener {

  void onProgress(int total);
}
