package com.pridefen.cameratime.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：随机生成 4 位字母数字，画在带干扰线的 Bitmap 上
 */
public class VerifyCodeGenerator {

    // 去掉易混淆的 0/o、1/l/i
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ".toCharArray();
    private static final int CODE_LENGTH = 4;
    private static final int LINE_COUNT = 4;
    private static final int WIDTH = 240;
    private static final int HEIGHT = 90;
    private static final int FONT_SIZE = 60;

    private static VerifyCodeGenerator instance;

    private final Random random = new Random();
    private String code = "";

    public static VerifyCodeGenerator getInstance() {
        if (instance == null) {
            instance = new VerifyCodeGenerator();
        }
        return instance;
    }

    /**
     * Picks a new code and returns it drawn on a fresh bitmap; getCode then returns that code.
     */
    public Bitmap generateBitmap() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        String text = builder.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);
        int step = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < text.length(); i++) {
            paint.setColor(randomColor());
            paint.setTextSkewX(random.nextFloat() - 0.5f);
            float x = step / 2 + i * step + random.nextInt(step / 2);
            float y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(HEIGHT / 6) - HEIGHT / 12;
            canvas.drawText(String.valueOf(text.charAt(i)), x, y, paint);
        }

        paint.setStrokeWidth(3);
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }

        // The screen lower-cases what the user types, so the code is compared in lower case.
        code = text.toLowerCase();
        return bitmap;
    }

    /** Lower-case code of the last generated bitmap, "" before the first one. */
    public String getCode() {
        return code;
    }

    private int randomColor() {
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
