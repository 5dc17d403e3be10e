/*
 * Presents one blockSize slice of the uploader's files, read end to end as if they were one
 * stream, as an InputStream for a single block upload. The constructor maps the slice's byte range
 * onto a start file and offset and an end file and offset using getFileIndex and getFileOffset. It
 * then sums the bytes between those points into mAvalable. read(byte[]) opens the start file,
 * skips to the start offset, moves to each following file as the current one runs out, and never
 * reports more than mAvalable bytes in total.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class MultiFileInputStream extends InputStream {
    private int mAvalable = 0;
    final MultiFileUploader uploader;

    /** 本次读取块的索引号 **/
    private int mMyBlkIndex;
    /** 起始文件的索引 **/
    private int mStartIndex;
    /** 文件的起始偏移 **/
    private int mStartOffset;
    /** 结束文件的索引 **/
    private int mEndIndex;
    /** 文件的结束偏移 **/
    private int mEndOffset;
    /** 当前读取到的读取到的文件的索引号 **/
    private int mCurFile;
    /** 当前的读取的偏移 **/
    private int mReadOffset;
    /** 当前文件的读取流 **/
    private FileInputStream mFileInputStream;

    public MultiFileInputStream(MultiFileUploader multiFileUploader, int blkIndex) {
        uploader = multiFileUploader;

        mMyBlkIndex = blkIndex;

        // Example with file sizes 300 and 150 and a blockSize of 200: block 1 runs from 200 to
        // 400, so it starts in file 0 at 200 and ends in file 1 at 100, giving mAvalable = (300 -
        // 200) + 100 = 200.
        int offset = mMyBlkIndex * uploader.blockSize;
        mStartIndex = getFileIndex(offset, true);
        mStartOffset = getFileOffset(offset, true);
        // For the last block this end can pass totalSize. Both lookups then fall back to the last
        // file and its full size, so block 2 in the example gets 150 - 100 = 50 bytes.
        offset += uploader.blockSize;
        mEndIndex = getFileIndex(offset, false);
        mEndOffset = getFileOffset(offset, false);

        // 初始化块大小
        if (mStartIndex == mEndIndex) {
            mAvalable = mEndOffset - mStartOffset;
        } else if (mStartIndex < mEndIndex) {
            mAvalable = (int) uploader.fileSizes[mStartIndex] - mStartOffset;

            for (int i = mStartIndex + 1; i < mEndIndex; i++) {
                mAvalable += (int) uploader.fileSizes[i];
            }

            mAvalable += mEndOffset;
        } else {
            // With a start after the end, mAvalable is -1, so read returns -1 on its first call.
            mAvalable = -1;
        }

        // 初始化文件索引
        mCurFile = mStartIndex;
        mReadOffset = 0;
    }

    @Override
    public int available() {
        return mAvalable;
    }

    @Override
    public void close() throws IOException {
        super.close();

        if (mFileInputStream != null) {
            mFileInputStream.close();
        }
    }

    /**
     * 通过块偏移读取文件索引
     * 
     * @param offset
     *            快偏移
     * @param start
     *            偏移位置
     */
    public int getFileIndex(int offset, boolean start) {
        // The start flag decides which file owns a boundary that falls exactly at a file's end.
        // With sizes 300 and 150, offset 300 maps to file 1 as a start but to file 0 as an end.
        if (offset < uploader.totalSize) {
            int indexSum = (int) uploader.fileSizes[0];
            int i = 0;
            if (start) {
                while (indexSum <= offset) {
                    i++;
                    // This stops the scan at the last file when the sizes run out.
                    if (i >= uploader.fileSizes.length) {
                        break;
                    }

                    indexSum += uploader.fileSizes[i];
                }
                return i;
            }

            while (indexSum < offset) {
                i++;
                if (i >= uploader.fileSizes.length) {
                    break;
                }

                indexSum += uploader.fileSizes[i];
            }
            return i;
        } else {
            return uploader.fileSizes.length - 1;
        }
    }

    /**
     * 通过块偏移算出当前文件的偏移
     * 
     * @param offset
     * @param start
     */
    public int getFileOffset(int offset, boolean start) {
        // This uses the same boundary rule as getFileIndex: offset 300 gives 0 as a start (the
        // beginning of file 1) and 300 as an end (the end of file 0).
        if (offset < uploader.totalSize) {
            int index = 0;
            if (start) {
                while (offset >= uploader.fileSizes[index]) {
                    offset -= uploader.fileSizes[index];
                    index++;
                }
                return offset;
            }

            while (offset > uploader.fileSizes[index]) {
                offset -= uploader.fileSizes[index];
                index++;
            }
            return offset;
        } else {
            return (int) uploader.fileSizes[uploader.fileSizes.length - 1];
        }
    }

    @Override
    public int read() {
        return 0;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        // mReadOffset counts bytes already returned from this block, not the position in any file.
        if (mReadOffset < mAvalable) {
            // init stream
            if (null == mFileInputStream) {
                if (mCurFile != mStartIndex) {
                    Logger.log("fgtian", "出错了");
                    // A null stream is expected only before the first read, while still on the
                    // start file; in any other case read returns -2.
                    return -2;
                }
                Logger.log("liangma", "读取的文件索引" + mCurFile);
                mFileInputStream = new FileInputStream((String) uploader.filePaths
                        .get(mCurFile));
                // Only the first file is skipped into, and each later file in the block is read
                // from its beginning.
                mFileInputStream.skip(mStartOffset);
            }

            // read stream
            int len = mFileInputStream.read(buffer);
            // A read of zero or fewer bytes means the current file is used up, so the stream moves
            // on to the next one; past mEndIndex the block is finished.
            while (len <= 0) {
                mFileInputStream.close();

                ++mCurFile;

                if (mCurFile > mEndIndex) {// 上传读取数据完毕
                    return -1;
                }
                mFileInputStream = new FileInputStream((String) uploader.filePaths
                        .get(mCurFile));
                len = mFileInputStream.read(buffer);
            }

            // return
            if (mReadOffset + len > mAvalable) {
                len = mAvalable - mReadOffset;
                mReadOffset = mAvalable;
            } else {
                mReadOffset += len;
            }
            return len;
        }
        return -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int len) throws IOException {
        // Only read(byte[]) delivers data, and this overload always throws.
        throw new IOException();
    }
}
