/*
 * Stand-in of android-gif-drawable's native decoder (libpl_droidsonroids_gif), which this host (Robolectric on the
 * JVM) can't load. The library's own Java classes run (pl.droidsonroids.gif is instrumented, robolectric.properties)
 * and their native calls that the app's GIFs reach come here: opening a picture from a file descriptor refuses data
 * that is not a GIF (NOT_GIF_FILE), as the decoder does; a GIF is read with the JDK's ImageIO and shows its first
 * frame, after which the animation counts as ended (renderFrame answers -1).
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private static final Map<Long, BufferedImage> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong();

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws GifIOException {
        BufferedImage first;
        try {
            FileChannel in = new FileInputStream(fd).getChannel();
            ByteBuffer head = ByteBuffer.allocate(6);
            in.read(head, offset);
            String signature = new String(head.array(), 0, head.position(), StandardCharsets.US_ASCII);
            if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
                throw new GifIOException(GifError.NOT_GIF_FILE.getErrorCode(), null);
            }
            first = ImageIO.read(Channels.newInputStream(in.position(offset)));
        } catch (GifIOException e) {
            throw e;
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.getErrorCode(), e.getMessage());
        }
        if (first == null) {
            throw new GifIOException(GifError.READ_FAILED.getErrorCode(), null);
        }
        long handle = NEXT.incrementAndGet();
        OPEN.put(handle, first);
        return handle;
    }

    @Implementation
    protected static int getWidth(long handle) {
        return OPEN.get(handle).getWidth();
    }

    @Implementation
    protected static int getHeight(long handle) {
        return OPEN.get(handle).getHeight();
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return 1;
    }

    @Implementation
    protected static long renderFrame(long handle, Bitmap frame) {
        BufferedImage image = OPEN.get(handle);
        if (image != null) {
            int w = image.getWidth();
            int h = image.getHeight();
            frame.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        }
        return -1;
    }

    @Implementation
    protected static void free(long handle) {
        OPEN.remove(handle);
    }
}
