/*
 * PtrFrameLayout keeps the pull-down refresh, and this class adds a footer plus its own pull-up
 * handling in dispatchTouchEvent. Once an upward drag passes the touch slop and checkCanDoLoadMore
 * agrees, the base gesture is cancelled, and moveFooter shifts the content and the footer by hand.
 * mPullingUp holds during the drag, and mLoadingMore holds from release until refreshComplete.
 * mFooterOffset is shared by moveFooter and onLayout, so a layout pass keeps the shift. The
 * pull-up works only if the handler was given through setPtrHandler(PtrCustomHandler); otherwise
 * mCustomHandler stays null and every touch goes to super.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * PtrFrameLayout with PtrPurongHeader on top and PtrPurongFooter below the content. Pulling the
 * content down refreshes (ultra-ptr's own gesture); pulling it up at its bottom loads more.
 * refreshComplete() ends either.
 */
public class PtrPuRongLayout extends PtrFrameLayout {

    private PtrPurongFooter mFooter;
    private PtrCustomHandler mCustomHandler;
    /**
     * This is how far, in pixels, the finger must move up from the down point before a pull-up can
     * start, so a tap does not trigger one.
     */
    private int mTouchSlop;
    private float mDownY;
    private float mLastY;
    /** The header has left its start position (between onUIRefreshPrepare and onUIReset). */
    private boolean mHeaderOut;
    /**
     * True from the start of the upward drag until up or cancel, and while it is true the move
     * events are consumed here.
     */
    private boolean mPullingUp;
    /**
     * True from a release past the footer until refreshComplete, and while it is true no new pull
     * gesture can start.
     */
    private boolean mLoadingMore;
    /** How far the content and footer are moved up. */
    private int mFooterOffset;

    public PtrPuRongLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrPuRongLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrPuRongLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        PtrPurongHeader header = new PtrPurongHeader(getContext());
        setHeaderView(header);
        // The header is both a view and a UI handler, so it follows the pull-down's state changes.
        addPtrUIHandler(header);
        // refreshComplete() is final in PtrFrameLayout; it reaches the load-more through this.
        addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                mHeaderOut = false;
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {
                mHeaderOut = true;
            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {
                // refreshComplete also fires after a pull-down, and this flag limits the footer
                // reset to a load-more.
                if (mLoadingMore) {
                    mLoadingMore = false;
                    mFooter.onUIRefreshComplete(frame);
                    closeFooter();
                }
            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        // PtrFrameLayout takes the header and the content from its children, so the footer
        // joins after it.
        super.onFinishInflate();
        mFooter = new PtrPurongFooter(getContext());
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPtrHandler(PtrCustomHandler handler) {
        mCustomHandler = handler;
        // The base class also keeps the handler for its pull-down checks.
        super.setPtrHandler(handler);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mFooter != null) {
            // The footer is measured against the full specs, with no space deducted for the other
            // children.
            measureChildWithMargins(mFooter, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View content = getContentView();
        if (mFooter == null || content == null) {
            return;
        }
        // super laid the content out at rest; the pull-up offset is put back on it.
        content.offsetTopAndBottom(-mFooterOffset);
        MarginLayoutParams lp = (MarginLayoutParams) mFooter.getLayoutParams();
        int left = getPaddingLeft() + lp.leftMargin;
        // The footer sits just below the content's shifted bottom, so it moves with the content.
        int top = content.getBottom() + lp.topMargin;
        mFooter.layout(left, top, left + mFooter.getMeasuredWidth(), top + mFooter.getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        if (mFooter == null || mCustomHandler == null || content == null || !isEnabled()) {
            return super.dispatchTouchEvent(e);
        }
        if (mLoadingMore) {
            // No pull-down while more is loading; the content still scrolls.
            return dispatchTouchEventSupper(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mLastY = mDownY;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mLastY;
                mLastY = e.getY();
                // For example, with a slop of 16 px and a down point at y 500, a move to y 480
                // gives 20, which is greater than 16, so the pull-up can start.
                if (!mPullingUp && mDownY - e.getY() > mTouchSlop && !mHeaderOut && !isRefreshing()
                        && mCustomHandler.checkCanDoLoadMore(this, content, mFooter)) {
                    mPullingUp = true;
                    // The cancel makes the base layout and the content drop the gesture they had
                    // begun, so the content does not scroll and pull at once.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    mFooter.onUIRefreshPrepare(this);
                }
                if (mPullingUp) {
                    // dy is negative when the finger moves up; with a resistance of 2, a 40 px
                    // move up from offset 0 gives 20. Math.max stops at 0, so dragging back down
                    // closes the footer but never moves the content below its rest position.
                    moveFooter(Math.max(0, Math.round(mFooterOffset - dy / getResistance())));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPullingUp) {
                    mPullingUp = false;
                    // For example, with a 120 px footer an offset of 90 closes it, while 130 snaps
                    // back to 120 and starts loading; the > 0 check stops a footer that is still 0
                    // high from loading.
                    if (mFooterOffset > 0 && mFooterOffset >= mFooter.getHeight()) {
                        mLoadingMore = true;
                        moveFooter(mFooter.getHeight());
                        mFooter.onUIRefreshBegin(this);
                        mCustomHandler.onLoadMoreBegin(this);
                    } else {
                        closeFooter();
                    }
                    // The up event is consumed so the base layout does not treat it as the end of
                    // a pull-down.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void closeFooter() {
        moveFooter(0);
        mFooter.onUIReset(this);
    }

    private void moveFooter(int offset) {
        // The offset is absolute, so only the change is applied; for example, going from 20 to 50
        // moves both views up 30 px.
        int delta = offset - mFooterOffset;
        mFooterOffset = offset;
        // A positive offset means upward, so the move is negated.
        getContentView().offsetTopAndBottom(-delta);
        mFooter.offsetTopAndBottom(-delta);
        invalidate();
    }
}
