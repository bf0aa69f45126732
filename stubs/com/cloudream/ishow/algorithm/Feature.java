/*
 * Stand-in for the face-landmark engine com.cloudream.ishow.algorithm.Feature, a native library
 * that no registry here serves. It reads the landmarks of one face from a text file beside the
 * picture, named "<picture path>.landmarks":
 *   - one point a line, "x y", in pixels of the picture file as stored; blank lines and lines
 *     starting with '#' are skipped;
 *   - point order (left and right as seen in the picture):
 *       0 face left edge, 1 face right edge, 2 forehead top, 3 chin            (the face oval)
 *       4 mouth left corner, 5 mouth right corner, 6 top of the upper lip,
 *       7 bottom of the lower lip                                              (the lips)
 *       8 left eye outer corner, 9 left eye inner corner,
 *       10 right eye inner corner, 11 right eye outer corner                   (the eyes, optional)
 * Points 0-7 make a face; with points 8-11 too, the eyes are found. No file, or fewer than 8
 * points: no face, an empty array. The points are scaled to the bitmap handed in, which may be
 * decoded smaller than the file.
 */
package com.cloudream.ishow.algorithm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Feature {
    public static final int FACE_LEFT = 0, FACE_RIGHT = 1, FACE_TOP = 2, CHIN = 3;
    public static final int MOUTH_LEFT = 4, MOUTH_RIGHT = 5, LIP_TOP = 6, LIP_BOTTOM = 7;
    public static final int LEFT_EYE_OUTER = 8, LEFT_EYE_INNER = 9, RIGHT_EYE_INNER = 10, RIGHT_EYE_OUTER = 11;
    /** Points a face needs, and points that also hold the eyes. */
    public static final int FACE_POINTS = 8, EYE_POINTS = 12;

    public static PointF[] detectFaces(Context context, Bitmap bitmap, String path) throws IOException {
        File file = new File(path + ".landmarks");
        if (!file.isFile()) {
            return new PointF[0];
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        float scaleX = bounds.outWidth > 0 ? (float) bitmap.getWidth() / bounds.outWidth : 1f;
        float scaleY = bounds.outHeight > 0 ? (float) bitmap.getHeight() / bounds.outHeight : 1f;

        List<PointF> points = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null && points.size() < EYE_POINTS) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] xy = line.split("[\\s,]+");
                points.add(new PointF(Float.parseFloat(xy[0]) * scaleX, Float.parseFloat(xy[1]) * scaleY));
            }
        }
        if (points.size() < FACE_POINTS) {
            return new PointF[0];
        }
        return points.subList(0, points.size() < EYE_POINTS ? FACE_POINTS : EYE_POINTS).toArray(new PointF[0]);
    }
}
