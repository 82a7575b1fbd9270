// Stand-in for PullToRefresh's PullToRefreshBase: a vertical layout around one refreshable view.
// A vertical drag that starts with the view at its start (or end), as Mode allows, moves the
// layout with the finger; released more than PULL_THRESHOLD px away it calls onPullDownToRefresh
// (or onPullUpToRefresh). No loading indicator is drawn.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_THRESHOLD = 60;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    private boolean refreshing;
    private float startY;
    /** 1 while pulling from the start, -1 from the end, 0 otherwise. */
    private int pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (mode != null) {
            this.mode = mode;
        }
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /**
     * Enters the refreshing state and, as a pull does, calls the refresh listener:
     * onPullDownToRefresh for PULL_FROM_START or BOTH, onPullUpToRefresh for PULL_FROM_END.
     */
    public final void setRefreshing() {
        if (!refreshing) {
            refresh(allows(Mode.PULL_FROM_START) ? 1 : allows(Mode.PULL_FROM_END) ? -1 : 0);
        }
    }

    /** Enters the refreshing state as a pull from the start (1) or the end (-1) does; 0 calls no listener. */
    private void refresh(int from) {
        refreshing = true;
        if (refreshListener != null && from > 0) {
            refreshListener.onPullDownToRefresh(this);
        } else if (refreshListener != null && from < 0) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        scrollTo(0, 0);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Nothing is drawn, so the texts and icon are accepted and dropped.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    private boolean track(MotionEvent event) {
        float dy = event.getY() - startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0 && !refreshing && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && allows(Mode.PULL_FROM_START) && isReadyForPullStart()) {
                        pulling = 1;
                    } else if (dy < 0 && allows(Mode.PULL_FROM_END) && isReadyForPullEnd()) {
                        pulling = -1;
                    }
                }
                if (pulling != 0) {
                    scrollTo(0, (int) (-pulling * Math.max(0f, dy * pulling) / 2));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pulled = pulling;
                pulling = 0;
                scrollTo(0, 0);
                if (pulled != 0 && event.getActionMasked() == MotionEvent.ACTION_UP
                        && dy * pulled >= PULL_THRESHOLD && refreshListener != null) {
                    refresh(pulled);
                }
                return pulled != 0;
            default:
                break;
        }
        return pulling != 0;
    }

    private boolean allows(Mode direction) {
        return mode == direction || mode == Mode.BOTH;
    }
}
