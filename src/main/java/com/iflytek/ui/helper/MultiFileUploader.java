/*
 * Uploads a list of files as one run of blockSize blocks, sending one block per request. start
 * reads the file sizes and rejects missing or empty files when checkfile is set. It then computes
 * totalSize and blockCount and sends block 0. Each successful result stores the server path it
 * returned, moves currentBlock on and sends the next block, until the last block's result goes to
 * the listener as complete. Each block is read through a MultiFileInputStream that uses this
 * object's filePaths, fileSizes, totalSize and blockSize, so these must stay unchanged during an
 * upload. Failures reach the listener through onUploadError.
 */
package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.uploadscript.UploadCallback;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptResultV5;
import com.iflytek.http.protocol.uploadscript.Uploader;
import com.iflytek.ui.AppContext;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MultiFileUploader implements UploadCallback {
    /** 上传列表 **/
    List filePaths = new ArrayList();
    /** 服务器端目录名称 **/
    private String serverPath;
    /** 当前上传的块编号 **/
    private int currentBlock = 0;
    /** 文件块内部大小 **/
    int blockSize = 200 * 1024;
    /** 所有文件总共的块数 **/
    private int blockCount;
    /** 上传对象 **/
    private Uploader uploader = new Uploader();
    private int retryCount = 0;
    /** 各文件的大小 **/
    long[] fileSizes;
    /**
     * This is the sum of fileSizes, set in computeBlocks; MultiFileInputStream tests block offsets
     * against it.
     */
    long totalSize;
    private Context context;

    private UploadListener listener;

    /**
     * 检查文件。
     */
    private boolean checkFiles() {
        final int len = filePaths.size();
        if (len > 0) {
            fileSizes = new long[len];
        } else {
            return false;
        }

        int fileIndex = 0;
        // No entry is skipped, so fileIndex always equals i.
        for (int i = 0; i < len; i++, fileIndex++) {
            String filePath = (String) filePaths.get(i);
            File f = new File(filePath);
            // A missing or empty file fails the whole check and clears fileSizes, so nothing is
            // uploaded.
            if (!f.exists() || f.length() <= 0) {
                Logger.log("fgtian", "文件"
                        + filePath
                        + "不存在");
                fileSizes = null;
                return false;
            }
            fileSizes[fileIndex] = f.length();
        }
        return true;
    }

    private void computeBlocks() {
        totalSize = 0;
        for (int i = 0, size = fileSizes.length; i < size; i++) {
            totalSize += fileSizes[i];
        }

        // This is a ceiling division: 450 KB of files in 200 KB blocks gives (460800 + 204799) /
        // 204800 = 3 blocks.
        blockCount = (int) ((totalSize + blockSize - 1) / blockSize);
    }

    /**
     * 发送当前文件块。
     * 
     * @throws IOException
     */
    private boolean uploadCurrentBlock() throws IOException {
        ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
        // Without config nothing is sent and the caller gets false.
        if (configInfo == null) {
            return false;
        }

        MultiFileInputStream fis = new MultiFileInputStream(this, currentBlock);
        uploader.setInputStream(fis);
        String requestID = IdGenerator.generateId();
        // The serverPath sent here is the one the previous block's result returned; for the first
        // block of a new uploader it is still null.
        uploader.upload(context, configInfo.getBaseUrl(),
                requestID, context.getString(R.string.app_id), configInfo.getUid(),
                serverPath, currentBlock, blockCount);
        return true;
    }

    /**
     * 取消上传。
     */
    public void cancel() {
        if (uploader != null) {
            uploader.cancel();
        }
    }

    @Override
    public void onUploadError(int code) {
        if (listener != null) {
            listener.onUploadError(code);
        }
    }

    @Override
    public void onUploadResult(UploadScriptResult result) {
        // Any unsuccessful result is reported as code -1.
        if (!result.requestSuccess()) {
            onUploadError(-1);
        } else {
            serverPath = result.getPath();
            // An empty path is only logged, and the upload goes on with it.
            if (serverPath == null || "".equalsIgnoreCase(serverPath.trim())) {
                Logger.log("liangma", "服务器返回的上传目录地址为空");
            }
            // With blockCount 3, the results for blocks 0 and 1 send blocks 1 and 2, and the
            // result for block 2 completes the upload.
            if (currentBlock < blockCount - 1) {
                ++currentBlock;
                try {
                    boolean sent = uploadCurrentBlock();
                    if (!sent) {
                        onUploadError(-1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onUploadError(-1);
                }
            } else {
                if (listener != null) {
                    listener.onUploadComplete(result);
                }
            }
        }

    }

    @Override
    public void onUploadResultV5(UploadScriptResultV5 result) {
        // This works like onUploadResult, but the path comes from mServerAudioUrl and completion
        // goes to onUploadV5Complete.
        if (!result.requestSuccess()) {
            onUploadError(-1);
        } else {
            serverPath = result.mServerAudioUrl;
            if (serverPath == null || "".equalsIgnoreCase(serverPath.trim())) {
                Logger.log("liangma", "服务器返回的上传目录地址为空");
            }
            if (currentBlock < blockCount - 1) {
                ++currentBlock;
                try {
                    boolean sent = uploadCurrentBlock();
                    if (!sent) {
                        onUploadError(-1);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    onUploadError(-1);
                }
            } else {
                if (listener != null) {
                    listener.onUploadV5Complete(result);
                }
            }
        }

    }

    public void setUploader(Uploader uploader) {
        // A null uploader is ignored; otherwise this object is registered as its UploadCallback,
        // so block results come back here.
        if (uploader != null) {
            this.uploader = uploader;
            this.uploader.setCallback(this);
        }
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void addFile(String file) {
        // Null or missing paths are dropped without notice, and duplicates are kept.
        if (file != null && new File(file).exists()) {
            filePaths.add(file);
        }
    }

    public boolean start(boolean checkfile, Context ctx) {
        // The counters reset so the uploader can be started again.
        currentBlock = 0;
        blockCount = 0;
        this.context = ctx;
        if (checkfile && !checkFiles()) {
            return false;
        }
        // Without the check, a missing file gets length 0 from File.length and is still counted.
        if (!checkfile) {
            // 不检查文件时直接读取各文件大小
            final int len = filePaths.size();
            if (len <= 0) {
                return false;
            }
            fileSizes = new long[len];
            for (int i = 0; i < len; i++) {
                fileSizes[i] = new File((String) filePaths.get(i)).length();
            }
        }
        computeBlocks();
        try {
            if (!uploadCurrentBlock()) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onUploadError(-100);
            }
        }
        return true;
    }

}
