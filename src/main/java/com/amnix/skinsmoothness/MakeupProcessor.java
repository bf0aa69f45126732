package com.amnix.skinsmoothness;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cloudream.ishow.algorithm.Feature;
import com.cloudream.ishow.algorithm.Makeup;

/**
 * Retouches one face from its landmarks (point order in Feature): smoothSkin smooths the skin of
 * the picture, applyMakeup paints the chosen makeup over the smoothed picture, getBitmap is the
 * result. An item whose value is 0 is not painted.
 */
public class MakeupProcessor {
    /** The iris art has no strength bar: it is laid over the eye at this opacity. */
    private static final float IRIS_OPACITY = 0.6f;
    /** Smoothing strength at which the skin is fully smoothed (the bar's 100, scaled by ten). */
    private static final float FULL_SMOOTHING = 1000f;
    /** How much the auto touch-up lightens the skin towards white. */
    private static final float AUTO_LIGHTEN = 0.12f;

    public boolean autoBeautify;
    /** Lipstick and blush colours; brow, eyelash and iris art drawable ids; 0 is none. */
    public int lipstick, blush, brow, eyelash, iris;
    /** The chosen eye shadow; no list offers one yet. */
    public MakeupItem eyeShadow;
    public Makeup.BlushShape blushShape;
    public int browColor, eyelashColor;
    public final boolean eyesDetected;
    /** Lipstick opacity, out of 255. */
    public int lipstickStrength;
    /** Opacities, from 0 to 1. */
    public float blushStrength, browStrength, eyelashStrength, eyeShadowStrength;

    private final Resources resources;
    private final Bitmap source;
    private final PointF[] points;
    /** The eyes' boxes, left and right; empty when the landmarks hold no eyes. */
    private final RectF[] eyes;
    /**
     * Assigned only after a bitmap is fully painted, so a reader never sees one half-drawn.
     */
    private volatile Bitmap smoothed, result;

    public MakeupProcessor(Context context, Bitmap bitmap, PointF[] landmarks) {
        resources = context.getResources();
        source = bitmap;
        points = landmarks;
        // With too few landmarks, eyes stays empty and every eye step is skipped.
        eyesDetected = landmarks.length >= Feature.EYE_POINTS;
        eyes = eyesDetected ? new RectF[]{eye(Feature.LEFT_EYE_OUTER, Feature.LEFT_EYE_INNER),
                eye(Feature.RIGHT_EYE_INNER, Feature.RIGHT_EYE_OUTER)} : new RectF[0];
        // Before smoothSkin or applyMakeup run, both hold the untouched picture.
        smoothed = bitmap;
        result = bitmap;
    }

    public Bitmap getBitmap() {
        return result;
    }

    private interface Mask {
        /** The share, from 0 to 1, of the effect at the pixel centred on (x, y). */
        float at(float x, float y);
    }

    /** The face oval: 1 well inside, fading to 0 at its rim. */
    private float inFace(float x, float y) {
        float rx = (points[Feature.FACE_RIGHT].x - points[Feature.FACE_LEFT].x) / 2;
        float ry = (points[Feature.CHIN].y - points[Feature.FACE_TOP].y) / 2;
        float dx = (x - points[Feature.FACE_LEFT].x - rx) / rx, dy = (y - points[Feature.FACE_TOP].y - ry) / ry;
        float e = dx * dx + dy * dy;
        // Full effect while e ≤ 0.8, then a linear fade to the rim. For example, e = 0.9 gives
        // 0.5.
        return e >= 1f ? 0f : Math.min(1f, (1f - e) / 0.2f);
    }

    /** Whether the point lies on the lips or, when found, an eye: no skin there. */
    private boolean inFeature(float x, float y) {
        if (inOval(x, y, points[Feature.MOUTH_LEFT].x, points[Feature.LIP_TOP].y, points[Feature.MOUTH_RIGHT].x, points[Feature.LIP_BOTTOM].y)) {
            return true;
        }
        for (RectF eye : eyes) {
            if (inOval(x, y, eye.left, eye.top, eye.right, eye.bottom)) {
                return true;
            }
        }
        return false;
    }

    private static boolean inOval(float x, float y, float left, float top, float right, float bottom) {
        // The point is normalised to the oval's unit circle. A zero-width or zero-height oval
        // divides by zero.
        float dx = (2 * x - left - right) / (right - left), dy = (2 * y - top - bottom) / (bottom - top);
        return dx * dx + dy * dy < 1f;
    }

    /** Whether the colour is a skin tone (the usual YCbCr skin range). */
    private static boolean isSkin(int colour) {
        int r = Color.red(colour), g = Color.green(colour), b = Color.blue(colour);
        // BT.601 full-range chroma. Pixels outside this range, such as hair or background inside
        // the oval, are left unchanged.
        float cb = 128 - 0.168736f * r - 0.331264f * g + 0.5f * b;
        float cr = 128 + 0.5f * r - 0.418688f * g - 0.081312f * b;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    private static int luma(int colour) {
        // Weighted brightness from 0 to 255, so it always indexes the 256-entry weight table.
        return (Color.red(colour) * 299 + Color.green(colour) * 587 + Color.blue(colour) * 114) / 1000;
    }

    /**
     * Smooths the face's skin: each skin pixel moves towards the blur of its neighbourhood, by
     * strength / 1000 (the bar's progress scaled by ten), less where it differs much from it
     * (edges stay). With autoBeautify on, the skin is also lightened a little.
     */
    public void smoothSkin(float strength) {
        int w = source.getWidth(), h = source.getHeight();
        // The landmark box, rounded out, is clipped to the picture by intersect below.
        Rect area = new Rect((int) points[Feature.FACE_LEFT].x, (int) points[Feature.FACE_TOP].y,
                (int) Math.ceil(points[Feature.FACE_RIGHT].x), (int) Math.ceil(points[Feature.CHIN].y));
        // Work always starts from the source, so calling this again replaces the smoothing rather
        // than adding to it.
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        float amount = Math.max(0f, Math.min(1f, strength / FULL_SMOOTHING));
        // With no overlap, or nothing to do, the result is an unchanged copy.
        if (area.intersect(0, 0, w, h) && (amount > 0f || autoBeautify)) {
            int aw = area.width(), ah = area.height();
            int[] pixels = new int[aw * ah];
            source.getPixels(pixels, 0, aw, area.left, area.top, aw, ah);
            // The radius scales with face width: 400 px gives radius 10 (a 21-pixel window). Two
            // passes soften the box shape.
            int radius = Math.max(1, aw / 40);
            int[] blurred = boxBlur(boxBlur(pixels, aw, ah, radius), aw, ah, radius);
            float[] rangeWeights = Initializer.rangeWeights();
            for (int y = 0; y < ah; y++) {
                for (int x = 0; x < aw; x++) {
                    int i = y * aw + x, p = pixels[i];
                    // Sampled at pixel centres, as the masks are.
                    float face = inFace(area.left + x + 0.5f, area.top + y + 0.5f);
                    if (face <= 0f || !isSkin(p) || inFeature(area.left + x + 0.5f, area.top + y + 0.5f)) {
                        continue;
                    }
                    // k stays within 0..1, since every factor does. The luma difference is 0..255,
                    // which fits the table.
                    float k = amount * face * rangeWeights[Math.abs(luma(p) - luma(blurred[i]))];
                    float light = autoBeautify ? AUTO_LIGHTEN * face : 0f;
                    pixels[i] = Color.rgb(touch(Color.red(p), Color.red(blurred[i]), k, light),
                            touch(Color.green(p), Color.green(blurred[i]), k, light),
                            touch(Color.blue(p), Color.blue(blurred[i]), k, light));
                }
            }
            out.setPixels(pixels, 0, aw, area.left, area.top, aw, ah);
        }
        smoothed = out;
    }

    private static int touch(int value, int blurred, float k, float light) {
        // Example: value 100, blurred 140, k 0.5 gives 120. With light 0.12 this becomes 120 + 135
        // × 0.12 → 136. Results stay within 0..255.
        float v = value + (blurred - value) * k;
        return Math.round(v + (255 - v) * light);
    }

    /** A box blur along rows then columns, each pixel the mean of its (2r+1) neighbours. */
    private static int[] boxBlur(int[] pixels, int w, int h, int r) {
        int[] rows = new int[pixels.length], out = new int[pixels.length];
        blurLines(pixels, rows, h, w, w, 1, r);
        blurLines(rows, out, w, h, 1, w, r);
        return out;
    }

    private static void blurLines(int[] in, int[] out, int lines, int length, int lineStep, int step, int r) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep, sr = 0, sg = 0, sb = 0, n = 0;
            // Primes the window with the first r pixels, so at i it spans i - r .. i + r, clipped
            // to the line.
            for (int i = 0; i < Math.min(r, length); i++) {
                int p = in[base + i * step];
                sr += Color.red(p); sg += Color.green(p); sb += Color.blue(p); n++;
            }
            for (int i = 0; i < length; i++) {
                if (i + r < length) {
                    int p = in[base + (i + r) * step];
                    sr += Color.red(p); sg += Color.green(p); sb += Color.blue(p); n++;
                }
                if (i - r - 1 >= 0) {
                    int p = in[base + (i - r - 1) * step];
                    sr -= Color.red(p); sg -= Color.green(p); sb -= Color.blue(p); n--;
                }
                // n counts only pixels inside the line, so edge pixels average fewer neighbours. n
                // is at least 1, because pixel i is always in the window.
                out[base + i * step] = Color.rgb(sr / n, sg / n, sb / n);
            }
        }
    }

    /** Paints the chosen makeup, each item at its strength, over the smoothed picture. */
    public void applyMakeup() {
        // Starts from the smoothed picture each time, so changing an item repaints rather than
        // stacking.
        Bitmap out = smoothed.copy(Bitmap.Config.ARGB_8888, true);
        if (lipstick != 0) {
            paintLips(out);
        }
        if (blush != 0 && blushShape != null) {
            paintBlush(out);
        }
        // Pixel-level lips and blush come first. The canvas art is drawn over them.
        Canvas canvas = new Canvas(out);
        for (int side = 0; side < eyes.length; side++) {
            RectF eye = eyes[side];
            float ew = eye.width();
            if (iris != 0) {
                canvas.save();
                Path lid = new Path();
                lid.addOval(eye, Path.Direction.CW);
                // The iris is clipped to the eye oval so it does not spill onto the lids.
                canvas.clipPath(lid);
                // The iris radius is 0.21 of the eye width: a 100 px eye gets a 42 px iris.
                float r = ew * 0.21f;
                drawArt(canvas, iris, 0, IRIS_OPACITY, new RectF(eye.centerX() - r, eye.centerY() - r, eye.centerX() + r, eye.centerY() + r), false);
                canvas.restore();
            }
            if (brow != 0) {
                // Art for the second eye (side 1) is mirrored.
                drawArt(canvas, brow, browColor, browStrength, around(eye.centerX(), eye.centerY() - 0.6f * ew, 1.3f * ew, 0.3f * ew), side == 1);
            }
            if (eyelash != 0) {
                drawArt(canvas, eyelash, eyelashColor, eyelashStrength, around(eye.centerX(), eye.centerY() - 0.2f * ew, 1.1f * ew, 0.25f * ew), side == 1);
            }
        }
        result = out;
    }

    /** The eye's box: its corners' width, half as high, centred between them. */
    private RectF eye(int leftCorner, int rightCorner) {
        PointF a = points[leftCorner], b = points[rightCorner];
        float w = Math.abs(b.x - a.x), cx = (a.x + b.x) / 2, cy = (a.y + b.y) / 2;
        // Corners 60 px apart give a 60 × 30 box.
        return around(cx, cy, w, w / 2);
    }

    private static RectF around(float cx, float cy, float w, float h) {
        return new RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /** Draws the art in the box at the opacity; tinted with the colour unless it is 0; mirrored for the right eye. */
    private void drawArt(Canvas canvas, int art, int colour, float opacity, RectF box, boolean mirrored) {
        // Decoded on every call. An id that does not decode draws nothing.
        Bitmap bitmap = BitmapFactory.decodeResource(resources, art);
        if (bitmap == null) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, opacity)) * 255));
        if (colour != 0) {
            // SRC_IN keeps the art's alpha and replaces its colour.
            paint.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
        }
        canvas.save();
        if (mirrored) {
            // Mirrored about the box centre, so the box stays in place.
            canvas.scale(-1f, 1f, box.centerX(), box.centerY());
        }
        canvas.drawBitmap(bitmap, null, box, paint);
        canvas.restore();
    }

    /** Lipstick over the lips' oval, keeping the lips' light and shade, at lipstickStrength / 255. */
    private void paintLips(Bitmap bitmap) {
        PointF left = points[Feature.MOUTH_LEFT], right = points[Feature.MOUTH_RIGHT];
        final float rx = (right.x - left.x) / 2, cx = left.x + rx;
        final float top = points[Feature.LIP_TOP].y, ry = (points[Feature.LIP_BOTTOM].y - top) / 2, cy = top + ry;
        final float opacity = Math.max(0, Math.min(255, lipstickStrength)) / 255f;
        tint(bitmap, new RectF(cx - rx, cy - ry, cx + rx, cy + ry), lipstick, true, new Mask() {
            @Override
            public float at(float x, float y) {
                float dx = (x - cx) / rx, dy = (y - cy) / ry, e = dx * dx + dy * dy;
                // Full opacity while e ≤ 0.7, then a fade to the lip rim.
                return e >= 1f ? 0f : opacity * Math.min(1f, (1f - e) / 0.3f);
            }
        });
    }

    /** Blush in blushShape on both cheeks, at blushStrength. */
    private void paintBlush(Bitmap bitmap) {
        float faceRx = (points[Feature.FACE_RIGHT].x - points[Feature.FACE_LEFT].x) / 2;
        float faceCx = points[Feature.FACE_LEFT].x + faceRx;
        float mouthY = (points[Feature.LIP_TOP].y + points[Feature.LIP_BOTTOM].y) / 2;
        // With eyes, the cheek height is halfway between the outer eye corner and the mouth.
        // Without eyes, it is 10% of the face height below the face centre.
        final float cy = eyesDetected ? (points[Feature.LEFT_EYE_OUTER].y + mouthY) / 2
                : (points[Feature.FACE_TOP].y + points[Feature.CHIN].y) / 2 + (points[Feature.CHIN].y - points[Feature.FACE_TOP].y) * 0.1f;
        final float r = faceRx * 0.28f;
        // A face half-width of 100 puts the cheeks 55 px either side of centre, with radius 28.
        for (final float cx : new float[]{faceCx - faceRx * 0.55f, faceCx + faceRx * 0.55f}) {
            tint(bitmap, new RectF(cx - r, cy - r, cx + r, cy + r), blush, false, new Mask() {
                @Override
                public float at(float x, float y) {
                    // blushStrength is not clamped here.
                    return blushStrength * blushShape.weight((x - cx) / r, (y - cy) / r);
                }
            });
        }
    }

    /**
     * Moves each pixel of the area towards the colour by the mask's share. With keepShading the
     * colour is lit like the pixel (darker where the pixel is dark).
     */
    private static void tint(Bitmap bitmap, RectF area, int colour, boolean keepShading, Mask mask) {
        Rect box = new Rect();
        area.roundOut(box);
        if (!box.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return;
        }
        int w = box.width(), h = box.height();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, box.left, box.top, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float a = mask.at(box.left + x + 0.5f, box.top + y + 0.5f);
                if (a <= 0f) {
                    continue;
                }
                int p = pixels[y * w + x];
                // The light factor runs from 0.6 for black to 1.4 for white, so a mid-grey pixel
                // of luma 128 gives about 1.0.
                float light = keepShading ? 0.6f + 0.8f * luma(p) / 255f : 1f;
                pixels[y * w + x] = Color.rgb(mix(Color.red(p), Color.red(colour) * light, a),
                        mix(Color.green(p), Color.green(colour) * light, a), mix(Color.blue(p), Color.blue(colour) * light, a));
            }
        }
        bitmap.setPixels(pixels, 0, w, box.left, box.top, w, h);
    }

    private static int mix(int value, float target, float a) {
        // The target is capped at 255. With a in 0..1 the result stays within 0..255.
        return Math.round(value + (Math.min(255f, target) - value) * a);
    }
}
