/*
 * Builds QR-code bitmaps with ZXing, decodes QR codes from bitmaps and places a logo in the centre
 * of an existing code. Encoding turns the content into a BitMatrix with QRCodeWriter and optional
 * hints, then into an ARGB pixel array, then into a Bitmap. The short overloads fix UTF-8 and
 * level L; one uses margin "2" on white, the other margin "1" on a caller-chosen background.
 * Problems give null instead of an exception: empty content, non-positive size, a WriterException,
 * or a decode that finds no valid code.
 */
package com.example.StarVictory.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.example.StarVictory.StarVictoryLog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Hashtable;

public class QRCodeUtil {
    /**
     * 生成二维码
     *
     * @param content  二维码中包含的文本信息,比如段落,letter,符合,图片地址。
     * @param width    生成image像素宽度
     * @param height   生成image像素高度
     * @param color    二维码除背景外的主色调
     * @return
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, int color) {
        return createQRCodeBitmap(content, width, height, "UTF-8", "L",
                "2", color, Color.WHITE);
    }

    /**
     * Same as the overload above, but with margin "1" and a background colour chosen by the
     * caller.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, int color, int bgcolor) {
        return createQRCodeBitmap(content, width, height, "UTF-8", "L",
                "1", color, bgcolor);
    }

    /**
     * 生成二维码 Bitmap
     *
     * @param content          二维码中包含的文本信息,比如段落,letter,符合,图片地址。
     * @param widthPix         生成image像素宽度
     * @param heightPix        生成image像素高度
     * @param character_set    编码方式（一般使用UTF-8）
     * @param error_correction 容错率 (L: 7%, M: 15%, Q: 25%, H: 35%)
     * @param margin           空白边距（可修改）
     * @param color_black      二维码除背景外的主色调
     * @param color_white      二维码背景色
     * @return
     */
    public static Bitmap createQRCodeBitmap(String content, int widthPix, int heightPix,
                                             String character_set, String error_correction, String margin,
                                             int color_black, int color_white) {
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            if (TextUtils.isEmpty(content)) {

                return null;

            }

            // A zero or negative dimension skips encoding and falls through to return null.
            if (widthPix > 0 && heightPix > 0) {

                // ZXing accepts these hints as strings: "L" as the error level, "2" as the
                // quiet-zone width in modules.
                Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();

                if (!TextUtils.isEmpty(character_set)) {
                    hst.put(EncodeHintType.CHARACTER_SET, character_set);
                }

                if (!TextUtils.isEmpty(error_correction)) {
                    hst.put(EncodeHintType.ERROR_CORRECTION, error_correction);
                }

                if (!TextUtils.isEmpty(margin)) {
                    hst.put(EncodeHintType.MARGIN, margin);
                }

                QRCodeWriter writer = new QRCodeWriter();

                // The matrix already has the requested pixel size, with the code scaled inside it,
                // so each matrix cell maps to exactly one pixel below.
                BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE,
                        widthPix, heightPix, hst);

                /** 2.根据位矩阵生成像素数组 */
                int[] pixels = new int[widthPix * heightPix];

                // 下面这里按照二维码的算法，
                // 逐个生成二维码的图片，
                // 两个for循环是图片横列扫描的结果
                for (int y = 0; y < heightPix; y++) {
                    for (int x = 0; x < widthPix; x++) {
                        // Row-major index: with widthPix 200, point (5, 2) goes to 2*200+5 = 405.
                        if (matrix.get(x, y)) {
                            pixels[y * widthPix + x] = color_black;
                        } else {
                            pixels[y * widthPix + x] = color_white;

                        }
                    }
                }

                /** 3.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象  */
                Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);

                //第一个参数是包含颜色的数组， 第2个参数是偏移量（一般为0）
                // 第3个参数是步幅值，这里表示一行的个数（跟二维码的宽度一样）
                // 第4、5个参数是写入位图的起始坐标，最后两个参数是写入的宽和高
                bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
                return bitmap;
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析二维码
     * @param bMap
     */
    public static Result parseInfoFromBitmap(Bitmap bMap) {

        // Reads the whole bitmap into one row-major int array, the form RGBLuminanceSource
        // expects.
        int width = bMap.getWidth();
        int height = bMap.getHeight();
        int[] pixels = new int[width * height];

        // 读取整张位图的像素到数组中，步幅为位图宽度
        bMap.getPixels(pixels, 0, width, 0, 0, width, height);
        StarVictoryLog.info("### pixels dest==" + Arrays.toString(pixels));
        RGBLuminanceSource source = new RGBLuminanceSource(bMap.getWidth(), bMap.getHeight(), pixels);
        // GlobalHistogramBinarizer applies one threshold to the whole image, which suits evenly
        // lit, computer-made codes.
        GlobalHistogramBinarizer binarizer = new GlobalHistogramBinarizer(source);

        BinaryBitmap bitmap = new BinaryBitmap(binarizer);


        QRCodeReader reader = new QRCodeReader();
        try {
            // Returns the decoded Result; not found, checksum and format failures are printed and
            // give null instead.
            return reader.decode(bitmap);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 在二维码中间添加Logo图案
     */
    public static Bitmap addImageLogo(Bitmap qrCode, Bitmap logo) {

        // The logo box is 20% of each side, centred. A 500×500 code gives a 100×100 box from (200,
        // 200) to (300, 300).
        int qrBmWidth = qrCode.getWidth();
        int qrBmHeight = qrCode.getHeight();
        int logoBmWidth = qrBmWidth * 2 / 10;
        int logoBmHeight = qrBmHeight * 2 / 10;

        int startX = (qrBmWidth - logoBmWidth) / 2;
        int startY = (qrBmHeight - logoBmHeight) / 2;

        // 复制二维码位图为可修改的副本
        Bitmap bitmap = qrCode.copy(Bitmap.Config.ARGB_8888, true);
        // The whole logo is scaled into the box whatever its own aspect ratio.
        Canvas canvas = new Canvas(bitmap);
        //在画布中间画logo图片
        //参数一：logo原图
        //参数二：原图片截取的区域
        //参数三：画在画布的什么位置
        //参数四：画笔，为null时按原有颜色绘制
        canvas.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()),
                new Rect(startX, startY, startX + logoBmWidth, startY + logoBmHeight), null);

        return bitmap;

    }
}
