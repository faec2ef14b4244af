/*
 * Declares one no-argument callback, onLoadMore, for implementers.
 */
package adapter3;

public interface LoadMoreListener {

	public void onLoadMore();
}
