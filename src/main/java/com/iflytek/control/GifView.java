/*
 * An ImageView that plays GIF data decoded on a GifDecodeThread. Each setGifImage call frees any
 * earlier decoder and interrupts its play thread, then starts a new decoder with this view as the
 * listener. onDecodeProgress then stores frames in frameBitmap, posts to handler or starts a
 * GifPlayThread, depending on gifImageType. Showing a plain bitmap or resource stops the GIF.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.utility.Logger;

import java.io.InputStream;

public class GifView extends ImageView implements GifFrameListener {

    private OnSetImageListener imageListener;

    GifDecodeThread gifDecoder;
    /**
     * Read on each decode callback; setGifImageType can only change it before any decoder exists.
     */
    private GifView.GifImageType gifImageType;
    Bitmap frameBitmap;
    ImageStretcher imageStretcher;
    Handler handler;
    boolean decoding;
    boolean ready;

    /**
     * Posts an empty message, and does nothing while handler is null.
     */
    private void notifyFrame() {
        if (handler != null) {
            Message m = handler.obtainMessage();
            handler.sendMessage(m);
        }
    }

    /**
     * The old decoder is freed and its play thread interrupted before the new decoder starts.
     * playThread is reset to null so that onDecodeProgress can start a fresh one.
     */
    private void setGifDecoderImage(InputStream is) {

        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
            if (playThread != null)
                playThread.interrupt();
            playThread = null;
        }

        gifDecoder = new GifDecodeThread(is, this);
        gifDecoder.start();
        decoding = true;
    }

    private void setGifDecoderImage(byte[] data) {
        if (gifDecoder != null) {
            gifDecoder.free();
            gifDecoder = null;
            if (playThread != null)
                playThread.interrupt();
            playThread = null;
        }

        gifDecoder = new GifDecodeThread(data, this);
        gifDecoder.start();
        decoding = true;
    }

    private GifPlayThread playThread;

    /**
     * Any exception here, including one from a null gifDecoder, is caught and printed. playThread
     * is interrupted but not cleared, and System.gc runs in every case.
     */
    public void stopGif() {
        try {
            gifDecoder.free();
            decoding = false;
            if (playThread != null)
                playThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * A null bitmap is logged but still set. The listener is called only when notifyListener is
     * true and a listener exists.
     */
    public void setFrameBitmap(Bitmap bitmap, boolean stopGif,
            boolean notifyListener) {
        if (bitmap == null) {
            Logger.log("jdoe", "bitmap is null");
        }
        super.setImageBitmap(bitmap);
        if (stopGif)
            stopGif();
        if (notifyListener && imageListener != null)
            imageListener.onSetImage();
    }

    @Override
    public void onDecodeProgress(boolean success, int flag) {
        if (success) {
            if (gifDecoder != null) {
                switch (gifImageType) {
                    default:
                        break;
                    case COVER:
                        if (flag == 1) {
                            frameBitmap = gifDecoder.getImage();
                            notifyFrame();
                        } else if (flag == -1) {
                            if (gifDecoder.getFrameCount() > 1) {
                                if (playThread == null) {
                                    playThread = new GifPlayThread(this);
                                    playThread.start();
                                }
                            } else {
                                notifyFrame();
                            }
                        }
                        break;
                    case SYNC_DECODER:
                        if (flag == 1) {
                            frameBitmap = gifDecoder.getImage();
                            notifyFrame();
                        } else if (flag == -1) {
                            notifyFrame();
                        } else {
                            if (playThread == null) {
                                playThread = new GifPlayThread(this);
                                playThread.start();
                            }
                        }
                        break;
                    case WAIT_FINISH:
                        if (flag == -1) {
                            if (gifDecoder.getFrameCount() > 1) {
                                // This play thread is not stored in playThread, so stopGif and
                                // setGifDecoderImage do not interrupt it.
                                new GifPlayThread(this).start();
                            } else {
                                notifyFrame();
                            }
                        }
                        break;
                }
            } else {
                Logger.log("gif", "parse error");
            }
        }
    }

    public void setGifImage(int resId) {
        InputStream is = getResources().openRawResource(resId);
        setGifDecoderImage(is);
    }

    public void setGifImage(InputStream is) {
        setGifDecoderImage(is);
    }

    public void setGifImage(byte[] data) {
        setGifDecoderImage(data);
    }

    /**
     * Ignored once a decoder has been created, so it must be called before the first setGifImage.
     */
    public void setGifImageType(GifView.GifImageType type) {
        if (gifDecoder == null)
            gifImageType = type;
    }

    /**
     * Shows the bitmap and stops any GIF, without calling the OnSetImageListener.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        setFrameBitmap(bm, true, false);
    }

    /**
     * The resource is shown first, then the GIF is stopped, which also runs System.gc.
     */
    @Override
    public void setImageResource(int resid) {
        super.setImageResource(resid);
        stopGif();
    }

    public void setImageStrecher(ImageStretcher stretcher) {
        imageStretcher = stretcher;
    }

    public void setOnSetImageListener(OnSetImageListener listener) {
        imageListener = listener;
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
