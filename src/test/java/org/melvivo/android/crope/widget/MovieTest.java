/*
 * Tests Movie and MovieView on GIF bytes made at run time with javax.imageio. gif writes four
 * solid 8 by 6 frames with per-frame delays, and colorAt draws the movie at a given time into a
 * bitmap and reads one inner pixel. The tests check size, duration, frame choice by time, decoding
 * from a split stream and from a still GIF, and MovieView's drawable and playback. Native graphics
 * mode makes Canvas drawing write real pixels that getPixel can read.
 */
package org.melvivo.android.crope.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.SequenceInputStream;
import java.time.Duration;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieTest {
    /**
     * Frame colours are 0xRRGGBB with no alpha, compared with pixels masked to 24 bits.
     */
    private static final int[] COLORS = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};
    /** Delays in hundredths of a second, the last one long. */
    private static final int[] DELAYS = {10, 10, 10, 170};

    /**
     * Writes a GIF sequence: for each colour, an image filled with it, carrying the matching
     * delay. The delay is set on the GraphicControlExtension node of the writer's default
     * metadata, and the edited tree only takes effect once setFromTree writes it back.
     */
    private static byte[] gif() throws Exception {
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        MemoryCacheImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        writer.setOutput(out);
        writer.prepareWriteSequence(null);
        for (int i = 0; i < COLORS.length; i++) {
            BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 6; y++) {
                    image.setRGB(x, y, COLORS[i]);
                }
            }
            IIOMetadata meta = writer.getDefaultImageMetadata(
                    ImageTypeSpecifier.createFromRenderedImage(image), null);
            String format = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
            IIOMetadataNode control = (IIOMetadataNode) root
                    .getElementsByTagName("GraphicControlExtension").item(0);
            // delayTime is in hundredths of a second: 10+10+10+170 = 200, so the whole movie lasts
            // 2000 ms.
            control.setAttribute("delayTime", String.valueOf(DELAYS[i]));
            meta.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(image, null, meta), null);
        }
        writer.endWriteSequence();
        // Closing the cache stream pushes every cached byte into the array before toByteArray
        // reads it.
        out.close();
        return bytes.toByteArray();
    }

    private static int colorAt(Movie movie, int time) {
        Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(),
                Bitmap.Config.ARGB_8888);
        movie.setTime(time);
        movie.draw(new Canvas(bitmap), 0, 0);
        // Pixel (4, 3) lies inside the 8 by 6 frame. The mask drops alpha so the result compares
        // with COLORS.
        return bitmap.getPixel(4, 3) & 0xFFFFFF;
    }

    @Test
    public void decodesSizeDurationAndDrawsFrameForTime() throws Exception {
        byte[] data = gif();
        Movie movie = Movie.decodeByteArray(data, 0, data.length);
        assertEquals(8, movie.width());
        assertEquals(6, movie.height());
        assertEquals(2000, movie.duration());

        assertEquals(COLORS[0], colorAt(movie, 0));
        // Frames start at 0, 100, 200 and 300 ms. So 150 falls in the second frame and 450 in the
        // fourth, which runs from 300 to 2000.
        assertEquals(COLORS[1], colorAt(movie, 150));
        assertEquals(COLORS[3], colorAt(movie, 450));
        // Back in time: the composite starts again from the first frame.
        assertEquals(COLORS[0], colorAt(movie, 50));
        // Past the end: the last frame stays.
        assertEquals(COLORS[3], colorAt(movie, 2500));

        // A stream whose available() is less than its content.
        Movie split = Movie.decodeStream(new SequenceInputStream(new ByteArrayInputStream(data,
                0, 100), new ByteArrayInputStream(data, 100, data.length - 100)));
        // available() on the SequenceInputStream reports only the first 100-byte part. Getting the
        // full 2000 ms duration shows that decoding read all the bytes anyway.
        assertEquals(2000, split.duration());
    }

    @Test
    public void decodesStillGifWithoutGraphicControlExtension() throws Exception {
        // ImageIO.write of a single image carries no delay, so the duration is 0 and time 0 must
        // still draw the only frame. Only pixel (4, 3) is set; the rest stays black.
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        image.setRGB(4, 3, COLORS[1]);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", bytes);
        Movie movie = Movie.decodeStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(0, movie.duration());
        assertEquals(COLORS[1], colorAt(movie, 0));
    }

    @Test
    public void movieViewShowsDrawableOrPlaysMovie() throws Exception {
        MovieView view = new MovieView(RuntimeEnvironment.getApplication());
        // The view's first child is the ImageView that shows either the given drawable or the
        // movie frames.
        ImageView image = (ImageView) view.getChildAt(0);
        ColorDrawable drawable = new ColorDrawable(Color.RED);
        view.setDrawable(drawable);
        assertSame(drawable, image.getDrawable());

        byte[] data = gif();
        view.setMovie(Movie.decodeStream(new ByteArrayInputStream(data)));
        view.setFrameRate(10);
        // A stop before any start must do nothing, and two starts in a row are allowed.
        view.stop();
        view.start();
        view.start();
        // Idling runs the tasks that are due now. The view then shows a BitmapDrawable of the
        // movie at time 0, hence the first colour.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(COLORS[0], shown.getPixel(4, 3) & 0xFFFFFF);
        view.stop();
        // No tick of either start is left.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
