/*
 * Makes four-character image captchas for a user to copy. getCaptchaBitmap picks the characters
 * from CHARS, stores them in randomCode and draws them with noise lines on a new bitmap.
 * getInstance hands out one shared instance. Because each call overwrites randomCode, the stored
 * code matches only the latest image.
 */
package app.main.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码: 每次取图都生成新的随机码, randomCode 保存最近一张图片上的码
 */
public class CaptchaHelper {
    public static final String CHARS = "0123456789abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";

    public static CaptchaHelper instance;

    public final Random random = new Random();

    /**
     * 最近一次生成的验证码
     */
    public String randomCode;

    public static CaptchaHelper getInstance() {
        if (instance == null) {
            instance = new CaptchaHelper();
        }
        return instance;
    }

    /**
     * 生成新的4位验证码并画成图片
     */
    public Bitmap getCaptchaBitmap() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        // Stored before drawing, so randomCode always matches the bitmap this call returns.
        randomCode = code.toString();

        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 235, 235));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(52);
        paint.setFakeBoldText(true);
        for (int i = 0; i < randomCode.length(); i++) {
            // Each channel stays below 150, so every glyph is darker than the grey background at
            // 235.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // X steps by 45 pixels (15, 60, 105, 150), so the four glyphs never overlap. The
            // baseline jitters between 55 and 69, inside the 80-pixel height.
            canvas.drawText(String.valueOf(randomCode.charAt(i)), 15 + i * 45, 55 + random.nextInt(15), paint);
        }
        // 干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            // Both endpoints are random points inside the 200 by 80 bitmap.
            canvas.drawLine(random.nextInt(200), random.nextInt(80), random.nextInt(200), random.nextInt(80), paint);
        }
        return bitmap;
    }
}
