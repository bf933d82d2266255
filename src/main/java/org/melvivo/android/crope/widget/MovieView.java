/*
 * Plays a Movie inside a FrameLayout by drawing, on each handler tick, the frame for the elapsed
 * time into a bitmap shown by a child ImageView stretched to fill the view. setMovie must come
 * before start, which does nothing without a movie, and setFrameRate sets the rate the tick delay
 * is divided by.
 */
package org.melvivo.android.crope.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MovieView extends FrameLayout {

    private Movie mMovie = null;
    private long mFps = 0;
    private Handler mPlayHandler = null;
    private ImageView mImageView;
    private Bitmap mBitmap;
    private long mMovieStart = 0;

    public MovieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mImageView = new ImageView(context);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        addView(mImageView);
    }

    public MovieView(Context context) {
        this(context, null);
    }

    public MovieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setMovie(Movie movie) {
        mMovie = movie;
        // The bitmap is sized to the movie and reused for every frame; it is replaced only when a
        // new movie is set.
        mBitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
    }

    public void setDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void start() {
        if (mMovie == null) {
            return;
        }
        
        // Stops any earlier loop, so only one handler ticks.
        stop();
        mMovieStart = System.currentTimeMillis();
        
        mPlayHandler = new Handler() {
            public void handleMessage(Message msg) {
                // A duration of 0, as for a still image, is raised to 1 so the modulo below never
                // divides by zero and the time stays 0.
                int dur = Math.max(mMovie.duration(), 1);
                int curtime = (int)(System.currentTimeMillis() - mMovieStart);
                draw(curtime % dur);
                // Ticks four times per frame: at 10 fps the delay is 1000 / 10 / 4 = 25 ms.
                sendMessageDelayed(obtainMessage(), 1000 / mFps / 4);
            }
        };
        mPlayHandler.sendEmptyMessage(0);
    }

    public void stop() {
        if (mMovie == null || mPlayHandler == null) {
            return;
        }
        // Ticks are always sent with what 0, so this drops the pending one and ends the loop; the
        // handler object itself is kept.
        mPlayHandler.removeMessages(0);
    }

    public void setFrameRate(long fps) {
        mFps = fps;
    }

    private void draw(int pos) {
        Canvas canvas = new Canvas(mBitmap);
        mMovie.setTime(pos);
        mMovie.draw(canvas, 0, 0);
        mImageView.setImageBitmap(mBitmap);
    }

}
