/*
 * Image clean-up helpers built on OpenCV: each method copies an Android Bitmap into a Mat, runs a
 * chain of OpenCV operations and copies the result back into an ARGB_8888 Bitmap. binarize and
 * denoiseAndBinarize turn the image black and white with an adaptive mean threshold, the second
 * after a bilateral smoothing pass. deskew asks detectSkewAngle for a tilt taken from Hough lines
 * near horizontal, and on a non-zero result rotateImage redraws the image on a larger white
 * canvas. Null input is handed straight back.
 */
package com.orange.note.common.util;

import android.graphics.Bitmap;
import android.util.Log;

import com.orange.note.common.BaseApp;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * OpenCv 的帮助类
 */
public class OpenCvImageUtil {
    private static volatile String TAG = "OpenCVUtil";

    private OpenCvImageUtil() {
    }

    /**
     * A pixel becomes 255 when its gray value is above the mean of its 25x25 neighbourhood minus
     * 10, otherwise 0, so uneven lighting does not black out whole areas.
     */
    public static Bitmap binarize(Bitmap src) {
        Bitmap dstBitmap = null;
        if (src != null) {
            dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

            Mat sourceMat = new Mat();
            Mat grayMat = new Mat();
            Mat binMat = new Mat();

            Utils.bitmapToMat(src, sourceMat);
            // 灰度
            Imgproc.cvtColor(sourceMat, grayMat, Imgproc.COLOR_RGB2GRAY);
            // 二值化
            Imgproc.adaptiveThreshold(grayMat, binMat, 255.0f, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 25, 10.0f);

            Utils.matToBitmap(binMat, dstBitmap);

            sourceMat.release();
            grayMat.release();
            binMat.release();
        }

        return dstBitmap;
    }

    /**
     * r is the filter diameter; sigmaColor is 2r and sigmaSpace is r/2 with integer division, so r
     * = 9 gives 9, 18 and 4.
     */
    public static Bitmap denoiseAndBinarize(Bitmap src, int r) {
        Bitmap dstBitmap = null;
        if (src != null) {
            dstBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);

            Mat sourceMat = new Mat();
            Mat grayMat = new Mat();
            Mat denoiseMat = new Mat();
            Mat binMat = new Mat();

            Utils.bitmapToMat(src, sourceMat);
            // 灰度
            Imgproc.cvtColor(sourceMat, grayMat, Imgproc.COLOR_RGB2GRAY);
            // 双边滤波降噪
            Imgproc.bilateralFilter(grayMat, denoiseMat, r, r * 2, r / 2);
            Imgproc.adaptiveThreshold(denoiseMat, binMat, 255.0f, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 25, 10.0f);
            Utils.matToBitmap(binMat, dstBitmap);

            sourceMat.release();
            grayMat.release();
            denoiseMat.release();
            binMat.release();
        }

        return dstBitmap;
    }

    /**
     * 纠正图片里的倾斜，未检测到倾斜时返回原图
     *
     * @param src ：需要纠正图片
     */
    public static Bitmap deskew(Bitmap src, int threshold) {
        // The input Bitmap itself is returned when no tilt is applied, so callers must not assume
        // they get a new object.
        Bitmap dstBitmap = src;
        if (src != null) {
            Mat sourceMat = new Mat();
            Mat destMat = new Mat();
            // bitmap转换成mat
            Utils.bitmapToMat(src, sourceMat);

            // Detection failure is caught and leaves theta at 0, so a page without usable lines
            // falls through as "no skew".
            double theta = 0;
            try {
                theta = detectSkewAngle(sourceMat, threshold);
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }

            if (theta != 0.0) {
                // 旋转图片纠正倾斜
                dstBitmap = rotateImage(sourceMat, destMat, theta);
            }
            sourceMat.release();
            destMat.release();
        }
        return dstBitmap;
    }


    /**
     * Rotates about the image centre into a canvas sized to hold the whole rotated image, and
     * writes the pixels into dest, which the caller releases.
     */
    private static Bitmap rotateImage(Mat src, Mat dest, double theta) {
        int srcWidth = src.width();
        int srcHeight = src.height();
        // point of rotation
        Point pt = new Point();
        pt.x = srcWidth / 2.0f;
        pt.y = srcHeight / 2.0f;

        // Create an affine transformation matrix
        double sin = Math.sin(Math.toRadians(theta));
        double cos = Math.cos(Math.toRadians(theta));
        // Bounding box of the rotated rectangle: for 1000x500 at 10 degrees (sin 0.174, cos
        // 0.985), width is 500*0.174 + 1000*0.985 = 1071 and height is 1000*0.174 + 500*0.985 =
        // 666.
        int dstWidth = (int) ((srcHeight * Math.abs(sin)) + (srcWidth * Math.abs(cos)));
        int dstHeight = (int) ((srcWidth * Math.abs(sin)) + (srcHeight * Math.abs(cos)));
        // OpenCV treats a positive angle as a counter-clockwise turn, with scale 1.0 keeping the
        // size.
        Mat rotMatrix = Imgproc.getRotationMatrix2D(pt, theta, 1.0);

        // Adding half the growth to the translation terms moves the centre to the middle of the
        // larger canvas; the integer division drops odd halves (71 / 2 = 35).
        double[] t1 = rotMatrix.get(0, 2);
        t1[0] = t1[0] + ((dstWidth - srcWidth) / 2);
        rotMatrix.put(0, 2, t1);

        double[] t2 = rotMatrix.get(1, 2);
        t2[0] = t2[0] + ((dstHeight - srcHeight) / 2);
        rotMatrix.put(1, 2, t2);

        // Rotate
        Imgproc.warpAffine(src, dest, rotMatrix, new Size(dstWidth, dstHeight), Imgproc.INTER_LINEAR | Imgproc.WARP_FILL_OUTLIERS, Core.BORDER_CONSTANT, new Scalar(255, 255, 255));

        //write image and release
        Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        // The fill scalar makes the corners uncovered by the rotated image white.
        Utils.matToBitmap(dest, dst);
        rotMatrix.release();

        return dst;
    }

    /**
     * Returns the tilt in degrees (mean Hough angle minus 90), or throws IllegalStateException
     * when too few lines or none near horizontal are found; minAngle is the allowed deviation from
     * horizontal in degrees.
     */
    private static double detectSkewAngle(Mat src, int minAngle) {
        double theta = 0.0;
        Mat dst = new Mat();
        Mat cdst = new Mat();
        // Each row of lines holds one (rho, theta) pair, theta being the angle of the line's
        // normal in radians, so a horizontal line has theta = pi/2.
        Mat lines = new Mat(); // (rho,theta)
        List<Double> angleList = new ArrayList<>();

        //Canny算子边缘检测,原始图片转换为灰度图，灰度图转换为边界图像
        Imgproc.Canny(src, dst, 50, 200, 3, false);
        // cdst is a colour copy of the edge map onto which the found lines are drawn.
        Imgproc.cvtColor(dst, cdst, Imgproc.COLOR_GRAY2BGR);

        //角度
        if (minAngle < 1) {
            // Values below 1 fall back to a window of 20 degrees either side.
            minAngle = 20;
        }
        // With minAngle 20 the window is 70 to 110 degrees, about 1.2217 to 1.9199 radians.
        double minTheta = (Math.PI * (90.0 - minAngle)) / 180.0;
        double maxTheta = (Math.PI * (90.0 + minAngle)) / 180.0;
        int threshold = 300; // default
        // Resolution is 1 pixel for rho and 1 degree for theta; the vote threshold starts high so
        // that only long lines count.
        Imgproc.HoughLines(dst, lines, 1, Math.PI / 180, threshold);
        // 直线不足时逐步降低阈值，最低到100
        while (lines.rows() < 3 && threshold > 100) {
            // The threshold steps through 300, 250, 200, 150 and 100, stopping as soon as at least
            // 3 lines are found.
            threshold -= 50;
            Imgproc.HoughLines(dst, lines, 1, Math.PI / 180, threshold);
        }
        double currentTheta;
        if (lines.rows() < 3) {
            Log.d(TAG, "没有检测到直线");
            dst.release();
            cdst.release();
            lines.release();
            throw new IllegalStateException("没有检测到直线");
        } else {
            for (int i = 0; i < lines.rows(); i++) {
                //找到直线
                double[] line = lines.get(i, 0);
                double rho = line[0];
                currentTheta = line[1];
                Log.d(TAG, "current theta = " + currentTheta + ", minTheta = " + minTheta + ", maxTheta = " + maxTheta);
                // 判定可用的角度范围
                boolean angleBetween = currentTheta >= minTheta && currentTheta <= maxTheta;
                // Only lines inside the near-horizontal window count toward the average; the rest
                // are just drawn.
                if (angleBetween) {
                    // 计算角度（有目的的添加直线）
                    angleList.add(currentTheta);
                }

                Point pt1 = new Point();
                Point pt2 = new Point();
                double a = Math.cos(currentTheta);
                double b = Math.sin(currentTheta);
                double x0 = a * rho;
                double y0 = b * rho;
                // (x0, y0) is the foot of the normal from the origin, and the ends are 1000 pixels
                // either way along the line's direction (-sin, cos).
                pt1.x = Math.round(x0 + 1000 * (-b));
                pt1.y = Math.round(y0 + 1000 * (a));
                pt2.x = Math.round(x0 - 1000 * (-b));
                pt2.y = Math.round(y0 - 1000 * (a));
                // Accepted and rejected lines are drawn in different colours.
                Imgproc.line(cdst, pt1, pt2, angleBetween ? new Scalar(255, 0, 0) : new Scalar(0, 255, 0), 1, Imgproc.LINE_AA, 0);
            }

            if (CommonUtils.isDebug(BaseApp.get())) {
                Bitmap bitmap = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
                Utils.matToBitmap(cdst, bitmap);
            }

            if (angleList.isEmpty()) {
                Log.d(TAG, "没有有效的直线");
                throw new IllegalStateException("没有有效的直线");
            } else {
                //计算角度的平均值，作为校正的角度
                float angleTotal = 0;
                for (double tempAngle : angleList) {
                    angleTotal += tempAngle;
                }

                // Lines at 92 and 94 degrees average to 93, giving a tilt of 3; an average of
                // exactly 90 gives 0 and deskew leaves the image as is.
                theta = angleTotal / (float) (angleList.size());
                theta = radToDeg(theta) - 90;
            }
        }

        //释放资源
        dst.release();
        cdst.release();
        return theta;
    }

    /**
     * 弧度转角度
     */
    private static double radToDeg(double rad) {
        // Example: pi/2 radians gives 90.0 degrees.
        double deg = (rad / Math.PI) * 180.0;
        return deg;
    }
}
