/*
 * A horizontal thumbnail strip with two drag handles that select a cut range over the video.
 * Touching a handle runs dragHandle, which centres it under the finger, clamps it inside the track
 * and about a second of track away from the other handle, resizes the mask on its side, converts
 * the pixel position to seconds for the CuttingSetListener, and stores the pixel position in the
 * shared cut state. resetCutting restores handles from that saved state or places them at the
 * track ends. setFrames, setCurrentCutPos and setRecycleViewOnloadMore must be called before the
 * user drags.
 */
package com.pridefen.cameratime.gcs.engine.videoEdit;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridefen.cameratime.R;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.common.utils.ScreenUtils;
import com.pridefen.cameratime.gcs.ui.activity.VideoCuttingActivity;

import java.util.List;

public class VideoCuttingSetView extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView = null;
    private ImageView progressView;
    private ImageView leftDragView;
    private ImageView rightDragView;
    private ImageAdapter mAdapter;
    public boolean logEnabled = true;
    private static String TAG = VideoCuttingSetView.class.getSimpleName();
    private CuttingSetListener recycleListener;
    /**
     * Cut state of the active mode; savedStartSec and savedEndSec hold handle X positions in
     * pixels, not seconds.
     */
    VideoCuttingActivity.CutParams mVideoState;
    private View leftMaskView;
    private View rightMaskView;
    //控件移动不能超过view
    private int totalPos;
    /**
     * Video length in milliseconds, the scale for pixels per second; drags are ignored until it
     * exceeds 1000.
     */
    private long currentCutPos;
    private int videoPos;
    /**
     * In dp; converted with dipToPx wherever it is used.
     */
    private static final int margin = 40;
    private List<FrameInfo> frames;

    public ImageAdapter getmAdapter() {
        return mAdapter;
    }

    public VideoCuttingSetView(Context context) {
        this(context, null);
    }

    public VideoCuttingSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        totalPos = ScreenUtils.getScreenWidth(context);

        //保存当前截取横线状态
        if (VideoCuttingActivity.cutState.origin == VideoCuttingActivity.CuttingMode.dived) {
            mVideoState = VideoCuttingActivity.divedCut;
        } else {
            mVideoState = VideoCuttingActivity.originCut;
        }

        // Seeds the activity's working cutState with this mode's saved handle positions.
        VideoCuttingActivity.cutState.savedStartSec = mVideoState.savedStartSec;
        VideoCuttingActivity.cutState.savedEndSec = mVideoState.savedEndSec;


        LayoutInflater.from(context).inflate(R.layout.view_cutting_setview, this, true);
        initViews();
    }

    public int getVideoPos() {
        return videoPos;
    }

    public void setCurrentCutPos(long currentCutPos) {
        this.currentCutPos = currentCutPos;
    }

    public void setRecycleViewOnloadMore(CuttingSetListener recycleListener) {
        this.recycleListener = recycleListener;
    }

    private void initViews() {
        //1.init images recycleview
        recyclerView = (RecyclerView) findViewById(R.id.rv_image_recycle);
        recyclerView.setHasFixedSize(true);
        //2.init progressbar and left drag 、right drag
        progressView = (ImageView) findViewById(R.id.iv_cutting_progress);

        leftDragView = (ImageView) findViewById(R.id.iv_left_drag);
        rightDragView = (ImageView) findViewById(R.id.iv_right_drag);

        leftDragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dragHandle(event, leftDragView, leftMaskView, true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only the left handle reports the end of a drag; lifting the right handle
                    // calls nothing.
                    recycleListener.onDragFinished();
                }
                // Returning true consumes the whole gesture so MOVE and UP events keep arriving.
                return true;
            }


        });
        rightDragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dragHandle(event, rightDragView, rightMaskView, false);
                return true;
            }
        });

        leftMaskView = findViewById(R.id.left_mask_view);
        rightMaskView = findViewById(R.id.right_mask_view);

    }

    public void setFrames(List<FrameInfo> Vframes) {
        // The list is kept by reference; resetCutting later reads its size.
        frames = Vframes;

        LinearLayoutManager imageLayout = new LinearLayoutManager(context);
        imageLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(imageLayout);
        mAdapter = new ImageAdapter(context, frames);
        recyclerView.setAdapter(mAdapter);
    }

    public void resetCutting() {
        //重置视图
        totalPos = ScreenUtils.getScreenWidth(context) - ScreenUtils.dipToPx(context, margin) * 2;
        dragging = false;

        // A nonzero saved X is applied in a posted runnable, after the pending layout pass; zero
        // places the handle at the strip's left edge immediately.
        if (0 != mVideoState.savedStartSec) {
            leftDragView.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.logError(TAG, "mVideoState.dragLeft =  " + mVideoState.savedStartSec);
                    leftDragView.setX(mVideoState.savedStartSec);
                    leftDragView.setTag(0);
                    progressView.setVisibility(INVISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftMaskView.getLayoutParams();
                    // The left mask spans from the view's left edge up to the handle's X.
                    layoutParams.width = mVideoState.savedStartSec;
                    leftMaskView.setLayoutParams(layoutParams);
                }
            });

        } else {
            leftDragView.setX(recyclerView.getLeft());
            leftDragView.setTag(0);
            progressView.setVisibility(INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftMaskView.getLayoutParams();
            layoutParams.width = 0;
            leftMaskView.setLayoutParams(layoutParams);
        }
        if (0 != mVideoState.savedEndSec) {
            ((View) rightDragView.getParent()).post(new Runnable() {
                @Override
                public void run() {
                    rightDragView.setX(mVideoState.savedEndSec);
                }
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightMaskView.getLayoutParams();
            // The right mask covers from the handle's right edge to the screen's right edge.
            layoutParams.width = ScreenUtils.getScreenWidth(context) - mVideoState.savedEndSec - rightDragView.getWidth();
            rightMaskView.setLayoutParams(layoutParams);
        } else {

            ((View) rightDragView.getParent()).post(new Runnable() {
                @Override
                public void run() {
                    // With fewer than ten frames the track is cut to the thumbnails present: for
                    // an 840 px track and 6 frames, diff is 85, totalPos becomes 510 and the
                    // handle sits at 510 plus the margin.
                    if (frames.size() < 10) {
                        float diff = totalPos / 10.0f + 1.0f;
                        totalPos = (int) Math.ceil(diff * (frames.size() % 10));
                        rightDragView.setX(diff * (frames.size() % 10) + ScreenUtils.dipToPx(context, margin));
                    } else {
                        rightDragView.setX(totalPos + ScreenUtils.dipToPx(context, margin));
                    }

                }
            });
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightMaskView.getLayoutParams();
            layoutParams.width = 0;
            rightMaskView.setLayoutParams(layoutParams);
        }
        videoPos = 0;
        progressView.setX(0);


    }

    private boolean dragging = false;


    private void dragHandle(MotionEvent event, ImageView dragView, View dragMaskView, boolean isLeft) {
        dragging = true;
        if (logEnabled) {
            LogUtils.logError(TAG, "ivRightDrag.getLeft() =  " + rightDragView.getLeft());
            LogUtils.logError(TAG, "ivLeftDrag.getRight() =  " + leftDragView.getRight());
        }
        // Example: an 840 px track and currentCutPos 10000 give pixPerSec 84 and pixOneSec 84; at
        // 1000 ms or less the drag is ignored.
        if (currentCutPos > 1000) {

            float pixPerSec = totalPos / (currentCutPos / 1000F);

            float pixOneSec = (float) Math.ceil(pixPerSec);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragMaskView.getLayoutParams();
            int totalMov = totalPos;
            float posMov;
            if (isLeft) {
                // Subtracting half the handle width puts the handle's centre under the finger.
                posMov = (int) event.getRawX() - leftDragView.getWidth() / 2;
            } else {

                posMov = (int) event.getRawX() - rightDragView.getWidth() / 2;
            }

            //防止拖动超出边界（左边界为当前的左边界减去控件宽度的一半）
            if (posMov + 2 < ScreenUtils.dipToPx(context, margin) - leftDragView.getWidth() || posMov > totalMov + ScreenUtils.dipToPx(context, margin)) {
                // An out-of-range touch leaves the handle, mask and listener untouched for this
                // event.
                return;
            }
            if (isLeft) {
                //左控件向右不能超过当前右控件向左pixPerSec个像素
                float left = rightDragView.getX() - pixOneSec - leftDragView.getWidth() + pixPerSec / 2;

                posMov = posMov < left ? posMov : left;
                //左控件向左不能超出左边距
                posMov = posMov > ScreenUtils.dipToPx(context, margin) - leftDragView.getWidth() + pixPerSec / 2 ? posMov : ScreenUtils.dipToPx(context, margin) - leftDragView.getWidth();

                // The left mask width equals the handle X, so it reaches exactly to the handle.
                layoutParams.width = (int) posMov;
                //根据偏移获取秒数
                int leftPos = (int) ((posMov - (ScreenUtils.dipToPx(context, margin) - leftDragView.getWidth()) - pixPerSec / 2) / pixPerSec / 1.0);
                // Example: margin 120 px, handle width 60 and pixPerSec 84: posMov 522 gives (522
                // − 60 − 42) / 84 = 5 seconds, which is also kept in the tag.
                dragView.setTag(leftPos);
                if (logEnabled) {
                    LogUtils.logError(TAG, "left " + left);
                    LogUtils.logError(TAG, "1秒中多少像素 " + pixPerSec);
                    LogUtils.logError(TAG, "左边偏移的距离 " + posMov);
                    LogUtils.logError(TAG, "左边偏移的秒数 " + leftPos);
                }
                recycleListener.onLeftDragged(leftPos);
                // Stores the pixel X, not seconds, so resetCutting can put the handle back.
                mVideoState.savedStartSec = (int) posMov;
            } else {
                //右控件向左不能超过当前左控件向右pixPerSec个像素
                int right = (int) (pixOneSec + leftDragView.getX() + rightDragView.getWidth() - pixPerSec / 2);
                posMov = posMov > right ? posMov : right;

                //右控件向右不能超出右边界
                posMov = posMov <= totalMov + ScreenUtils.dipToPx(context, 25) - pixPerSec / 2 + ScreenUtils.dipToPx(context, margin) - leftDragView.getWidth() ? posMov
                        : totalMov + ScreenUtils.dipToPx(context, 25) + ScreenUtils.dipToPx(context, margin) - leftDragView.getWidth();

                layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) - posMov - rightDragView.getWidth());

                if (logEnabled) {
                    LogUtils.logError(TAG, "totalPos " + totalMov);
                    LogUtils.logError(TAG, "右边偏移的距离 " + posMov);
                }
                // Seconds are measured from the margin, unlike the left side which measures from
                // the margin minus the handle width: with margin 120 and pixPerSec 84, posMov 960
                // gives 10 seconds.
                int rightPos = (int) ((posMov - ScreenUtils.dipToPx(context, margin)) / pixPerSec);
                recycleListener.onRightDragged(rightPos);

                mVideoState.savedEndSec = (int) posMov;
            }
            dragView.setX((int) posMov);
            dragMaskView.setLayoutParams(layoutParams);
        }

    }

    public void refreshImage(int pos) {
        // Rebinds only the adapter item at pos.
        mAdapter.notifyItemChanged(pos);
    }

    /**
     * Receives drag results: left and right positions in whole seconds, and the end of a
     * left-handle drag.
     */
    public interface CuttingSetListener {
        void onLeftDragged(int pos);

        void onRightDragged(int pos);

        void onDragFinished();
    }
}
