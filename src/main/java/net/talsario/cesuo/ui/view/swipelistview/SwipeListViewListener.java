/*
 * Declares the callbacks a swipeable list sends to its owner: clicks on front and back views,
 * dismissals, list changes, movement, opening and closing, reaching the first or last item, and
 * multi-choice start, change and end; onChangeSwipeMode returns an int for a position.
 */
package net.talsario.cesuo.ui.view.swipelistview;

public interface SwipeListViewListener {

    public void onClickFrontView(int position);

    public void onClickBackView(int position);

    public void onDismiss(int[] reverseSortedPositions);

    public void onListChanged();

    public void onMove(int position, float x);

    public void onStartOpen(int position, int action, boolean right);

    public void onStartClose(int position, boolean right);

    public void onClosed(int position, boolean fromRight);

    public void onOpened(int position, boolean toRight);

    public void onLastListItem();

    public void onFirstListItem();

    public int onChangeSwipeMode(int position);

    public void onChoiceStarted();

    public void onChoiceEnded();

    public void onChoiceChanged(int position, boolean selected);

}
