package org.melvivo.android.crope.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Gif image player with an interface like android.graphics.Movie.
 */
public class Movie {

    /**
     * mFramePos holds the byte offset of each frame's Graphic Control Extension, or of the image
     * itself in a still GIF that has none. mFrameTime holds cumulative end times in ms: delays of
     * 100, 100 and 50 give 100, 200, 250.
     */
    private int mWidth;
    private int mHeight;
    private boolean mOpaque;
    private int mFrame = 0;
    private List<Integer> mFramePos = new ArrayList<Integer>();
    private List<Integer> mFrameTime = new ArrayList<Integer>();
    private int mDuration;
    private ByteBuffer mGifBuffer = null;
    private byte[] mHeaderBuffer = null;
    private Bitmap mBufferBitmap = null;
    private Canvas mBufferCanvas = null;
    private int mDrewFrame;
    
    private Movie(InputStream gifStream) throws IOException {
        readGifImage(gifStream);
        // Duration is the last cumulative time.
        mDuration = mFrameTime.get(mFrameTime.size() - 1);
        mBufferBitmap = Bitmap.createBitmap(width(), height(), Bitmap.Config.ARGB_8888);
        mBufferCanvas = new Canvas(mBufferBitmap);
        // Starting above any valid frame index makes the first draw reset to -1 and composite from
        // frame 0.
        mDrewFrame = mFrameTime.size();
    }
    
    /**
     * Returns null when reading the stream throws IOException.
     */
    public static Movie decodeStream(InputStream gifStream) {
        Movie movie = null;
        try {
            movie = new Movie(gifStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        return movie;
    }
    
    /**
     * Releases any resources associated with this Movie instance.
     */
    public void release() {
        if (mBufferBitmap != null) {
            mBufferBitmap.recycle();
            mBufferBitmap = null;
        }
        if (mBufferCanvas != null) {
            mBufferCanvas = null;
        }
        if (mGifBuffer != null) {
            mGifBuffer.clear();
            mGifBuffer = null;
        }
        if (mHeaderBuffer != null) {
            mHeaderBuffer = null;
        }
    }

    public static Movie decodeByteArray(byte[] data, int offset, int length) {
        InputStream gifStream = new ByteArrayInputStream(data, offset, length);
        // decodeTmpStream closes the stream whether or not decoding succeeds.
        return Movie.decodeTmpStream(gifStream);
    }

    public static Movie decodeFile(String pathName) {
        Movie movie = null;
        InputStream gifStream;
        try {
            gifStream = new FileInputStream(pathName);
            movie = Movie.decodeTmpStream(gifStream);
        } catch (FileNotFoundException e) {
        }
        // Null when the file cannot be opened.
        return movie;
    }

    public int width() {
        return mWidth;
    }
    
    public int height() {
        return mHeight;
    }

    public boolean isOpaque() {
        return mOpaque;
    }

    public int duration() {
        return mDuration;
    }

    /**
     * Halving search for the last frame that ends before the time, then a step to the next frame
     * when the time is past its end. With times 100, 200, 300 and t = 150, it narrows to frame 0,
     * then steps to 1 because 150 > 100; t = 0 gives frame 0. Times past the duration show the
     * last frame. Always returns true.
     */
    public boolean setTime(int relativeMilliseconds) {
        
        relativeMilliseconds = Math.min(relativeMilliseconds, mDuration);
        int lowFrame = 0;
        int highFrame = mFrameTime.size() - 1;
        while (Math.abs(highFrame - lowFrame) >= 1) {
            if (relativeMilliseconds > mFrameTime.get(lowFrame + (highFrame - lowFrame + 1) / 2)) {
                lowFrame = lowFrame + (highFrame - lowFrame + 1) / 2;
            } else {
                highFrame = lowFrame + (highFrame - lowFrame + 1) / 2 - 1;
            }
        }
        mFrame = lowFrame;
        if (relativeMilliseconds > mFrameTime.get(mFrame)) {
            mFrame++;
        }
        return true;
    }

    /**
     * @param canvas A view's canvas
     * @param matrix A transform applied to the drawing Gif
     * @param paint whether or not to filter the pixels when scaling
     */
    public void draw(Canvas canvas, Matrix matrix, Paint paint) {
        drawPrivateBitmap(paint);
        canvas.drawBitmap(mBufferBitmap, matrix, paint);
    }

    /**
     * @param canvas A view's canvas
     * @param x left position to display this Gif
     * @param y top position to display this Gif
     * @param paint paint
     */
    public void draw(Canvas canvas, float x, float y, Paint paint) {
        drawPrivateBitmap(paint);
        canvas.drawBitmap(mBufferBitmap, x, y, paint);
    }

    /**
     * @param canvas A view's canvas
     * @param x left position to display this Gif
     * @param y top position to display this Gif
     */
    public void draw(Canvas canvas, float x, float y) {
        this.draw(canvas, x, y, null);
    }

    /**
     * Rendering to the private canvas.
     * 
     * @param paint paint used to draw each frame
     */
    private void drawPrivateBitmap(Paint paint) {
        // No-op after release() has cleared the buffer, or when the target frame is already
        // composited.
        if (mGifBuffer == null || mDrewFrame == mFrame) {
            return;
        }
        // Frames are painted over one another, so going back in time restarts the composite from
        // frame 0.
        if (mDrewFrame > mFrame) {
            mDrewFrame = -1;
        }
        for (int i = mDrewFrame + 1; i < mFrame + 1; i++) {
            Bitmap bitmap = createBitmap(i);
            if (bitmap != null) {
                mBufferCanvas.drawBitmap(bitmap, 0, 0, paint);
                bitmap.recycle();
            }
        }
        mDrewFrame = mFrame;
    }


    private static Movie decodeTmpStream(InputStream gifStream) {
        try {
            return Movie.decodeStream(gifStream);
        } finally {
            try {
                gifStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void readGifImage(InputStream gifStream) throws IOException {
        int size = gifStream.available();
        // available() may be less than the content, so the bytes are gathered first and the
        // buffer is sized from what was read.
        ByteArrayOutputStream content = new ByteArrayOutputStream(size);
        byte[] buf = new byte[2048];
        int numBytesRead;
        while ((numBytesRead = gifStream.read(buf)) >= 0) {
            content.write(buf, 0, numBytesRead);
        }
        mGifBuffer = ByteBuffer.allocateDirect(content.size());
        mGifBuffer.put(content.toByteArray());
        mGifBuffer.flip();

        readGifHeader(mGifBuffer);
        readFramePositionAndDelayTime(mGifBuffer);
        // Everything before the first frame is the header, global colour table and leading
        // extensions. It is kept so each frame can later be wrapped as a standalone GIF.
        mHeaderBuffer = new byte[mFramePos.get(0)];
        mGifBuffer.get(mHeaderBuffer);
        mGifBuffer.rewind();
    }

    private void readGifHeader(ByteBuffer bf) {
        
        bf.position(0);
        
        // Signature and version
        byte[] header = new byte[3];
        bf.get(header);
        // Read twice: the 3-byte signature, then the 3-byte version.
        bf.get(header);
        
        // Logical Screen Width
        mWidth = readChar(bf);
        
        // Logical Screen Height 
        mHeight = readChar(bf);
        
        // Global Color Table Flag                     1 bit
        // Color Resolution                            3 bits
        // Sort Flag                                   1 bit
        // Size of Global Color Table                  3 bits
        byte flag = bf.get();
        int gt = (flag >> 7) & 0x01;
        int cr = (flag >> 4) & 0x07;
        int sort = (flag >> 3) & 0x01;
        int gs = flag & 0x07;
        
        // Background Color Index
        bf.get();
        
        // Pixel Aspect Ratio
        bf.get();
        
        // Global Color Table
        if (gt == 1) {
            // The table follows the 13 fixed bytes (6 signature plus 7 screen descriptor) and
            // holds 2^(gs+1) RGB entries. For example, gs = 7 gives 256 * 3 = 768 bytes, so
            // parsing resumes at 781.
            bf.position(13 + (int)Math.pow(2.0d, gs + 1) * 3);
        }
        
        // Skip extensions until the first Graphic Control Extension or Image Descriptor
        while (true) {
            int extintroducer = bf.get() & 0xff;
            int extlabel = bf.get() & 0xff;
            if ((extintroducer == 0x21 && extlabel == 0xf9) || extintroducer == 0x2C) {
                // Steps back over the two bytes just read, so the header ends exactly where the
                // first frame block begins.
                bf.position(bf.position() - 2);
                break;
            }
            
            while (true) {
                int blocksize = bf.get() & 0xff;
                if (blocksize == 0) {
                    break;
                }
                // Skips one data sub-block; a zero size byte ends the chain.
                bf.position(bf.position() + blocksize);
            }
        }
        
    }
    
    
    private void readFramePositionAndDelayTime(ByteBuffer bf) {
        int delay = 0;
        int firstImage = bf.position();
        while (true) {
            int position = nextGraphicControlExtensionPosition(bf);
            if (position < 0) {
                break;
            }
            // A frame is counted only at a Graphic Control Extension, except for a still image
            // below. An image with no such extension stays in the previous frame's byte range.
            mFramePos.add(position);
            delay += getDelayTime(bf);
            mFrameTime.add(delay);
        }
        // A still image with no Graphic Control Extension is one frame with no delay.
        if (mFramePos.isEmpty()) {
            mFramePos.add(firstImage);
            mFrameTime.add(0);
        }
        
        bf.rewind();
    }
    
    private int nextGraphicControlExtensionPosition(ByteBuffer bf) {
        
        while (true) {
            int flag = bf.get() & 0xff;
            if (flag == 0x3b) {
                // 0x3B is the GIF trailer and ends the scan.
                return -1;
            }
            
            // Image descriptors are skipped whole: position, size, flags, optional local table,
            // LZW code size and data sub-blocks. Any other byte is consumed and ignored.
            if (flag != 0x21) {
                if (flag == 0x2c) {
                    
                    int ix = readChar(bf);
                    int iy = readChar(bf);
                    int iw = readChar(bf);
                    int ih = readChar(bf);
                    
                    // Local Color Table Flag                        1 bit
                    // Interlace Flag                                1 bit
                    // Sort Flag                                     1 bit
                    // Reserved                                      2 bits
                    // Size of Local Color Table                     3 bits
                    byte flag2 = bf.get();
                    int lt = (flag2 >> 7) & 0x01;
                    int inter = (flag2 >> 6) & 0x01;
                    int sort = (flag2 >> 5) & 0x01;
                    int reserved = (flag2 >> 3) & 0x03;
                    int ls = flag2 & 0x07;
                    
                    // Local Color Table
                    if (lt == 1) {
                        bf.position(bf.position() + (int)Math.pow(2.0d, ls + 1) * 3);
                    }
                    
                    // LZW Minimum Code Size
                    bf.get();
    
                    // Data Sub-blocks
                    while (true) {
                        int blocksize = bf.get() & 0xff;
                        if (blocksize == 0) {
                            break;
                        }
                        bf.position(bf.position() + blocksize);
                    }
                }
                
                continue;
            }
            
            int extlabel = bf.get() & 0xff;
            if (extlabel == 0xf9) {
                break;
            }
            
            while (true) {
                int blocksize = bf.get() & 0xff;
                if (blocksize == 0) {
                    break;
                }
                bf.position(bf.position() + blocksize);
            }
        }
        
        // Backs up over the 0x21 0xF9 pair, so the returned offset and the buffer position are
        // both at the extension's first byte.
        bf.position(bf.position() - 2);
        return bf.position();
    }
    
    private int getDelayTime(ByteBuffer bf) {
        // From the 0x21 byte, this skips the introducer, the label, the block size and the packed
        // flags to reach the 16-bit delay.
        bf.position(bf.position() + 4);
        int delay = readChar(bf);
        // Skips the transparent index and the block terminator, leaving the position after the
        // extension for the next scan.
        bf.position(bf.position() + 2);
        // The delay is in hundredths of a second, so 5 becomes 50 ms.
        return delay * 10;
    }

    private Bitmap createBitmap(int frame) {
        int length;
        if (frame == mFramePos.size() - 1) {
            // limit - 1 drops the file's trailing 0x3B, which is appended again below.
            length = mGifBuffer.limit() - 1;
        } else {
            length = mFramePos.get(frame + 1);
        }
        
        // The frame runs from its own extension up to the next frame's extension.
        byte[] buf = new byte[length - mFramePos.get(frame)];
        mGifBuffer.position(mFramePos.get(frame));
        mGifBuffer.get(buf);
        
        Bitmap bitmap = null;
        ByteArrayOutputStream bout = new ByteArrayOutputStream(buf.length);
        try {
            
            // Header + frame bytes + trailer forms a one-frame GIF at full screen size, so it can
            // be drawn at 0,0 over the composite.
            bout.write(mHeaderBuffer);
            bout.write(buf);
            bout.write(0x3b);
            
            bitmap = BitmapFactory.decodeByteArray(bout.toByteArray(), 0, bout.size());
            
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Rewinds because later parsing and frame reads set absolute positions themselves.
        mGifBuffer.rewind();
        
        return bitmap;
    }

    private int readChar(ByteBuffer bf) {
        int lower = bf.get() & 0xff;
        int higher = bf.get() & 0xff;
        // Little-endian unsigned 16-bit value: bytes 0x40 0x01 give 320.
        return (higher << 8 | lower);
    }

}
