/*
 * Starts paged loading when a RecyclerView is scrolled near its end. The constructor reads the
 * layout manager's orientation and scales the threshold by span count. onScrolled adds the
 * threshold to the last visible position and compares the sum with the item count, then calls
 * setLoading(true) and onLoadMore with the current page. Further requests stay blocked until
 * setLoading(false) runs, and that call advances the page only when the item count grew; setting
 * finished stops requests.
 */
package app.view.scroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Page passed to onLoadMore; starts at 1 and only setLoading(false) advances it, when items
     * were added.
     */
    public int currentPage = 1;
    public boolean finished;
    public boolean horizontal;
    public RecyclerView.LayoutManager layoutManager;
    public boolean loading;
    // The minimum number of items after the last visible item before more data is loaded
    public int visibleThreshold;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Orientation 0 is horizontal, so onScrolled then reads dx instead of dy; other layout
            // managers stay vertical.
            this.horizontal = ((StaggeredGridLayoutManager) layoutManager).getOrientation() == 0;
        } else if (layoutManager instanceof LinearLayoutManager) {
            this.horizontal = ((LinearLayoutManager) layoutManager).getOrientation() == 0;
        }
        // Runs after layoutManager is assigned, because the span count is read from it: 5 items
        // for lists, 5 times the span count for grids.
        setVisibleThreshold(5);
    }

    public final int findMax(int[] ints) {
        // Starting at 0 means an empty array, or positions of -1 when nothing is visible, give 0.
        int max = 0;
        int length = ints.length;
        for (int i = 0; i < length; i++) {
            max = Math.max(ints[i], max);
        }
        return max;
    }

    public final int getLastVisiblePosition() {

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return findMax(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
        } else if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // Unknown layout managers report 0, so they load only when the list holds at most
        // visibleThreshold items.
        return 0;

    }

    public final void setVisibleThreshold(int threshold) {
        visibleThreshold = threshold;
        if (layoutManager instanceof GridLayoutManager) {
            // Scaling by span count makes the threshold count rows: 5 with 3 spans gives 15 items.
            visibleThreshold = threshold * ((GridLayoutManager) layoutManager).getSpanCount();
            return;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            visibleThreshold = threshold * ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
    }

    public int previousTotal = 0; // The total number of items in the dataset after the last load

    public void setLoading(boolean loading) {
        int totalItemCount = layoutManager.getItemCount();
        // Example: setLoading(true) at 20 items stores 20; once 20 more arrive, setLoading(false)
        // sees 40 > 20 and moves the page from 1 to 2; with no new items the same page is
        // requested again.
        if (!loading && (totalItemCount > previousTotal)) {
            currentPage++;
        }
        previousTotal = totalItemCount;
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // No second request starts while one is pending or after finished is set.
        if (finished || loading) return;
        int dv = horizontal ? dx : dy;
        // Ignores scrolls along the other axis and callbacks with no movement.
        if (dv == 0) return;
        int totalItemCount = layoutManager.getItemCount();
        // An empty list never triggers a load here.
        if (totalItemCount == 0) return;

        int lastVisibleItem = getLastVisiblePosition();

        // Close enough to the end: request the next page
        if (lastVisibleItem + visibleThreshold >= totalItemCount) {
            // Example: 50 items, threshold 5 and last visible position 45 give 45 + 5 >= 50, so a
            // load starts; setting loading first records the count from before the new items.
            setLoading(true);
            onLoadMore(currentPage);
        }
    }

    /**
     * Receives currentPage after loading is set; requests stay blocked until setLoading(false)
     * runs.
     */
    public abstract void onLoadMore(int page);

}
