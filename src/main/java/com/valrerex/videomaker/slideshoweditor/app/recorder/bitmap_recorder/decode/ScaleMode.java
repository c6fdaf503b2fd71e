/*
 * Decodes an image file to an exact output size and applies its EXIF orientation. Each constant
 * chooses between fitting the whole image (inside) and filling the frame with cropping (crop).
 * decode reads the orientation, swaps the target dimensions for rotated images, calls the
 * constant's decodeScaled, then rotates or mirrors the result. Both strategies first read only the
 * bounds, pick a subsampling factor and decode. They then return the decoded bitmap as is, center
 * it unscaled on a new ARGB_8888 canvas, or scale it onto that canvas.
 */
package com.valrerex.videomaker.slideshoweditor.app.recorder.bitmap_recorder.decode;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.valrerex.videomaker.slideshoweditor.app.zenutilis.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The TRANSPARENT constants leave uncovered areas transparent; the others fill them with black.
 */
public enum ScaleMode implements BitmapDecoder {
    CENTER_CROP {
        @Override
        protected Bitmap decodeScaled(String path, int width, int height) {
            return decodeCenterCrop(path, width, height, false);
        }
    },
    CENTER_CROP_TRANSPARENT {
        @Override
        protected Bitmap decodeScaled(String path, int width, int height) {
            return decodeCenterCrop(path, width, height, true);
        }
    },
    CENTER_INSIDE {
        @Override
        public Bitmap decodeScaled(String path, int width, int height) {
            return decodeCenterInside(path, width, height, false);
        }
    },
    CENTER_INSIDE_TRANSPARENT {
        @Override
        public Bitmap decodeScaled(String path, int width, int height) {
            return decodeCenterInside(path, width, height, true);
        }
    };

    private static Bitmap decodeCenterInside(String path, int width, int height, boolean isTransparent) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Integer division floors each ratio, so the decoded bitmap can still exceed the target.
        // For example, 4000x3000 into 1280x720 gives max(3, 4) = 4, roughly 1000x750, which the
        // scaling branch below handles. A zero width or height throws ArithmeticException here,
        // before the try.
        int scale = Math.max(options.outWidth / width, options.outHeight / height);
        // A target larger than the image gives 0, which is raised to 1, meaning full resolution.
        scale = Math.max(scale, 1);

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;

        FileInputStream stream = null;
        Bitmap result = null;

        try {
            stream = new FileInputStream(path);
            // If the file is not a decodable image, loaded is null and getWidth throws, and the
            // Throwable handler turns that into a null result. A missing file instead surfaces as
            // a RuntimeException.
            Bitmap loaded = BitmapFactory.decodeStream(stream, null, options);

            FileUtils.closeQuietly(stream);

            int widthLoaded = loaded.getWidth();
            int heightLoaded = loaded.getHeight();

            if (widthLoaded == width && heightLoaded == height) {
                result = loaded;

            } else if (widthLoaded <= width && heightLoaded <= height) {
                // Both sides fit, so the image is pasted at its own size and centered, leaving
                // borders.
                result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                Canvas canvas = new Canvas(result);

                if (!isTransparent) {
                    canvas.drawColor(Color.BLACK);
                }

                canvas.drawBitmap(loaded, (width - widthLoaded) / 2, (height - heightLoaded) / 2, new Paint());

            } else {
                result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                Canvas canvas = new Canvas(result);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                if (!isTransparent) {
                    canvas.drawColor(Color.BLACK);
                }

                // Scaling by the smaller ratio keeps the whole image visible. For 1000x750 into
                // 1280x720, sx is 1.28 and sy is 0.96, so the width scales to 960 and is inset by
                // (1280 - 960) / 2 = 160 on each side. The destination is therefore 160..1120 by
                // 0..720.
                float sx = (float) width / widthLoaded;
                float sy = (float) height / heightLoaded;
                RectF dst = new RectF();

                if (sx < sy) {
                    float inset = (height - heightLoaded * sx) / 2.0f;
                    dst.set(0.0f, inset, width, height - inset);

                } else {
                    float inset = (width - widthLoaded * sy) / 2.0f;
                    dst.set(inset, 0.0f, width - inset, height);
                }

                canvas.drawBitmap(loaded, null, dst, paint);
            }

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);

        } catch (Throwable e) {
            // Any decoding failure yields no bitmap.
            FileUtils.closeQuietly(stream);
            return null;
        }

        return result;
    }

    private static Bitmap decodeCenterCrop(String path, int width, int height, boolean isTransparent) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // The smaller ratio keeps both sides at or above the target where possible. For example,
        // 4000x3000 into 1280x720 gives min(3, 4) = 3, which the decoder may round down to 2,
        // yielding 2000x1500.
        int scale = Math.min(options.outWidth / width, options.outHeight / height);
        scale = Math.max(scale, 1);

        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;

        FileInputStream stream = null;
        Bitmap result = null;

        try {
            stream = new FileInputStream(path);
            Bitmap loaded = BitmapFactory.decodeStream(stream, null, options);

            FileUtils.closeQuietly(stream);

            int widthLoaded = loaded.getWidth();
            int heightLoaded = loaded.getHeight();

            if (widthLoaded == width && heightLoaded == height) {
                result = loaded;

            } else if (widthLoaded >= width && heightLoaded >= height) {
                // Both sides cover the target, so the centered crop from computeCropRect is scaled
                // onto the full output.
                result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                Canvas canvas = new Canvas(result);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                if (!isTransparent) {
                    canvas.drawColor(Color.BLACK);
                }

                canvas.drawBitmap(loaded, computeCropRect(width, height, widthLoaded, heightLoaded), new Rect(0, 0, width, height), paint);

            } else {
                // At least one side is short, so the image is drawn unscaled and centered. A
                // 1000x800 bitmap in 1280x720 lands at (140, -40) and loses 40 rows at the top and
                // at the bottom.
                result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
                Canvas canvas = new Canvas(result);

                if (!isTransparent) {
                    canvas.drawColor(Color.BLACK);
                }

                canvas.drawBitmap(loaded, (width - widthLoaded) / 2, (height - heightLoaded) / 2, new Paint());
            }

        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);

        } catch (Throwable e) {
            // Any decoding failure yields no bitmap.
            FileUtils.closeQuietly(stream);
            return null;
        }

        return result;
    }

    /**
     * Crops the input to the output's aspect ratio, keeping its centre, then scales it to the
     * output.
     */
    public static Rect computeCropRect(int outWidth, int outHeight, int inWidth, int inHeight) {
        // The larger ratio marks the side with surplus. For 1280x720 out of 2000x1500, heightScale
        // (2.083) exceeds widthScale (1.5625), so padding is (1500 - 720 * 1.5625) / 2 = 187 after
        // truncation. The rect is then (0, 187, 2000, 1313).
        float heightScale = (float) inHeight / outHeight;
        float widthScale = (float) inWidth / outWidth;

        if (heightScale > widthScale) {
            int padding = (int) ((inHeight - outHeight * widthScale) / 2);
            return new Rect(0, padding, inWidth, inHeight - padding);

        } else {
            int padding = (int) ((inWidth - outWidth * heightScale) / 2);
            return new Rect(padding, 0, inWidth - padding, inHeight);
        }
    }

    /**
     * EXIF orientation values 5 to 8 include a quarter turn, so the stored width and height are
     * swapped relative to how the image is displayed.
     */
    public static boolean isTransposed(int orientation) {
        switch (orientation) {
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    public static Bitmap applyOrientation(Bitmap bitmap, int orientation) {
        Matrix transform = new Matrix();

        // Values follow the EXIF orientation tag. Values 2 and 4 add a horizontal mirror, 3 and 4
        // turn by 180 degrees, and 5 to 8 turn by a quarter, with 5 and 7 also mirrored. Any other
        // value, including 0 from a failed read, returns the input untouched.
        switch (orientation) {
            case 2:
                transform.setScale(-1.0f, 1.0f);
                break;

            case 3:
                transform.setRotate(180.0f);
                break;

            case 4:
                transform.setRotate(180.0f);
                transform.postScale(-1.0f, 1.0f);
                break;

            case 5:
                transform.setRotate(90.0f);
                transform.postScale(-1.0f, 1.0f);
                break;

            case 6:
                transform.setRotate(90.0f);
                break;

            case 7:
                transform.setRotate(-90.0f);
                transform.postScale(-1.0f, 1.0f);
                break;

            case 8:
                transform.setRotate(-90.0f);
                break;

            default:
                return bitmap;
        }

        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform, true);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    public static int readOrientation(String path) {
        // Stays 0 when the file cannot be read or has no Orientation tag, and applyOrientation
        // treats 0 as no change.
        int orientation = 0;
        try {
            orientation = new ExifInterface(path).getAttributeInt("Orientation", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    @Override
    public Bitmap decode(String path, int width, int height) {
        int orientation = readOrientation(path);
        // Orientations rotated by 90 degrees are decoded with width and height swapped.
        int targetWidth = isTransposed(orientation) ? height : width;
        int targetHeight = isTransposed(orientation) ? width : height;
        // A failed decode gives null, which is returned as is.
        Bitmap scaled = decodeScaled(path, targetWidth, targetHeight);
        return scaled == null ? null : applyOrientation(scaled, orientation);
    }

    protected abstract Bitmap decodeScaled(String path, int width, int height);
}
