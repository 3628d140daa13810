package at.laola1ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off and whose page changes can be posted to the view's queue.
 */
public class LaolaViewPager extends ViewPager {

    private boolean disablePaging = false;
    private boolean currentPageWithPost = false;

    public LaolaViewPager(Context context) {
        super(context);
    }

    public LaolaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param disablePaging true: the user can't swipe between pages, only code changes the page
     */
    public void setDisablePaging(boolean disablePaging) {
        this.disablePaging = disablePaging;
    }

    /**
     * @param currentPageWithPost true: {@link #setCurrentItem(int)} runs after the pending layout passes
     */
    public void setCurrentPageWithPost(boolean currentPageWithPost) {
        this.currentPageWithPost = currentPageWithPost;
    }

    @Override
    public void setCurrentItem(final int item) {
        if (currentPageWithPost) {
            post(new Runnable() {
                @Override
                public void run() {
                    LaolaViewPager.super.setCurrentItem(item);
                }
            });
        } else {
            super.setCurrentItem(item);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !disablePaging && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !disablePaging && super.onTouchEvent(event);
    }
}
