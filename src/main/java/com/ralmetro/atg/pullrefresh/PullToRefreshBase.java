/*
 * Turns vertical drags into scrolls of this whole layout: onInterceptTouchEvent decides when a
 * move belongs to the pull rather than to the child, then onTouchEvent feeds each move, divided by
 * the damping constant, to pullHeaderLayout or pullFooterLayout, and release either starts a
 * refresh or load or animates back. Two state fields, pullDownState and pullUpState, are shared by
 * the touch code, the start methods and the completion methods, and they decide where the reset
 * methods scroll to. The sign of getScrollY tells which side is showing: negative means the
 * header, positive the footer. Subclasses supply the child view and the two readiness checks, and
 * may call startLoading themselves.
 */
package com.ralmetro.atg.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds a scrollable view between a header, pulled down to refresh, and a footer, pulled up to
 * load more. Both stay hidden above and below the view (negative padding) until a pull scrolls
 * this layout. Releasing past the header's or footer's height starts the refresh or the load and
 * tells the listener; the screen ends it with onPullDownRefreshComplete or
 * onPullUpRefreshComplete. Pull-down is on and pull-up off until set otherwise.
 *
 * @param <T> the scrollable view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Told when a refresh (pull down) or a load (pull up) starts.
     *
     * @param <V> the scrollable view
     */
    public interface OnRefreshListener<V extends View> {

        /**
         * Called from startRefreshing after a release past the header height; the screen must
         * later call onPullDownRefreshComplete or the header stays open.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * Called from startLoading, either after a pull-up release or when a subclass starts a
         * load itself.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A pull moves the layout by the finger's distance divided by this. */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * Length in milliseconds of every animated scroll back, as passed to
     * ValueAnimator.setDuration.
     */
    private static final int SCROLL_DURATION = 200;

    /**
     * Header and footer are built once and never replaced; their content size sets their layout
     * height, the negative padding that hides them and the release threshold.
     */
    private final LoadingView header;
    private final LoadingView footer;
    private final T refreshableView;
    /**
     * Smallest finger travel, in pixels, that the intercept code treats as a drag rather than a
     * tap.
     */
    private final int touchSlop;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean scrollLoadEnabled = false;
    /**
     * Each side moves from NONE to PULL_TO_REFRESH or RELEASE_TO_REFRESH while dragging, to
     * REFRESHING once started, and to RESET when done or abandoned.
     */
    private ILoadingLayout.State pullDownState = ILoadingLayout.State.NONE;
    private ILoadingLayout.State pullUpState = ILoadingLayout.State.NONE;
    /**
     * Both touch methods update it so each MOVE delta is measured from an earlier event rather
     * than from the gesture's start.
     */
    private float lastMotionY = -1;
    /**
     * True once this layout has taken over the current gesture; it makes intercept keep claiming
     * later events and tells ACTION_UP that a pull needs finishing.
     */
    private boolean handledTouch;
    /**
     * The running scroll-back animation, or null; any new pull or scroll cancels it first so two
     * writers never fight over scrollY.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new LoadingView(context, true);
        footer = new LoadingView(context, false);
        // Called from this constructor, before the subclass's own constructor body and field
        // initializers run, so an implementation must not rely on subclass fields.
        refreshableView = createRefreshableView(context, attrs);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, header.getContentSize()));
        // Height 0 with weight 1 gives the scrollable view the space left after header and footer;
        // since the negative padding cancels those two heights, it fills this layout. Example: a
        // 1000 px layout with 120 px header and footer has 1240 px inside the padding, and 1240 −
        // 240 leaves 1000 px for the view.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footer.getContentSize()));
        // The header and footer sit just outside the visible area until a pull scrolls to them.
        setPadding(0, -header.getContentSize(), 0, -footer.getContentSize());
    }

    /** Builds the scrollable view this layout wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the scrollable view shows its top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the scrollable view shows its end, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns the callbacks off since
     * both start methods check for it.
     */
    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    /**
     * Read on every touch event, so a change applies from the next event; with both flags off
     * onInterceptTouchEvent lets the child keep every touch.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * While false no pull-up is intercepted or handled, though a subclass can still call
     * startLoading.
     */
    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    /**
     * True lets reaching the end of the scrollable view start a load by itself; the subclass
     * watches the scrolling.
     */
    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    /**
     * Only stored and reported here; nothing in this class acts on it.
     */
    protected boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /**
     * Only REFRESHING counts as running; NONE, RESET and the two pull states all count as idle.
     */
    protected boolean isPullRefreshing() {
        return pullDownState == ILoadingLayout.State.REFRESHING;
    }

    protected boolean isPullLoading() {
        return pullUpState == ILoadingLayout.State.REFRESHING;
    }

    /**
     * Ends a refresh: the header scrolls away. Does nothing while no refresh runs.
     */
    public void onPullDownRefreshComplete() {
        // The state is set to RESET before resetHeaderLayout so that method sees no refresh
        // running and scrolls the header back to 0 instead of holding it open.
        if (isPullRefreshing()) {
            pullDownState = ILoadingLayout.State.RESET;
            header.setState(ILoadingLayout.State.RESET);
            resetHeaderLayout();
        }
    }

    /**
     * Ends a load: the footer scrolls away. Does nothing while no load runs.
     */
    public void onPullUpRefreshComplete() {
        // onLoadingStateChanged lets a subclass's own footer show the end of the load as well,
        // before the footer scrolls away.
        if (isPullLoading()) {
            pullUpState = ILoadingLayout.State.RESET;
            footer.setState(ILoadingLayout.State.RESET);
            onLoadingStateChanged(ILoadingLayout.State.RESET);
            resetFooterLayout();
        }
    }

    /**
     * Starts a load, unless one runs already, and tells the listener.
     */
    protected void startLoading() {
        // The guard keeps a second trigger, from a repeated pull or from list scrolling, from
        // calling the listener twice for one load.
        if (isPullLoading()) {
            return;
        }
        pullUpState = ILoadingLayout.State.REFRESHING;
        footer.setState(ILoadingLayout.State.REFRESHING);
        // The subclass hook hears REFRESHING before the listener, so if the listener calls
        // onPullUpRefreshComplete at once, RESET still arrives after it.
        onLoadingStateChanged(ILoadingLayout.State.REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * Told each time the load state changes, so a subclass can show it in its own footer.
     */
    protected void onLoadingStateChanged(ILoadingLayout.State state) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls off the layout never intercepts, and handledTouch is left as it was.
        if (!pullRefreshEnabled && !pullLoadEnabled) {
            return false;
        }
        int action = event.getActionMasked();
        // The end of a gesture clears the take-over flag and is not itself intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            handledTouch = false;
            return false;
        }
        // Once taken over, every later event except a new DOWN is claimed without further checks.
        if (action != MotionEvent.ACTION_DOWN && handledTouch) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = event.getY();
                handledTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                // Moves under the slop are ignored unless a refresh or load is running; then any
                // move is enough, so a finger can drag a visible spinner at once.
                if (Math.abs(deltaY) > touchSlop || isPullRefreshing() || isPullLoading()) {
                    // lastMotionY only advances on a move that passes the test, so small moves add
                    // up. Example: with a slop of 16 px, moves of 6, 6 and 6 px give deltas of 6,
                    // 12 and 18, and only the third is considered.
                    lastMotionY = event.getY();
                    // The pull-down check wins when both ends are ready, as with a list short
                    // enough to show its top and end at once.
                    if (pullRefreshEnabled && isReadyForPullDown()) {
                        // A header already in view is taken over whichever way the finger goes.
                        handledTouch = getScrollY() < 0 || deltaY > 0.5f;
                    } else if (pullLoadEnabled && isReadyForPullUp()) {
                        // Mirror of the header test: a footer already in view, or an upward move
                        // of more than half a pixel, takes over.
                        handledTouch = getScrollY() > 0 || deltaY < -0.5f;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true sends this and later events of the gesture to onTouchEvent.
        return handledTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Not consuming DOWN leaves the gesture with the child; this layout gets later
                // events only after onInterceptTouchEvent claims them.
                lastMotionY = event.getY();
                handledTouch = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - lastMotionY;
                lastMotionY = event.getY();
                // Header side: allowed while the header shows or the view is at its top, and from
                // rest only a downward move opens it; an upward move with the header visible
                // pushes it back, clamped at 0 by pullHeaderLayout.
                if (pullRefreshEnabled && getScrollY() <= 0 && isReadyForPullDown()
                        && (getScrollY() < 0 || deltaY > 0)) {
                    // Example: a 50 px finger move scrolls the layout by 50 / 2.5 = 20 px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handledTouch = true;
                    return true;
                } else if (pullLoadEnabled && getScrollY() >= 0 && isReadyForPullUp()) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handledTouch = true;
                    return true;
                }
                // Neither side applies, so the flag is cleared and the event goes unconsumed.
                handledTouch = false;
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!handledTouch) {
                    return false;
                }
                handledTouch = false;
                // The side in view decides the outcome; RELEASE_TO_REFRESH is set only once a pull
                // went past the full header height, so a shorter pull just scrolls back.
                if (getScrollY() < 0) {
                    if (pullRefreshEnabled && pullDownState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    }
                    // Called after startRefreshing so it sees REFRESHING and parks the header at
                    // its full height instead of hiding it.
                    resetHeaderLayout();
                    return true;
                } else if (getScrollY() > 0) {
                    if (pullLoadEnabled && pullUpState == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startLoading();
                    }
                    // Called after startLoading for the same reason: a started load keeps the
                    // footer parked at its height.
                    resetFooterLayout();
                    return true;
                }
                // A scrollY of exactly 0 means neither header nor footer is showing, so there is
                // nothing to settle.
                return false;
            default:
                return false;
        }
    }

    /**
     * Mirrors startLoading but has no subclass hook; the guard stops a second listener call while
     * a refresh runs.
     */
    private void startRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        pullDownState = ILoadingLayout.State.REFRESHING;
        header.setState(ILoadingLayout.State.REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    /** Scrolls the header into view by delta pixels (negative hides it again). */
    private void pullHeaderLayout(float delta) {
        // The delta is subtracted because a negative scrollY shows the header: a downward move
        // (positive delta) makes scrollY more negative. The clamp at 0 stops an upward move from
        // revealing the footer through this path.
        int scrollY = getScrollY() - (int) delta;
        if (scrollY > 0) {
            scrollY = 0;
        }
        // Cancels any scroll-back animation so it cannot overwrite the position the finger sets.
        stopScrollAnimation();
        scrollTo(0, scrollY);
        int size = header.getContentSize();
        // Pull fraction of the header height, guarded against a zero size; for example scrollY −90
        // with a 120 px header gives 0.75.
        header.onPull(size == 0 ? 0 : Math.abs(scrollY) / (float) size);
        // While refreshing, the header keeps showing REFRESHING however far it is dragged.
        if (!isPullRefreshing()) {
            // The threshold is strictly greater: with a 120 px header, scrollY −120 is still
            // PULL_TO_REFRESH and −121 becomes RELEASE_TO_REFRESH.
            pullDownState = Math.abs(scrollY) > size ? ILoadingLayout.State.RELEASE_TO_REFRESH
                    : ILoadingLayout.State.PULL_TO_REFRESH;
            header.setState(pullDownState);
        }
    }

    /** Scrolls the footer into view by delta pixels (positive hides it again). */
    private void pullFooterLayout(float delta) {
        // Same arithmetic as the header with the opposite sign: an upward move (negative delta)
        // raises scrollY, and the clamp at 0 keeps it from reaching the header.
        int scrollY = getScrollY() - (int) delta;
        if (scrollY < 0) {
            scrollY = 0;
        }
        stopScrollAnimation();
        scrollTo(0, scrollY);
        int size = footer.getContentSize();
        // Footer pull fraction; for example scrollY 60 with a 120 px footer gives 0.5, and a zero
        // size gives 0 instead of dividing by zero.
        footer.onPull(size == 0 ? 0 : scrollY / (float) size);
        if (!isPullLoading()) {
            pullUpState = scrollY > size ? ILoadingLayout.State.RELEASE_TO_REFRESH
                    : ILoadingLayout.State.PULL_TO_REFRESH;
            footer.setState(pullUpState);
        }
    }

    /** Keeps the header in view while refreshing, otherwise hides it. */
    private void resetHeaderLayout() {
        // A pull that ended short returns the state, and the header's text, to RESET here; a
        // running refresh is left alone.
        if (!isPullRefreshing() && pullDownState != ILoadingLayout.State.RESET) {
            pullDownState = ILoadingLayout.State.RESET;
            header.setState(ILoadingLayout.State.RESET);
        }
        // While refreshing, the header is animated to exactly its height, even if it was pulled
        // further or pushed partly back.
        if (isPullRefreshing()) {
            smoothScrollTo(-header.getContentSize());
        } else if (getScrollY() < 0) {
            smoothScrollTo(0);
        }
    }

    /** Keeps the footer in view while loading, otherwise hides it. */
    private void resetFooterLayout() {
        if (!isPullLoading() && pullUpState != ILoadingLayout.State.RESET) {
            pullUpState = ILoadingLayout.State.RESET;
            footer.setState(ILoadingLayout.State.RESET);
        }
        // A load started by scrolling the list leaves the footer out of view; the list shows it.
        if (getScrollY() > 0) {
            // Example: with a 120 px footer, a running load settles at scrollY 120, and once it
            // ends the same call animates to 0.
            smoothScrollTo(isPullLoading() ? footer.getContentSize() : 0);
        }
    }

    /**
     * Any running animation is cancelled first so the latest target wins; if the layout is already
     * there no animator is made and scrollAnimator stays null.
     */
    private void smoothScrollTo(int y) {
        stopScrollAnimation();
        if (getScrollY() == y) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame sets an absolute position counted from the scrollY at creation; a
                // later touch stops it through stopScrollAnimation.
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    private void stopScrollAnimation() {
        if (scrollAnimator != null) {
            // Clearing the field after cancel lets later calls tell that no animation is running.
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    /**
     * A row with a spinner and a line of text telling the pull, release, refresh and no-more
     * states; used as the header, as the footer and as a list's load-more row.
     */
    static class LoadingView extends LinearLayout implements ILoadingLayout {

        /**
         * Chooses only the idle text; header and footer differ nowhere else.
         */
        private final boolean isHeader;
        private final int contentSize;
        private final ProgressBar progressBar;
        private final TextView textView;
        private State state = State.NONE;

        LoadingView(Context context, boolean isHeader) {
            super(context);
            this.isHeader = isHeader;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            float density = context.getResources().getDisplayMetrics().density;
            // A fixed 60 dp converted to pixels and truncated; for example a density of 2.75 gives
            // 165 px.
            contentSize = (int) (60 * density);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            // Hidden until a REFRESHING or LOADING state shows it.
            progressBar.setVisibility(GONE);
            addView(progressBar);
            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xff999999);
            textView.setPadding((int) (8 * density), 0, 0, 0);
            addView(textView);
            // Sets the idle text at once so the row is never blank; the state therefore starts as
            // RESET, not NONE.
            setState(State.RESET);
        }

        @Override
        public void onPull(float scaleOfLayout) {
            // The spinner only turns while refreshing; the text already tells how far to pull.
        }

        @Override
        public int getContentSize() {
            return contentSize;
        }

        @Override
        public void setState(State state) {
            this.state = state;
            // Spinner visibility follows the state alone, so any state set from outside keeps
            // spinner and text in step.
            progressBar.setVisibility(state == State.REFRESHING || state == State.LOADING ? VISIBLE : GONE);
            // Each state maps to a fixed label; REFRESHING and LOADING share one, and NONE, RESET
            // and PULL_TO_REFRESH fall to the default, which differs between header and footer.
            switch (state) {
                case RELEASE_TO_REFRESH:
                    textView.setText("释放刷新");
                    break;
                case REFRESHING:
                case LOADING:
                    textView.setText("正在刷新...");
                    break;
                case NO_MORE_DATA:
                    textView.setText("没有更多数据");
                    break;
                default:
                    textView.setText(isHeader ? "下拉刷新" : "上拉加载");
                    break;
            }
        }

        @Override
        public State getState() {
            return state;
        }
    }
}
