/*
 * Static helpers for the browser screens: parsing a URL into its host or its scheme plus host,
 * comparing two timestamps by calendar day, a centred rotate animation, list walks that stop
 * quietly on concurrent modification, and turning a bitmap into a PNG data URI. The methods share
 * no state and each can be called on its own.
 */
package app.browser.helper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.List;

import app.common.base.env.io.StreamUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BrowserUtilsKt {
    /**
     * 网站主机名获取
     */
    @Nullable
    public static final String getHost(@NonNull String url) {
        // Any exception during parsing gives null; a URL with no host, such as a relative path,
        // also gives null.
        try {
            final Uri uri = Uri.parse(url);
            return uri.getHost();
        } catch (Exception exp) {
            return null;
        }
    }

    @Nullable
    public static final String getSchemeAndHost(@NonNull String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception ignored) {
        }
        if (uri == null) {
            return null;
        }
        String schemeAndHost;
        String host = uri.getHost();
        if (host != null) {
            String s = uri.getScheme();
            schemeAndHost = s + "://" + host;
        } else {
            schemeAndHost = null;
        }

        return schemeAndHost;
    }

    /**
     * 判断是否不是同一天。
     */
    public static final boolean isDifferentDay(long t1, long t2) {
        // Year and day-of-year are compared in the device's default time zone. So 23:59 and 00:01
        // on the next day count as different, and the same date in two different years also
        // differs through YEAR.
        final Calendar firstDay = Calendar.getInstance();
        firstDay.setTimeInMillis(t1);
        final Calendar secondDay = Calendar.getInstance();
        secondDay.setTimeInMillis(t2);

        return firstDay.get(Calendar.YEAR) != secondDay.get(Calendar.YEAR) ||
                firstDay.get(Calendar.DAY_OF_YEAR) != secondDay.get(Calendar.DAY_OF_YEAR);
    }

    public static void rotateWithDefaults(View view, float toDegrees, long ivt,
                                          int mask, Object temperature) {
        // Bit 1 of mask replaces toDegrees with 360, and bit 2 replaces ivt with 500 ms. For
        // example, mask 3 gives a full turn over 500 ms whatever values were passed.
        if ((mask & 1) != 0) {
            toDegrees = 360;
        }
        if ((mask & 2) != 0) {
            ivt = 500;
        }
        rotate(view, toDegrees, ivt);
    }

    public static final void rotate(View view, float toDegrees, long ivt) {
        // Type 1 pivots at 0.5, 0.5 relative to the view itself, so it rotates about the view's
        // centre starting from 0 degrees.
        final RotateAnimation animation = new RotateAnimation(
                0.F, toDegrees, 1, 0.5F, 1,
                0.5F);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(ivt);
        // With one repeat the rotation plays twice, restarting from 0, so a 500 ms duration runs
        // for about 1000 ms in total.
        animation.setRepeatCount(1);// 0 不重复，1 重复
        view.startAnimation(animation);
    }

    /**
     * 安全，防止ArrayList$Itr的add异常
     */
    public static final <T> void safeForEach(@NonNull List<? extends T> list,
                                             @NonNull Function1<? super T, Unit> call) {
        // Null elements are skipped. If the list is modified during the walk, the loop stops
        // silently and the remaining elements are not visited.
        try {
            for (T element : list) {
                if (element != null) {
                    call.invoke(element);
                }
            }
        } catch (ConcurrentModificationException ignored) {
        }
    }

    @Nullable
    public static final <T, R> R safeFindResult(@NonNull List<? extends T> list,
                                                @NonNull Function1<? super T, ? extends R> call) {
        // Returns the first non-null result of call and skips null elements; a concurrent
        // modification ends the search with null, as if nothing matched.
        try {
            for (T element : list) {
                if (element != null) {
                    R result = call.invoke(element);
                    if (result != null) {
                        return result;
                    }
                }
            }
        } catch (ConcurrentModificationException ignored) {
        }
        return null;
    }

    /**
     * 存在即可。
     */
    public static final <T> boolean safeAnyMatch(@NonNull List<? extends T> list,
                                                 @NonNull Function1<? super T, Boolean> call) {
        // Stops at the first element for which call returns true; a concurrent modification gives
        // false.
        try {
            for (T element : list) {
                if (element != null) {
                    boolean result = call.invoke(element);
                    if (result) {
                        return true;
                    }
                }
            }
        } catch (ConcurrentModificationException ignored) {
        }
        return false;
    }

    @NonNull
    public static final String toBase64(@NonNull Bitmap bitmap) {
        final StringBuilder textBuilder = new StringBuilder();
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            // PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT inserts line
            // breaks into the encoded text. Any exception makes the method return an empty string,
            // and the stream is closed in every case.
            bitmap.compress(compressFormat, 100, stream);
            //  字节数组编码成 Base64 字符串
            final String base64 = Base64.encodeToString(stream.toByteArray(),
                    Base64.DEFAULT);
            textBuilder.append("data:image/png;base64,");
            textBuilder.append(base64);
            return textBuilder.toString();
        } catch (Exception ignored) {
        } finally {
            StreamUtils.close(stream);
        }
        return "";
    }
}
