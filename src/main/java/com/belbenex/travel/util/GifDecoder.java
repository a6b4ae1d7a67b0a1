/*
 * Decodes a GIF stream into full-canvas bitmaps with per-frame delays. read resets the state,
 * parses the header and global color table, and then walks the blocks. Each graphic control
 * extension stores disposal, transparency and delay for the next image. Each image descriptor
 * decodes its LZW pixel indices, composes them over the previous frame and appends a GifFrame. All
 * readers share the input stream, the block buffer and the status field, and the loops stop once
 * status is non-zero.
 */
package com.belbenex.travel.util;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Vector;

/**
 * 将GIF动画资源解析为帧序列(GifFrame: 图片与延时)
 */
public final class GifDecoder {
    /**
     * A status of 0 means success; otherwise read returns one of these codes.
     */
    public static final int STATUS_FORMAT_ERROR = 1;
    public static final int STATUS_OPEN_ERROR = 2;

    protected InputStream input;// 读取的输入流
    protected int status;// 读取的状态
    protected int width;// 图片尺寸
    protected int height;
    // 全局颜色表
    protected boolean hasGlobalColorTable;
    protected int globalColorTableSize;
    protected int[] globalColorTable;
    protected int bgIndex;// 背景的颜色所在颜色表的索引
    protected int bgColor;// 背景的颜色
    protected int previousBgColor;// 上次的背景颜色
    protected int pixelAspect;// 像素宽高比
    protected int frameCount;// GIF帧数
    protected Vector frames;// 解码后产生的GifFrame
    // 当前帧的颜色表
    protected int[] activeColorTable, colorTable;
    protected boolean hasLocalColorTable, interlace;
    protected int localColorTableSize;
    protected int frameX, frameY;// 帧的位置
    protected int frameWidth, frameHeight;// 帧的尺寸
    // 上一帧的信息
    protected int lastX, lastY, lastWidth, lastHeight, lastDispose, dispose = 0;// 处理方式
    protected Bitmap lastImage, image;
    // 当前帧的控制信息
    protected int delay = 0, transparentIndex, blockSize = 0;
    protected boolean transparency = false;

    protected byte[] block = new byte[256], pixelStack, indexPixels, suffix;
    protected int loopCount = 1;// 循环次数

    private boolean isError() {
        return status != 0;
    }

    /**
     * 读取调色板: 含有size个含RGB三个字节的数组产生的rgb数组并解释为int颜色
     */
    private int[] readColorTable(int size) {
        // The table is read with a single read call; if fewer than 3*size bytes arrive, status
        // becomes a format error and null is returned. The result always has 256 slots, so any
        // byte index is in range, and slots past size stay 0. For example, the bytes 0x12 0x34
        // 0x56 become the opaque color 0xFF123456.
        int nbytes = 3 * size;// 3*256
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            n = input.read(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            // int转16进制颜色 int: 0-256
            tab = new int[256];
            int i = 0;
            int j = 0;
            while (i < size) {
                int r = c[j++] & 0xff;
                int g = c[j++] & 0xff;
                int b = c[j++] & 0xff;
                tab[i++] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        return tab;
    }

    /** 读取byte */
    private int readByte() {
        int curByte = 0;
        try {
            // At end of stream this returns -1, which readContents treats as an unknown block and
            // turns into a format error; an IOException instead sets the error and returns 0.
            curByte = input.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /** 读取下一个块大小的数据 */
    private int readBlock() {
        // A sub-block starts with its length byte, where 0 ends the sequence and the maximum of
        // 255 fits block. The loop repeats because one read may return fewer bytes than asked.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count;
                while (n < blockSize) {
                    count = input.read(block, n, blockSize - n);
                    if (count == -1)
                        break;
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }

    /** 获取第n帧的延时时间 */
    public final int getDelay(int n) {
        // Returns -1 for an index outside the decoded frames. It overwrites the delay field used
        // during decoding, so call it only after read has returned.
        delay = -1;
        if (n >= 0 && n < frameCount) {
            delay = ((GifFrame) frames.elementAt(n)).delay;
        }
        return delay;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    /**
     * Reads Graphics Control Extension values
     */
    private void readGraphicControlExt() {
        readByte(); // 这一程序包的块大小
        // 此处是决定以后怎么去处理帧画面
        int packed = readByte();
        // Bits 2-4 of the packed byte give the disposal method. A value of 0 is raised to 1 so
        // that the next frame is still drawn over this one rather than on an empty canvas.
        dispose = (packed & 0x1c) >> 2; // 处置方法
        if (dispose == 0) {
            dispose = 1; // 选择one
        }
        transparency = (packed & 1) != 0;
        // The stored delay is in hundredths of a second, and multiplying by 10 gives milliseconds:
        // 10 becomes 100 ms.
        delay = readShort() * 10; // 延时时间
        transparentIndex = readByte(); // 透明色的索引
        readByte(); // 结块
    }

    private void readContents() {
        // 依次读取各数据块，直到遇到结束符(0x3B)
        boolean done = false;
        // The loop ends on the 0x3B trailer or on the first error. Any other leading byte,
        // including -1 at end of stream, sets a format error.
        while (!(done || isError())) {
            int n = readByte();
            switch (n) {
                case 0x2C: // 图像信息开始标记
                    readImage();
                    break;

                case 0x21: // Extension标记
                    switch (readByte()) {
                        case 0xf9: // 图形控制扩展块
                            readGraphicControlExt();
                            break;

                        default: // 其他扩展块不予处理
                            skipBlocks();
                    }
                    break;

                case 0x3b: // GIF结束终止符标记
                    done = true;
                    break;

                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /** GIF头信息 (GIF文件标识+逻辑屏幕描述符的读取) */
    private void readHeader() {
        // GIF文件标识标识"GIF";版本标识 "87a"或"89a"
        String id = "";
        for (int i = 0; i < 6; i++) {
            // Only the first three characters are checked, so both 87a and 89a are accepted.
            id += (char) readByte();// "GIF87a"或"GIF89a"
        }
        if (!id.startsWith("GIF")) { // 判断是否是GIF动画
            status = STATUS_FORMAT_ERROR;
        } else {
            // 逻辑屏幕描述符
            width = readShort();
            height = readShort();

            int packed = readByte(); // 压缩信息
            hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global
            // color
            // table flag
            // 2-4 : color resolution
            globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
            bgIndex = readByte(); // 背景色的颜色索引
            pixelAspect = readByte(); // 像素的高宽.是一个比例值
            if (hasGlobalColorTable && !isError()) {
                globalColorTable = readColorTable(globalColorTableSize);// 读取全局颜色表
                if (globalColorTable != null) bgColor = globalColorTable[bgIndex];// 确定背景颜色
            }
        }
    }

    /** 读取图像描述符 */
    private void readImage() {
        frameX = readShort(); // (X,Y)是画面帧在逻辑画面显示区域的位置
        frameY = readShort();
        frameWidth = readShort(); // 帧画面尺寸
        frameHeight = readShort();

        int packed = readByte(); // 若没有局部颜色表,则使用全局的颜色表
        hasLocalColorTable = (packed & 0x80) != 0; // 1 : local color table 1 位
        interlace = (packed & 0x40) != 0; // 2 : interlace - 2 位
        // Uses the same size rule as the global table: low bits of 3 give 2^4 = 16 entries.
        localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1); // 6-8 : local color table size
        if (hasLocalColorTable) {// 读取局部颜色表
            activeColorTable = readColorTable(localColorTableSize);
            colorTable = activeColorTable;
        } else {// 没有定义使用全局颜色表
            colorTable = globalColorTable;
            // When the global table is used and the background index is the transparent one, the
            // background becomes fully transparent 0; previousBgColor later carries this into
            // disposal 2.
            if (bgIndex == transparentIndex) {
                bgColor = 0;
            }
        }
        int save = 0;
        // 在改变颜色之前要把原来的值先保存,在该颜色表使用完毕后把颜色表还原
        if (transparency && colorTable != null) {
            // The transparent slot is set to 0 in the shared table for this frame only, because
            // pixels whose color is 0 are skipped when composing; the saved value is put back
            // after the frame is stored.
            save = colorTable[transparentIndex]; // 设置透明色所在颜色表的索引
            colorTable[transparentIndex] = 0;
        }
        if (colorTable == null) {
            status = STATUS_FORMAT_ERROR;
        }
        if (!isError()) // 上面部分是正常的解码GIF图像
        {
            decodeImage(); // 解码LZW压缩的数据
            skipBlocks();// 读取在下一数据块之前的多余数据或终止符.
            if (!isError()) {
                frameCount++;
                image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 生成可供最终显示的图像
                // pixels starts as all 0, so without a usable previous image the frame is drawn on
                // a transparent canvas.
                int[] pixels = new int[width * height]; // 当前帧画面的像素值
                if (lastDispose > 0) {
                    if (lastDispose == 3) {// 回复到上一个画面
                        // 若该画面是第一个画面那么就选取背景颜色填充为该画面的背景
                        int n = frameCount - 2;
                        // frameCount already includes the current frame here. For the fourth frame
                        // n is 2, so disposal 3 restores getFrame(1), the frame before the
                        // previous one. For the second frame n is 0 and the canvas starts empty.
                        if (n > 0) {
                            lastImage = getFrame(n - 1);
                        } else {
                            lastImage = null;
                        }
                    }
                    if (lastImage != null) {
                        lastImage.getPixels(pixels, 0, width, 0, 0, width, height);// 从上一个画面取得像素值
                        if (lastDispose == 2) {
                            // 选取背景颜色填充帧的上一个画面的位置
                            int c = 0;
                            // Disposal 2 clears the previous frame's rectangle to the previous
                            // background color, or to 0 when the current frame uses transparency.
                            if (!transparency) {
                                c = previousBgColor;
                            }
                            for (int i = 0; i < lastHeight; i++) {
                                int n1 = (lastY + i) * width + lastX;
                                int n2 = n1 + lastWidth;
                                for (int k = n1; k < n2; k++) {
                                    pixels[k] = c;
                                }
                            }
                        }
                    }
                }
                int pass = 1;// 用于交织图像
                int inc = 8;
                int iline = 0;
                for (int i = 0; i < frameHeight; i++) {
                    int line = i;
                    if (interlace) {// 隔行扫描图片按遍次计算行号
                        if (iline >= frameHeight) {
                            pass++;
                            switch (pass) {
                                case 2:
                                    iline = 4;
                                    break;
                                case 3:
                                    iline = 2;
                                    inc = 4;
                                    break;
                                case 4:
                                    iline = 1;
                                    inc = 2;
                                    break;
                                default:
                                    break;
                            }
                        }
                        line = iline;
                        iline += inc;
                    }
                    line += frameY;// 确定当前位置
                    // Lines below the canvas are skipped, and the next check cuts a row off at the
                    // canvas's right edge.
                    if (line < height) {
                        int k = line * width;
                        int dx = k + frameX; // 开始填充图片数据的位置
                        int dlim = dx + frameWidth; // 填充结束的位置
                        if ((k + width) < dlim) {
                            dlim = k + width; // 超出当前行的部分截掉
                        }
                        // k now indexes the decoded indices by stored row, no matter where that
                        // row is drawn.
                        k = i * frameWidth;
                        while (dx < dlim) {
                            // 设置图片的颜色
                            int index = indexPixels[k++] & 0xff;
                            int c = colorTable[index];
                            // A color of 0, which includes the transparent slot, leaves the pixel
                            // underneath unchanged.
                            if (c != 0) {
                                pixels[dx] = c;
                            }
                            dx++;
                        }
                    }
                }
                image = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                // 将图片保存到动画帧列
                frames.addElement(new GifFrame(image, delay));
                if (transparency) {
                    colorTable[transparentIndex] = save;
                }
                // This frame's placement and disposal become the "last" values for the next frame.
                // The control values are reset so that an image without its own extension gets
                // disposal 0, no transparency and delay 0.
                lastDispose = dispose;
                lastX = frameX;
                lastY = frameY;
                lastWidth = frameWidth;
                lastHeight = frameHeight;
                lastImage = image;
                previousBgColor = bgColor;
                dispose = 0;
                transparency = false;
                delay = 0;
                activeColorTable = null;
            }
        }
    }

    /**
     * 读取两字节
     */
    private int readShort() {
        // The two bytes are little-endian: 0x40 followed by 0x01 gives 0x0140, which is 320.
        return readByte() | readByte() << 8;
    }

    // 跳过数据块
    private void skipBlocks() {
        do {
            readBlock();
        } while ((blockSize > 0) && !isError());
    }

    public final int read(InputStream is) {
        // init resets the status, frame count, frame list and color tables before each decode, so
        // one decoder can read several streams in turn.
        init();
        if (is != null) {
            input = is;
            readHeader();// 读GIF头
            if (!isError()) { // 读GIF数据
                readContents();// 读到GIF画面数字
                if (frameCount < 0) {// 解码GIF动画画面失败
                    status = STATUS_FORMAT_ERROR;
                }
            }
        } else {
            // A null stream yields STATUS_OPEN_ERROR; the close below then throws into the empty
            // catch, and that status is still returned.
            status = STATUS_OPEN_ERROR;
        }
        try {
            is.close();// 关闭读取流
        } catch (Exception e) {
        }
        return status;
    }

    public final Bitmap getFrame(int n) {
        Bitmap bitmap = null;
        if (frameCount > 0) {
            // n wraps around, so n = 5 with 3 frames returns frame 2; with no frames the result is
            // null.
            int frame = n % frameCount;
            bitmap = ((GifFrame) frames.elementAt(frame)).bitmap;
        }
        return bitmap;
    }

    private void decodeImage() {
        // The buffers below are created once and reused by later frames; indexPixels is replaced
        // only when a larger frame needs more room.
        int pw = frameWidth * frameHeight; // 要填充的像素个数

        if ((indexPixels == null) || (indexPixels.length < pw)) {
            indexPixels = new byte[pw]; // 确保像素缓冲够长
        }
        if (prefix == null) {
            prefix = new short[MaxStackSize];
        }
        if (suffix == null) {
            suffix = new byte[MaxStackSize];
        }
        if (pixelStack == null) {
            pixelStack = new byte[MaxStackSize + 1];
        }
        int dataSize = readByte(); // 读取最小码大小
        // For a minimum code size of 8, clear is 256, end-of-information is 257, the first free
        // dictionary code is 258, and codes start 9 bits wide.
        int clear = 1 << dataSize; // 清除代码
        int eoi = clear + 1; // 信息结束代码
        int available = clear + 2;
        int old = NullCode;
        int bits = dataSize + 1; // 当前码长
        int codemask = (1 << bits) - 1; // 当前码长对应的掩码
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0; // 开始设置字典的字符串
            suffix[code] = (byte) code;
        }
        int datum = 0;// 尚未使用的位
        int count = 0;// datum中的位数
        int bi = 0;
        int pi = 0;
        int top = 0;
        int first = 0;
        int data = 0;// 当前数据块中剩余的字节数
        int i = 0;
        int code = 0;
        while (i < pw) {
            if (top == 0) {// 堆栈为空时读取下一个代码
                if (bits > count) { // 位数不够一个代码,继续读取字节
                    if (data == 0) {
                        data = readBlock();// 读取下一数据块
                        if (data <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // Each new byte is placed above the bits not yet used, so codes are taken
                    // least-significant bit first.
                    datum += (block[bi] & 0xff) << count;
                    count += 8;
                    bi++;
                    data--;
                    continue;
                } else {
                    code = datum & codemask;  // 读取一个代码
                    datum >>= bits;
                    count -= bits;
                    // A code beyond the next free slot, or the end code, stops decoding; the
                    // remaining pixels are zeroed after the loop.
                    if (code > available || code == eoi) {
                        break;
                    }
                    if (code == clear) {// 重置字典
                        bits = dataSize + 1;
                        codemask = (1 << bits) - 1;
                        available = clear + 2;
                        old = NullCode;
                        continue;
                    } else if (old == NullCode) {// 重置后的第一个代码
                        pixelStack[top] = suffix[code];
                        top++;
                        old = code;
                        first = code;
                        continue;
                    } else {
                        int in = code;
                        // A code equal to the next free slot is not yet in the dictionary; its
                        // string is the previous code's string plus that string's first index.
                        if (code == available) {
                            pixelStack[top] = (byte) first;
                            top++;
                            code = old;
                        }
                        // Following prefix links yields a string's indices from last to first; the
                        // stack reverses them as one index is popped per pass of the loop.
                        while (code > clear) {// 将代码对应的字符串压入堆栈
                            pixelStack[top] = suffix[code];
                            top++;
                            code = prefix[code];
                        }
                        first = suffix[code] & 0xff;
                        // At 4096 entries the dictionary is full, and decoding stops.
                        if (available >= MaxStackSize) {
                            break;
                        }
                        pixelStack[top] = (byte) first;
                        top++;
                        prefix[available] = (short) old;
                        suffix[available] = (byte) first;
                        available++;
                        // When the next free code reaches a power of two the code width grows. At
                        // 9 bits codemask is 511; when available reaches 512, the width becomes 10
                        // bits and codemask 1023.
                        if (((available & codemask) == 0)
                                && (available < MaxStackSize)) {
                            bits++;
                            codemask += available;
                        }
                        old = in;
                    }
                }
            }
            top--;
            indexPixels[pi++] = pixelStack[top];
            i++;
        }
        // Pixels not produced, because data ran out or decoding stopped, are set to index 0.
        for (i = pi; i < pw; i++) {
            indexPixels[i] = 0; // 清除缺失像素
        }
    }

    // 释放已解码的帧
    public final void clear() {
        // Only references are dropped and the list emptied; frameCount and status keep their
        // values until the next read calls init.
        lastImage = null;
        image = null;
        if (frames != null) {
            for (int i = 0; i < frames.size(); i++) {
                GifFrame frame = (GifFrame) frames.get(i);
                frame.bitmap = null;
            }
            frames.clear();
        }
    }

    protected short[] prefix;
    /**
     * 4096 is the largest dictionary size that GIF's 12-bit LZW codes allow.
     */
    protected static final int MaxStackSize = 4096;
    /**
     * NullCode marks that there is no previous code, as right after a clear code.
     */
    protected static final int NullCode = -1;

    private void init() {
        status = 0;
        frameCount = 0;
        frames = new Vector();
        globalColorTable = null;
        activeColorTable = null;
    }
}
