/*
 * Streams remote audio through three stages: downloading, decoding and playback through an Android
 * AudioTrack. Downloader callbacks write each received chunk to an optional output stream and
 * queue it in rawQueue. Audio parameters come either from the buffered raw bytes or from the
 * decoder's first output, and setAudioParam turns them into a duration and an AudioTrack. Decoding
 * runs either in runDecodeLoop, which moves raw items into the bounded pcmQueue, or in the
 * decoder's own loop, which pulls bytes through DataBufferInputStream. Public calls such as play,
 * pause, stop, prepareAsync and resetAsync post tasks to one shared single-thread executor and set
 * targetState at once; playState changes only when the task runs.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.player.PlayState;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.Logger;
import com.iflytek.utility.PlayModeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于AudioTrack的流式音频播放器：一边下载数据，一边解码，一边播放。
 * 下载的原始数据进入rawQueue，解码后的PCM数据进入pcmQueue，由播放线程写入AudioTrack。
 */
public class StreamAudioPlayer implements
        SourceCallback, DataCallback, EndCallback
{
    /**
     * One executor shared by every player instance; because it has a single thread, tasks from all
     * players run one at a time in the order they were submitted.
     */
    private static ExecutorService executor;

    /**
     * Receives a message carrying the new PlayState each time setPlayState runs; may be null, in
     * which case no message is sent.
     */
    Handler handler = null;
    AudioTrack audioTrack = null;

    private PlayThread playThread = null;
    int playMode;

    private Downloader downloader = null;
    private DecodeThread decodeThread = null;

    private String sourceUrl = null;

    /**
     * Zero means no size has been chosen yet: allocateBuffers then asks the decoder, and
     * openSource falls back to 4096.
     */
    private int bufferSize = 0;
    int duration = 0;
    long startTime = 0;
    long position = 0;

    /**
     * Actual state, changed when work runs on the executor or player threads; targetState below is
     * the requested state that getState reports.
     */
    PlayState playState = PlayState.UNINIT;
    PlayState targetState = PlayState.UNINIT;
    private boolean prepared = false;
    /**
     * Set once the downloader reports the end of data; the decode loop and the input stream use it
     * to stop waiting, and recycleItem stops keeping items after it.
     */
    boolean dataEnded = false;
    boolean decodeFinished = false;
    /**
     * The stop flags are polled by the worker loops, which exit or give up waiting once the
     * matching stop method sets them.
     */
    boolean playStopRequested = false;
    boolean decodeStopRequested = false;

    PlayHelper playHelper = null;
    BaseAudioDecoder decoder = null;
    FormatParser formatParser = null;

    private int sourceType = 0;
    AudioParam audioParam = null;
    /**
     * Decoder output buffer reused for every decode call; chunkBuffer holds one bufferSize slice
     * of an oversized raw item.
     */
    private byte[] pcmBuffer = null;
    private byte[] chunkBuffer=null;
    private boolean cacheEnabled = true;

    DataQueue rawQueue;
    DataQueue pcmQueue;

    boolean buffering = false;
    /**
     * Both flags control the first call to DataBufferInputStream.read: firstRead gates the initial
     * buffering wait and bufferFilled gates the one-time header skip.
     */
    boolean firstRead = true;
    boolean bufferFilled = false;

    private float leftVolume = 5.0f;
    private float rightVolume = 5.0f;

    private OutputStream outputStream = null;
    /**
     * Set when writing to outputStream fails; the completion listener is then not called, and the
     * flag is cleared only when openSource starts a new download.
     */
    private boolean writeFailed = false;

    /**
     * Raw items kept for reuse by obtainRawItem; pendingItems holds decoded items for
     * obtainDecodedItem, kept sorted by position.
     */
    private List recycledItems = new ArrayList();
    private List pendingItems = new ArrayList();

    static
    {
        executor = Executors.newSingleThreadExecutor();
    }

    public StreamAudioPlayer(Handler handler)
    {
        this.handler = handler;
        dataEnded = false;
        initQueues();

        // The play mode is read once here, so a later change of the setting does not reach this
        // instance.
        playMode = PlayModeUtil.getPlayMode(MyApplication.getInstance());
    }

    /**
     * 当音频参数由解码器提供且尚未获取时，从解码器取得AudioParam并据此创建AudioTrack。
     */
    final void initAudioParam()
    {
        // Only when the parser leaves the parameters to the decoder, and only until they are set;
        // the decoder may return null before it has decoded enough, so the call is retried after
        // each successful decode.
        if (formatParser != null && formatParser.parsesFromDecoder())
        {
            if (audioParam == null)
            {
                AudioParam param = decoder.getAudioParam();
                if (param != null)
                {
                    setAudioParam(param);
                }
            }
        }
    }

    /**
     * 按解码器的要求分配解码用的输入缓冲区和输出缓冲区。
     */
    private void allocateBuffers()
    {
        // Keeps a size that has already been chosen; for example, after openSource has set 4096,
        // the chunk buffer is 4096 bytes and the PCM buffer gets whatever the decoder needs for
        // 4096 input bytes.
        if (bufferSize == 0)
        {
            bufferSize = decoder.getInputBufferSize();
        }

        pcmBuffer = new byte[decoder.getOutputBufferSize(bufferSize)];
        chunkBuffer = new byte[bufferSize];
    }

    /**
     * 关闭输出流并将其置空。
     */
    private void closeOutputStream()
    {
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // The field is cleared even if close throws, so a second close never touches the
                // failed stream.
                outputStream = null;
            }
        }
    }

    /**
     * 关闭下载程序对象并将其置空。
     */
    private void closeDownloader()
    {
        if (downloader != null)
        {
            try
            {
                downloader.close();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            // Cleared after a failed close as well, so release can call this more than once.
            downloader = null;
        }
    }

    /**
     * 创建下载程序并开始下载sourceUrl，下载的数据通过回调送入DataQueue，最终交给解码器。
     *
     * @return 返回一个整型值，如果成功，返回值为0，否则为-1
     */
    private int openSource()
    {
        int ret = -1;
        DownloaderFactory factory = DownloaderFactory.getInstance();
        downloader = factory.createDownloader(sourceUrl);
        if (downloader != null)
        {
            // Clears the flags left from an earlier download so the decode loop and input stream
            // treat this as a fresh stream.
            writeFailed = false;
            dataEnded = false;
            firstRead = true;
            bufferFilled = false;
            // Callbacks are registered before open, so any callback the downloader fires during
            // open already reaches this player.
            downloader.setEndCallback((EndCallback)this);
            downloader.setDataCallback((DataCallback)this);
            downloader.setSourceCallback((SourceCallback)this);
            try
            {
                Logger.debug("StreamAudioPlayer", "正在缓冲:" + sourceUrl);
                // Without a decoder yet the chunk size defaults to 4096; initDecoder's later
                // allocateBuffers then keeps that value instead of asking the decoder.
                if (bufferSize == 0)
                {
                    bufferSize = 4096;
                }
                // Only an IOException from open is caught here; ret stays -1 in that case and
                // prepare reports failure.
                downloader.open(sourceUrl, bufferSize, cacheEnabled);
                ret = 0;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 创建原始数据队列和PCM数据队列。
     */
    private void initQueues()
    {
        rawQueue = new DataQueue();
        pcmQueue = new DataQueue();
        // The PCM queue is limited to 8 items, so offer fails when it is full and the decoding
        // side waits; the raw queue is only throttled by addRawData.
        pcmQueue.setMaxCount(8);
    }

    /**
     * 解码循环：从原始队列中取出数据解码，并把结果放入PCM队列。
     */
    final void runDecodeLoop()
    {
        // Each pass either decodes one raw item or sleeps 100 ms when there is nothing to decode
        // or nowhere to put the result.
        while (!decodeStopRequested)
        {
            /**
             * 如果原始队列中没有数据，或者PCM队列已满，请等待100毫秒！
             */
            if (pcmQueue.isFull() || rawQueue.isEmpty())
            {
                /**
                 * 如果下载程序已经下载了整个流，并且原始队列已经空了，让这个线程退出。
                 */
                if (dataEnded && rawQueue.isEmpty())
                {
                    decodeStopRequested = true;
                    break;
                }
                else
                {
                    // An interrupted sleep is not treated as a stop here; the loop goes round
                    // again and relies on decodeStopRequested, which stopDecodeThread sets before
                    // interrupting.
                    sleepQuietly(100);
                    continue;
                }
            }
            /**
             * 否则从原始队列中获取数据项并解码，
             * 把结果放入Pcm队列。解码后，回收原始数据项并继续。
             */
            DataItem raw = rawQueue.poll();
            // poll can return null if another reader emptied the queue after the isEmpty check;
            // that pass then only calls recycleItem, which ignores null.
            if (raw != null)
            {
                byte[] data = raw.getData();
                if (data != null && data.length > 0)
                {
                    // An item that fits in bufferSize is decoded in one call; larger items go
                    // through the chunk loop below.
                    if (data.length <= bufferSize)
                    {
                        /**
                         * 如果原始队列中的原始数据项已经小于或等于缓冲区大小。
                         */
                        int pcmLength = decoder.decode(data, data.length,
                                pcmBuffer, false);
                        // pcmBuffer is checked because reset and closeInternal set it to null
                        // while this thread may still be running.
                        if (pcmBuffer != null && pcmLength > 0)
                        {
                            initAudioParam();

                            DataItem item = obtainDecodedItem(pcmBuffer,
                                    pcmLength);
                            // The item carries the decoder's position after this block, which
                            // insertDecoded later uses to keep pendingItems ordered.
                            item.setPosition(decoder.getCurrentPosition());
                            // Retries every 100 ms while the PCM queue is full; an interrupted
                            // sleep also stops the decode loop, so the item is dropped.
                            while (!decodeStopRequested
                                    && !pcmQueue.offer(item))
                            {
                                Logger.debug("StreamAudioPlayer", "填充满了，正在等待");
                                if (!sleepQuietly(100))
                                {
                                    decodeStopRequested = true;
                                    break;
                                }
                            }


                        }
                    }
                    else
                    {
                        /**
                         * 分块解码，以便缓冲区小于或等于bufferSize
                         */
                        int decodeFileLength = 0;
                        // Example with bufferSize 4096 and a 10000-byte item: the slices are 4096,
                        // 4096 and 1808 bytes, each decoded and queued separately.
                        for (int loadedLength = 0; loadedLength < data.length; )
                        {
                            int copyLength = data.length - loadedLength;
                            if (copyLength > bufferSize)
                            {
                                copyLength = bufferSize;
                            }
                            /**
                             * 将源数据从data拷贝到chunkBuffer缓冲区中，起始点为loadedLength,拷贝copyLength个字节
                             */
                            System.arraycopy(data, loadedLength, chunkBuffer, 0, copyLength);
                            loadedLength += copyLength;
                            // Each slice reuses the same pcmBuffer, so the result is wrapped in an
                            // item before the next slice overwrites it.
                            int chunkLength = decoder.decode(chunkBuffer, copyLength, pcmBuffer, false);
                            if (chunkLength > 0)
                            {
                                initAudioParam();
                                decodeFileLength += chunkLength;
                                DataItem item = obtainDecodedItem(pcmBuffer, chunkLength);
                                item.setPosition(decoder.getCurrentPosition());
                                // Same wait-and-retry as the single-item case; an interrupt sets
                                // decodeStopRequested, which also ends the outer while loop after
                                // this item.
                                while (!decodeStopRequested)
                                {
                                    if (pcmQueue.offer(item))
                                    {
                                        break;
                                    }
                                    else
                                    {
                                        Logger.debug("StreamAudioPlayer", "填充满了，正在等待");
                                        if (!sleepQuietly(100))
                                        {
                                            decodeStopRequested = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The raw item goes back to the pool only after all of its bytes have been decoded,
            // because recycleItem makes it available to obtainRawItem.
            recycleItem(raw);
        }
        // Marks the end of decoding; insertDecoded stops accepting items from here on.
        decodeFinished = true;
        Logger.warn("StreamAudioPlayer", "DecodeThread complete...");
    }

    /**
     * 把DataBufferInputStream 对象设置到解码器，并运行解码器自身的解码循环。
     */
    final void startDecoder()
    {
        // In this path the decoder reads raw data itself through DataBufferInputStream instead of
        // being fed items by runDecodeLoop.
        decoder.setInputStream(new DataBufferInputStream(this));
        decoder.setCallback(new DecoderCallback(this));
        int ret = decoder.startDecoderLoop();
        Logger.debug("StreamAudioPlayer", "startDecoderLoop返回值：" + ret);
        // decodeFinished is set whatever value startDecoderLoop returns, because the loop has
        // ended either way.
        decodeFinished = true;
        Logger.warn("StreamAudioPlayer", "DecodeThread complete...");
    }

    /**
     * 把错误回报给错误侦听器
     *
     * @param errorType  错误类型
     * @param subErrorType  详细的错误类型
     */
    private void notifyError(int errorType, int subErrorType)
    {
        // Errors are dropped when no listener is set.
        if (errorListener != null)
        {
            errorListener.onError(this, errorType, subErrorType);
        }
    }

    /**
     * 实现了设置播放器状态的方法，并把新状态发送给handler
     *
     * @param state  播放器的状态
     */
    private synchronized void setPlayState(PlayState state)
    {
        // Synchronized on the player, the same monitor ensureAudioParam uses, so a state change
        // and the parsing of parameters never overlap.
        this.playState = state;
        if (handler != null)
        {
            // The message carries the new state as its object; its meaning on the receiving side
            // depends on the handler owner.
            handler.obtainMessage(16, 0, 0, this.playState).sendToTarget();
        }
    }

    private ProgressListener progressListener;

    private ResetListener resetListener;

    private ErrorListener errorListener;

    private PreparedListener preparedListener;

    PlayListener playListener;

    private StopListener stopListener;

    private CompletionListener completionListener;

    /**
     * 保存音频参数，计算时长并创建AudioTrack，成功后通知准备侦听器。
     *
     * @param audioParam  当前正在播放的音频文件的参数
     */
    private void setAudioParam(AudioParam audioParam)
    {
        // fileLength is 0 if onContentLength has not run yet, and the parser's duration is based
        // on whatever value is there at this moment.
        this.audioParam = audioParam;
        duration = formatParser.getDuration(audioParam, fileLength);
        Logger.debug("StreamAudioPlayer", "Duration: " + duration);
        try
        {
            Logger.debug("StreamAudioPlayer", "创建AudioTrack");
            // If AudioTrack creation throws, an error is reported and the prepared listener is not
            // called, so no prepared notification is sent for this source.
            createAudioTrack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            notifyError(-1, -1);
            return;
        }

        if (preparedListener != null)
        {
            preparedListener.onPrepared(this);
        }
    }

    /**
     * 回收原始DataItem 对象，供后续obtainRawItem复用。
     *
     * @param item  要回收的DataItem
     */
    private void recycleItem(DataItem item)
    {
        // After the download ends the pool is no longer filled, because onDataSourceEnd has
        // cleared it and no new raw items will be requested.
        if (item != null && !dataEnded)
        {
            synchronized (recycledItems)
            {
                recycledItems.add(item);
            }
        }
    }

    long fileLength;

    /**
     * 实现了在可能的情况下设置AudioParam 的方法。
     *
     * @param sizeRead  已读取的数据大小，达到8192字节后才解析AudioParam；-1表示不论数据多少都立即解析。
     * @throws IOException 无法解析出音频参数时抛出
     */
    private void ensureAudioParam(int sizeRead) throws IOException
    {
        // Locks the player so that onDataReceived and onDataSourceEnd, possibly on different
        // threads, parse and set the parameters only once.
        synchronized (this)
        {
            if (audioParam == null)
            {
                // Example: with 5000 bytes buffered nothing happens; at 9000 bytes, or with -1 at
                // the end of the download, the parser reads all buffered raw data.
                if (sizeRead < 0 ||
                        (sizeRead >= 0 && sizeRead >= 8192))
                {
                    AudioParam param = formatParser.parseAudioParam(rawQueue.getBufferedData());
                    if (param == null)
                    {
                        // Callers catch this and only print it, so a parse failure leaves
                        // audioParam null and no AudioTrack is created.
                        throw new IOException("文件被破坏");
                    }
                    setAudioParam(param);
                }
            }
        }
    }

    /**
     * 把用过的解码数据项按位置从小到大插入回收列表，供obtainDecodedItem复用。
     *
     * @param item  包含PCM数据的DataItem 实例。
     */
    private void insertDecoded(DataItem item)
    {
        // Items at position 0 and items arriving after decoding has finished are not kept.
        if (item == null)
        {
            return;
        }
        if (item.getPosition() == 0)
        {
            return;
        }
        if (decodeFinished)
        {
            return;
        }

        synchronized (pendingItems)
        {
            int size = pendingItems.size();
            int pos = item.getPosition();
            // Sorted insert: with pending positions 100 and 300, an item at 200 goes in at index
            // 1, before the first item whose position is not smaller.
            for (int i = 0; i < size; ++i)
            {
                DataItem tmp = (DataItem)pendingItems.get(i);
                if (tmp.getPosition() >= pos)
                {
                    pendingItems.add(i, item);
                    return;
                }
            }
            pendingItems.add(item);
        }
    }

    /**
     * 实现“悄悄地睡去”的方法，这样线程可以在不抛出异常的情况下休眠。
     *
     * @param ms  当前线程要休眠的毫秒数。
     * @return 假如线程休眠被中断的话返回FALSE，否则返回TRUE
     */
    private boolean sleepQuietly(long ms)
    {
        // The InterruptedException clears the thread's interrupt flag and this method does not
        // restore it, so callers learn of the interrupt only through the false return.
        boolean ret = false;
        try
        {
            Thread.sleep(ms);
            ret = true;
        }
        catch (InterruptedException ie)
        {
        }
        return ret;
    }

    /**
     * 实现了发送下载进度给回调侦听器的方法
     *
     * @param progress  进度百分比
     */
    private void notifyProgress(int progress)
    {
        if (progressListener != null)
        {
            progressListener.onProgress(this, progress);
        }
    }

    /**
     * 这个方法停止PlayThread，需要时也停止DecodeThread并清空队列，以允许重新创建新的线程。
     *
     * @param clearDecodedData 清除已解码数据的boolean变量值
     */
    private void resetPlayback(boolean clearDecodedData)
    {
        // The play thread is stopped first, then the decode thread, so neither thread is still
        // running when the queues and pools are cleared.
        stopPlayThread();
        flushOutput();

        // Pausing passes false, which keeps the decode thread and every queued item so playback
        // can resume where it stopped.
        if (clearDecodedData)
        {
            stopDecodeThread();
            this.rawQueue.clear();
            this.pcmQueue.clear();
            recycledItems.clear();
            pendingItems.clear();
        }
    }

    /**
     * 把下载的数据写入输出流，写入失败时记录writeFailed
     *
     * @param data  保存需要写入的数据的缓冲区参数
     * @param length  要写入的数据长度参数
     */
    private void writeOutput(byte[] data, int length)
    {
        // Writes are skipped entirely when no output stream is set; after a failure later chunks
        // are still attempted.
        if (outputStream != null)
        {
            try
            {
                outputStream.write(data, 0, length);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                writeFailed = true;
            }
        }
    }

    /**
     * 实现了从回收列表获取可重用的原始DataItem的方法，没有可重用的就新建一个。
     *
     * @param data  保存新内容的byte类型参数
     * @param size  数据长度
     * @return 包含数据的DataItem
     */
    private DataItem obtainRawItem(byte[] data, int size)
    {
        // Takes the first pooled item whose reuse call accepts the new data and size; removing it
        // while inside the lock means no other thread can hand out the same item.
        synchronized (recycledItems)
        {
            int len = recycledItems.size();
            for (int i = 0; i < len; i++)
            {
                DataItem item = (DataItem)recycledItems.get(i);
                if (item.reuse(data, size))
                {
                    recycledItems.remove(i);
                    return item;
                }
            }
        }
        // The pool is empty or no pooled item accepted the data.
        return new DataItem(data, size);
    }

    /**
     * 实现了从回收列表获取可重用的解码DataItem的方法，没有可重用的就新建一个。
     *
     * @param data  保存新内容的byte类型参数
     * @param size  数据长度
     * @return 包含解码的PCM数据的DataItem
     */
    final DataItem obtainDecodedItem(byte[] data, int size)
    {
        // Same pooling scheme as obtainRawItem, but over the position-sorted pendingItems list.
        synchronized (pendingItems)
        {
            int len = pendingItems.size();
            for (int i = 0; i < len; ++i)
            {
                DataItem item = (DataItem)pendingItems.get(i);
                if (item.reuse(data, size))
                {
                    pendingItems.remove(i);
                    return item;
                }
            }
        }
        return new DataItem(data, size);
    }

    /**
     * 开始或恢复播放：从PREPARE或PAUSED状态进入PLAYING状态并启动解码和播放线程。
     *
     * @return 如果已准备好并开始播放，返回true；否则返回false
     */
    final boolean startPlayback()
    {
        boolean ret = false;
        try
        {
            // Nothing starts before prepare has opened the source; the method then returns false.
            if (prepared)
            {
                Logger.debug("StreamAudioPlayer", "开始播放");
                switch (playState)
                {
                    // PREPARE clears the timing fields and then falls through into PAUSED, so both
                    // states end in PLAYING with the threads started.
                    case PREPARE:
                        startTime = 0;
                        position = 0;
                    case PAUSED:
                        setPlayState(PlayState.PLAYING);
                        startThreads();
                        break;
                    default:
                        break;
                }
                // In play mode 1 the onPlay callback is fired later by DataBufferInputStream, once
                // its initial buffering is done.
                if (playMode != 1 && playListener != null)
                {
                    playListener.onPlay(this);
                }
                // Returns true once prepared, even when the state was neither PREPARE nor PAUSED
                // and nothing was started.
                ret = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * 该函数创建android内部AudioTrack音频播放器。
     */
    private void createAudioTrack()
    {
        int sampleRate = audioParam.getSampleRate();
        int channel = audioParam.getChannel();
        int byteFormat = audioParam.getFormat();
        // The track is created in streaming mode with twice the platform's minimum buffer for
        // these parameters.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,channel, byteFormat);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,channel ,
                byteFormat, minBufferSize * 2,AudioTrack.MODE_STREAM);
        /**
         * 注意边界！
         */
        if (leftVolume >= 0.0f && rightVolume >= 0.0f)
        {
            audioTrack.setStereoVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 实现释放AudioTrack 对象使用的音频资源，也取消了老的AudioTrack 引用。
     */
    private void releaseAudioTrack()
    {
        if (audioTrack != null)
        {
            // stop is called before release, and the field is cleared so a later call does
            // nothing.
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }

    /**
     * 实现了启动PLAYTHREAD的任务。
     */
    private void startPlayThread()
    {
        // A new thread is created only if none exists or the previous one was asked to stop, so
        // calling this while playing does not start a second thread.
        if (playThread == null || playStopRequested)
        {
            playStopRequested = false;
            playThread = new PlayThread(this);
            playThread.start();
        }
    }

    /**
     * 启动线程前的清理步骤，目前不做任何事。
     */
    private void clearPlayBuffers()
    {
    }

    /**
     * 实现了启动DECODETHREAD的任务。
     */
    private void startDecodeThread()
    {
        // Clears both decode flags before starting, so the new thread does not see the previous
        // run's stop request.
        if (decodeThread == null || decodeStopRequested)
        {
            decodeFinished = false;
            decodeStopRequested = false;
            decodeThread = new DecodeThread(this);
            decodeThread.start();
        }
    }

    /**
     * 实现了启动解码线程和播放线程的方法
     */
    private void startThreads()
    {
        clearPlayBuffers();
        startDecodeThread();
        Logger.debug("StreamAudioPlayer", "启动播放线程");
        startPlayThread();
    }

    /**
     * 实现了终止PlayThread实例的方法
     */
    private void stopPlayThread()
    {
        // The field is cleared before joining, so a concurrent start sees no thread and creates a
        // new one; join blocks the caller until the old thread has exited.
        Thread thread = playThread;
        playThread = null;
        if (thread != null)
        {
            playStopRequested = true;
            thread.interrupt();
            try
            {
                thread.join();
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 停止播放线程后的输出清理步骤，目前不做任何事。
     */
    private void flushOutput()
    {
    }

    /**
     * 实现了终止DecodeThread 实例的方法
     */
    private void stopDecodeThread()
    {
        // The decoder is told to stop first so that its own startDecoderLoop, if running, can
        // return and let the join below finish.
        BaseAudioDecoder dec = decoder;

        if (dec != null)
        {
            dec.stopDecode();
        }

        Thread thread = decodeThread;
        decodeThread = null;
        if (thread != null)
        {
            decodeStopRequested = true;
            thread.interrupt();

            try
            {
                thread.join();
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 把播放器重置为READY状态，停止所有线程，清空队列和缓冲区，并通知重置侦听器。
     */
    final void reset()
    {
        // Both states are written directly, so unlike closeInternal the handler gets no state
        // message here.
        playState = PlayState.READY;
        targetState = PlayState.READY;
        resetPlayback(true);

        // The decode buffers are dropped; setSource or initDecoder must call allocateBuffers again
        // before decoding.
        pcmBuffer = null;
        chunkBuffer = null;
        System.gc();
        if (resetListener != null)
        {
            resetListener.onReset(this);
        }
    }

    /**
     * 实现了初始化解码器，解析器等成员变量的方法。通过选择解析器和解码器类型来初始化它们。
     *
     * @param type  包含要使用的解析器类型的参数。
     */
    @Override
    public void initDecoder(String type)
    {
        try
        {
            // Does nothing when setSource already chose a parser from a non-zero type, so the name
            // passed here is ignored in that case.
            if (formatParser == null)
            {
                DecoderFactory factory = DecoderFactory.getInstance();
                DecoderInfo decoderInfo = factory.getDecoderByName(type);
                decoder = decoderInfo.getDecoder();
                formatParser = decoderInfo.getFormatParser();

                allocateBuffers();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Reports error type 10 both when the factory threw and when it returned an entry without
        // a decoder or parser.
        if (decoder == null || formatParser == null)
        {
            Logger.debug("StreamAudioPlayer", "创建解码器失败");
            notifyError(10, -1);
        }
    }

    /**
     * 在后台线程中设置数据源。
     *
     * @param url  对要播放的数据的URL参考
     * @param type  要播放的数据类型
     */
    public void openAsync(String url, int type)
    {
        // Runs on the shared executor, after any task already queued by this or another player.
        executor.execute(new OpenTask(this, url, type));
    }

    @Override
    public void onNetworkError(int err)
    {
        Logger.debug("StreamAudioPlayer", "网络连接出错");
        // Every network error is reported as type 0, whatever err value the downloader passed.
        notifyError(0, -1);
    }

    @Override
    public void onContentLength(long length)
    {
        // Used by setAudioParam for the duration, by onDataReceived for progress, and by
        // DataBufferInputStream for the play mode 1 buffering threshold.
        fileLength = length;
        Logger.debug("StreamAudioPlayer", "文件长度：" + fileLength);
    }

    @Override
    public void onBufferEmpty()
    {

    }

    @Override
    public void onBufferReady()
    {

    }

    public void open(String url)
    {
        // Type 0 leaves the choice of decoder open until initDecoder is called.
        openAsync(url, 0);
    }

    public void setProgressListener(ProgressListener callback)
    {
        progressListener = callback;
    }

    public void setResetListener(ResetListener callback)
    {
        resetListener = callback;
    }

    public void setErrorListener(ErrorListener callback)
    {
        errorListener = callback;
    }

    public void setPreparedListener(PreparedListener callback)
    {
        preparedListener = callback;
    }

    public void setPlayListener(PlayListener callback)
    {
        playListener = callback;
    }

    public void setStopListener(StopListener callback)
    {
        stopListener = callback;
    }

    public void setCompletionListener(CompletionListener callback)
    {
        completionListener = callback;
    }

    /**
     * 实现了设置要写入所有下载数据的输出流。
     *
     * @param stream  给定要写入所有下载数据的OutputStream 对象
     */
    public void setOutputStream(OutputStream stream)
    {
        // The previous stream is closed before being replaced.
        if (outputStream != null)
        {
            closeOutputStream();
        }
        outputStream = stream;
    }

    /**
     * 设置音频源的URL和类型；类型不为0时立即创建对应的解码器和解析器。
     *
     * @param url  数据源的url参考。
     * @param streamType  文件的类型
     */
    public void setSource(String url, int streamType)
    {
        try
        {
            this.sourceUrl = url;
            this.sourceType = streamType;

            // Resetting the size lets the newly chosen decoder pick its own input buffer size in
            // allocateBuffers.
            bufferSize = 0;

            // With type 0 no decoder is created here; initDecoder must choose one by name before
            // decoding can start.
            if (this.sourceType != 0)
            {
                DecoderFactory factory = DecoderFactory.getInstance();
                DecoderInfo decoderInfo = factory.getDecoderByType(this.sourceType);
                if (decoderInfo != null)
                {
                    formatParser = decoderInfo.getFormatParser();
                    decoder = decoderInfo.getDecoder();
                    allocateBuffers();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setCacheEnabled(boolean enabled)
    {
        cacheEnabled = enabled;
    }

    /**
     * 收到下载数据：写入输出流、放入原始队列，需要时解析音频参数，并通知下载进度。
     *
     * @param data  来自数据源的数据
     * @param size  数据长度
     */
    @Override
    public void onDataReceived(byte[] data, int size)
    {
        writeOutput(data, size);
        // size is limited to the array length so that a larger reported size never reads past the
        // end of data.
        addRawData(data, size > data.length ? data.length : size);
        int total = rawQueue.getTotalLength();
        // Parameters are parsed from raw bytes only when the parser does not take them from the
        // decoder.
        if (audioParam == null && formatParser != null && !formatParser.parsesFromDecoder())
        {
            try
            {
                ensureAudioParam(total);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        // Progress is 0 while the length is unknown; for example 250000 of 1000000 bytes gives 25,
        // and multiplying by 100L keeps the product in long.
        if (fileLength <= 0L)
        {
            notifyProgress(0);
        }
        else
        {
            notifyProgress((int) (total * 100L / fileLength));
        }
    }

    /**
     * 这个方法把下载的数据放入原始数据队列。已得到AudioParam时，如果队列中的数据项过多，就先等待。
     *
     * @param data  来自数据源的数据，以字节为单位
     * @param size 字节数组中的数据长度
     */
    public void addRawData(byte[] data, int size)
    {
        // Until the parameters are known every chunk is queued at once, so the header bytes the
        // parser needs are never held back.
        if (audioParam != null)
        {
            // Waits in 100 ms steps while more than 256 items are queued; Thread.interrupted
            // clears the interrupt flag as it tests it.
            for (int qsize = rawQueue.size(); !playStopRequested && !Thread.interrupted() && qsize > 256; qsize = rawQueue.size())
            {
                Logger.debug("StreamAudioPlayer", "超标，正在等待：addRawDataItem::size=" + qsize);
                if (!sleepQuietly(100))
                {
                    break;
                }
            }
            // Once a stop is requested the chunk is dropped rather than queued.
            if (!playStopRequested)
            {
                rawQueue.offer(obtainRawItem(data, size));
            }
        }
        else
        {
            rawQueue.offer(obtainRawItem(data, size));
        }
    }


    /**
     * Stops playback, resets threads and queues, notifies the stop listener and drops the decode buffers.
     *
     * @param release
     *  not used
     * @return
     * true if the player was prepared and has been stopped.
     */
    public boolean closeInternal(boolean release)
    {
        boolean ret = false;
        try
        {
            if (prepared)
            {
                // Goes through setPlayState so the handler is told about the change, unlike reset.
                setPlayState(PlayState.READY);

                resetPlayback(true);

                if (stopListener != null)
                {
                    stopListener.onStop(this);
                }

                // As in reset, the buffers must be reallocated before decoding again.
                pcmBuffer = null;
                chunkBuffer = null;
                System.gc();

                ret = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return ret;
    }

    /**
     * Called when the download has finished: closes the output stream, parses the audio parameters if still needed and notifies the completion listener.
     */
    @Override
    public void onDataSourceEnd()
    {
        Logger.info("StreamAudioPlayer", "onDataSourceEnd: 数据下载完成了");
        // dataEnded lets the decode loop and input stream finish once the raw queue is empty.
        dataEnded = true;
        firstRead = false;
        // Marking the buffer filled means a DataBufferInputStream read that has not happened yet
        // will not skip the header.
        bufferFilled = true;

        // The pool is emptied because recycleItem stops adding to it once dataEnded is set.
        recycledItems.clear();

        closeOutputStream();

        try
        {
            // -1 forces a parse of whatever is buffered if no parameters were set yet, even for a
            // stream shorter than 8192 bytes; it does nothing when they already exist.
            ensureAudioParam(-1);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        // The listener is skipped when writing to the output stream failed during this download.
        if (completionListener != null && !writeFailed)
        {
            completionListener.onComplete(this);
        }
    }

    public int getDuration()
    {
        return duration;
    }

    public int getPosition()
    {
        // Narrowed from long; values above Integer.MAX_VALUE wrap.
        return (int)position;
    }

    /**
     * 在后台线程中执行prepare()。
     *
     * @return 总是返回true
     */
    public boolean prepareAsync()
    {
        executor.execute(new PrepareTask(this));

        // The requested state is recorded at once while the task is still queued.
        targetState = PlayState.PREPARE;

        return true;
    }

    /**
     * 初始化数据源：开始下载并进入PREPARE状态；音频参数由解码器提供时同时启动解码线程。
     *
     * @return 返回true表示成功，false表示失败
     */
    public boolean prepare()
    {
        boolean ret = true;
        try
        {
            // Without a source URL prepare fails; setSource or openAsync must run first.
            if (sourceUrl != null && rawQueue != null && pcmQueue != null)
            {
                position = 0;

                // Once prepared, later calls only reset position and return true without reopening
                // the source.
                if (!prepared)
                {
                    int retval = openSource();
                    if (retval != 0)
                    {
                        ret = false;
                    }
                    else
                    {
                        prepared = true;
                        setPlayState(PlayState.PREPARE);
                        // When the decoder supplies the parameters, decoding has to start now,
                        // because no AudioTrack exists until its first output.
                        if (formatParser != null && formatParser.parsesFromDecoder())
                        {
                            startDecodeThread();
                        }
                    }
                }
            }
            else
            {
                ret = false;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 在后台线程中重置播放器，为播放一个新的音频文件做准备
     *
     * @return 总是返回true
     */
    public boolean resetAsync()
    {
        // getState reports READY from now on, even before the task has run.
        executor.execute(new ResetTask(this));

        targetState = PlayState.READY;

        return true;
    }

    /**
     * 释放播放器的全部资源：停止播放，释放AudioTrack、下载程序和解码器，关闭输出流。
     *
     * @return 总是返回True
     */
    public boolean release()
    {
        try
        {
            // Stops threads and clears queues first, then frees the track and downloader; prepared
            // is cleared only after closeInternal, which needs it to be true.
            closeInternal(false);

            releaseAudioTrack();

            closeDownloader();

            prepared = false;

            setPlayState(PlayState.UNINIT);

            if (decoder != null)
            {
                decoder.release();
                decoder = null;
            }

            closeOutputStream();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * 在后台线程中开始播放。
     *
     * @return 总是返回true
     */
    public boolean play()
    {
        executor.execute(new PlayTask(this));
        // In play mode 1 the target becomes PLAYING only when DataBufferInputStream finishes its
        // initial buffering.
        if (playMode != 1)
        {
            targetState = PlayState.PLAYING;
        }
        return true;
    }

    public boolean pause()
    {
        if (!prepared)
        {
            return false;
        }
        // The pause task is queued only if playing is current or requested, so pausing twice
        // queues one task.
        if (targetState == PlayState.PLAYING || playState == PlayState.PLAYING)
        {
            executor.execute(new PauseTask(this));
            targetState = PlayState.PAUSED;
        }
        return true;
    }

    public boolean pauseSync()
    {
        boolean ret = false;
        try
        {
            if (prepared)
            {
                if (playState == PlayState.PLAYING)
                {
                    setPlayState(PlayState.PAUSED);
                    // Passes false so only the play thread stops; the decode thread and queues are
                    // kept for resuming.
                    resetPlayback(false);
                }
                ret = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return ret;
    }

    //在后台线程中停止播放；未准备好时返回false
    public boolean stop()
    {
        if (!prepared)
        {
            Logger.debug("playerdbg", "播放状态未就绪，停止播放失败...");
            return false;
        }
        // The target is set before the task is queued, so getState reports READY at once.
        targetState = PlayState.READY;
        executor.execute(new StopTask(this));

        return true;
    }

    //返回目标播放状态
    public PlayState getState()
    {
        // Reports the requested state, which can be ahead of playState while tasks are queued.
        return targetState;
    }


    /**
     * 播放完成时调用：停止线程并清空队列，不是暂停状态时回到PREPARE状态。
     */
    public void onPlayComplete()
    {
        // All threads are stopped and queued data cleared, so a new start decodes from the current
        // download state again.
        resetPlayback(true);

        // A pause that came in during completion keeps PAUSED; otherwise the player returns to
        // PREPARE and can be started again.
        if (playState != PlayState.PAUSED)
        {
            setPlayState(PlayState.PREPARE);
            targetState = PlayState.PREPARE;
        }
        Logger.warn("StreamAudioPlayer", "PlayAudio onPlayComplete ...");
    }

    /**
     * Feeds the decoder from rawQueue: it keeps the item it is reading in currentItem, with
     * position as the next unread byte in that item.
     */
    static class DataBufferInputStream extends InputStream
    {
        final StreamAudioPlayer player;

        DataBufferInputStream(StreamAudioPlayer player)
        {
            super();
            this.player = player;
        }

        @Override
        public int read()
        {
            return 0;
        }

        private DataItem currentItem = null;

        private int position = 0;

        @Override
        public int read(byte[] b)
        {
            int ret = 0;
            if (player.rawQueue != null)
            {
                // Before the first read, the file header length given by the parameters is skipped
                // once in the raw queue; bufferFilled then stays true.
                if (!player.bufferFilled)
                {
                    if (player.audioParam != null)
                    {
                        player.rawQueue.skipBytes(player.audioParam.getFileHeaderLength());
                    }
                }
                player.bufferFilled = true;

                // In play mode 1 the first read waits until a fifteenth of the file is buffered;
                // for example, with fileLength 1500000 it waits for 100000 bytes, and with
                // fileLength 0 it goes on at once.
                if (player.playMode == 1)
                {
                    // The condition is rechecked in a loop with no sleep until enough data, a stop
                    // request or an interrupt ends it.
                    while (player.firstRead)
                    {
                        if (player.decodeStopRequested || Thread.interrupted())
                        {
                            break;
                        }
                        if (player.rawQueue.getTotalLength() >= player.fileLength / 15)
                        {
                            break;
                        }
                    }
                    // Still true here only on the first read, so onPlay and the PLAYING target are
                    // set once per stream.
                    if (player.firstRead)
                    {
                        player.targetState = PlayState.PLAYING;
                        if (player.playListener != null)
                        {
                            player.playListener.onPlay(player);
                        }
                    }
                    player.firstRead = false;
                }

                // Fills b across as many items as needed; example with b of 4096 bytes: 3000 bytes
                // left in one item are copied, then 1096 from the next, whose position becomes
                // 1096.
                int size = b.length;
                int rem = size;
                int written = 0;
                while (written < size)
                {
                    if (player.decodeStopRequested || Thread.interrupted())
                    {
                        break;
                    }
                    if (currentItem == null || position >= currentItem.getLength())
                    {
                        currentItem = player.rawQueue.poll();
                        if (currentItem == null)
                        {
                            // An empty queue ends the read only when the download is complete;
                            // otherwise it waits 100 ms and tries again.
                            if (player.dataEnded)
                            {
                                break;
                            }

                            if (!player.sleepQuietly(100))
                            {
                                break;
                            }
                            continue;
                        }
                        position = 0;
                    }
                    int bytes = currentItem.getLength() - position;
                    // The current item can finish the request: it is recycled if exactly used up,
                    // otherwise the position moves forward so the next read continues inside it.
                    if (bytes >= rem)
                    {
                        System.arraycopy(currentItem.getData(), position, b, written, rem);
                        written += rem;
                        if (bytes == rem)
                        {
                            player.recycleItem(currentItem);
                            currentItem = null;
                            position = 0;
                        }
                        else
                        {
                            position += rem;
                        }
                        rem = 0;
                        break;
                    }
                    else
                    {
                        System.arraycopy(currentItem.getData(), position, b, written, bytes);
                        written += bytes;
                        rem -= bytes;
                    }
                    // Reached only when the item was fully copied and b still needs bytes, so the
                    // item is recycled before the next one is polled.
                    position = 0;
                    player.recycleItem(currentItem);
                    currentItem = null;
                }
                // Returns the number of bytes copied, which is 0 when nothing was available before
                // a stop or the end of data; -1 is never returned.
                ret = written;
            }

            return ret;
        }

        @Override
        public long skip(long n)
        {
            // Returns 0 on a stop request or interrupt, and fewer than n bytes if the data ends
            // first.
            long ret = -1;
            long skipped = 0;
            while (skipped < n)
            {
                if (player.decodeStopRequested || Thread.interrupted())
                {
                    return 0;
                }
                if (currentItem == null || position >= currentItem.getLength())
                {
                    currentItem = player.rawQueue.poll();
                    if (currentItem == null)
                    {
                        if (player.dataEnded)
                        {
                            break;
                        }
                        if (!player.sleepQuietly(100))
                        {
                            return 0;
                        }
                        continue;
                    }
                    position = 0;
                }
                int bytes = currentItem.getLength() - position;
                long next = bytes + skipped;

                // Skips whole items until the next one would reach n; an item that ends exactly at
                // n is recycled as well.
                if (next < n)
                {
                    skipped += bytes;
                    position = 0;
                    player.recycleItem(currentItem);
                    currentItem = null;
                }
                else if (next == n)
                {
                    position = 0;
                    player.recycleItem(currentItem);
                    currentItem = null;
                    skipped += bytes;
                    break;
                }
                else
                {
                    // The target falls inside the current item, so only the remaining count is
                    // skipped and the rest of the item stays for the next read.
                    long remain = n - skipped;
                    skipped += remain;
                    position += remain;
                    break;
                }
            }
            ret = skipped;
            return ret;
        }
    }
}
