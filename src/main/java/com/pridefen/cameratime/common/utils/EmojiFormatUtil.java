/*
 * Turns emoji tags, written as #emoji plus four digits plus _1, into image spans backed by
 * drawables named after the tag without its #. createEmojiSpannable builds a new Spannable with
 * AlignedImageSpan, which scales each image and centres it on the line, and setEmojiText feeds it
 * a TextView's line height. replaceEmojiTags instead edits an Editable in place with 15 dp
 * ResourceImageSpan images. getDisplayLength counts UTF-8 bytes with each tag weighed as three.
 */
package com.pridefen.cameratime.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiFormatUtil {

    /**
     * Set by replaceEmojiTags just before each insertEmojiSpan call, which reads its length to
     * know how many characters to replace.
     */
    private static String currentEmojiTag = "";

    /**
     * Adding 0.5 before truncating rounds to nearest; 2.5 dp at density 3.0 gives 7.5 + 0.5 = 8
     * px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static class AlignedImageSpan extends ImageSpan {
        private int offsetY;

        public AlignedImageSpan(Drawable drawable, int offsetY) {
            super(drawable);
            this.offsetY = offsetY;
        }

        /**
         * Raises the ascent to half the image height plus a quarter of the font height and sets
         * the descent to half the image height less that quarter; for a 40 px image and 40 px
         * font, top = 20 - 10 = 10 and bottom = 30, so ascent is -30 and descent 10. The width is
         * rect.right, which is the image width because callers here set bounds starting at 0.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            // Centres the image between top and bottom, then lifts it by offsetY; for a line from
            // 0 to 60, a 40 px image and offsetY 7, transY = 10 - 7 = 3.
            int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top - offsetY;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
    public static class ResourceImageSpan extends ImageSpan {
        private Context context;
        private int resId;

        public ResourceImageSpan(Context context, int resourceId) {
            super(context, resourceId);
            this.context = context;
            this.resId = resourceId;
        }
        /**
         * Loads a new drawable on each call and bounds it to a square of
         * DensityUtils.dpToPx(context, 15), whatever the image's own size.
         */
        @Override
        public Drawable getDrawable() {

            Drawable drawable = context.getResources().getDrawable(resId);
            int height = DensityUtils.dpToPx(context, 15);
            int width = DensityUtils.dpToPx(context, 15);
            if(drawable != null) {
                drawable.setBounds(0, 0, width, height);
            }
            return drawable;
        }

    }

    public static Spannable createEmojiSpannable(Resources res, String content, int emojiSize, int offsetY, Context context) {
        Spannable span = new SpannableString(content);
        String pattern = "#emoji[0-9][0-9][0-9][0-9]_1";
        Pattern p = Pattern.compile(pattern, 0);

        Matcher m = p.matcher(content);
        while(m.find()) {
            String substr = m.group(0);

            // Any exception in lookup or sizing is swallowed, so that tag stays plain text and the
            // loop moves on.
            try {
                // #emoji0012_1 looks up a drawable named emoji0012_1; getIdentifier gives 0 when
                // none exists, which the next check skips.
                int resId=context.getResources().getIdentifier(substr.replace("#", ""), "drawable",context.getPackageName());
                if(resId > 0) {

                    Drawable emoji = res.getDrawable(resId);
                    if(emoji != null) {
                        int height;
                        int width;
                        // -1 keeps the intrinsic size; any other value makes a square of that many
                        // pixels.
                        if(emojiSize == -1) {
                            height = emoji.getIntrinsicHeight();
                            width = emoji.getIntrinsicWidth();
                        } else {
                            width = emojiSize;
                            height = emojiSize;
                        }
                        emoji.setBounds(0, 0, height, width);

                        EmojiFormatUtil.AlignedImageSpan aligned = new EmojiFormatUtil.AlignedImageSpan(emoji, offsetY);

                        span.setSpan(aligned, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch(Exception e) {

            }
        }

        return span;
    }

    public static void setEmojiText(TextView t, String content, Context context) {
        int defaultSize = EmojiFormatUtil.getTextHeight(t);
        Spannable span = EmojiFormatUtil.createEmojiSpannable(context.getResources(), content, defaultSize, Math.round(dpToPx(context, 2.5f)), context);
        t.setText(span, TextView.BufferType.SPANNABLE);
    }

    public static int getTextHeight(TextView t) {
        // Uses a new Paint carrying only the view's text size and rounds bottom minus top up to
        // whole pixels.
        Paint paint = new Paint();
        paint.setTextSize(t.getTextSize());
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int)Math.ceil(fm.bottom - fm.top);
    }
    /**
     * text must be an Editable, as it is cast unchecked. Walks the stretches between ImageSpan
     * boundaries; in a stretch with no ImageSpan it takes the first # and, if 12 characters (the
     * length of #emojiXXXX_1) fit, treats them as a tag without matching the pattern. Only one #
     * per stretch is tried.
     */
    public static Editable replaceEmojiTags(Resources res, CharSequence text, Context context) {
        if(text != null) {
            Log.d("EmojiFormatUtil", "text:"+text);
            int start = 0;
            int next = 0;
            while(start < text.length()) {
                next = ((Editable)text).nextSpanTransition(start, text.length(), ImageSpan.class);
                if(((Editable)text).getSpans(start, next, ImageSpan.class).length == 0) {
                    CharSequence cs = ((Editable)text).subSequence(start, next);//get the text without spans
                    Log.d("EmojiFormatUtil", "add:"+cs.toString());
                    int index = cs.toString().indexOf("#");
                    if(index != -1 && cs != null && index+"#emojiXXXX_1".length() <= cs.length() ) {
                        currentEmojiTag = cs.toString().substring(index,index+"#emojiXXXX_1".length());

                        insertEmojiSpan(res, text, currentEmojiTag, start + index, context);
                    }
                }
                start = next;
            }
        }
        return (Editable)text;
    }
    /**
     * The tag is replaced by the same characters carrying the span, so text length and the
     * caller's indices stay unchanged.
     */
    private static void insertEmojiSpan(Resources res, CharSequence text, String tag, int startIndex, Context context) {
        int resId=res.getIdentifier(tag.replace("#", ""), "drawable",context.getPackageName());
        ResourceImageSpan span = new ResourceImageSpan(context,resId);

        if(resId != 0 && resId != -1) {
          SpannableString spannableString = new SpannableString(tag);
            spannableString.setSpan(span, 0,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((Editable)text).replace(startIndex,startIndex+currentEmojiTag.length(), spannableString);
        }
    }
    /**
     * Each tag is 12 ASCII bytes and 9 are subtracted per match, so it counts as 3; ab#emoji0001_1
     * is 14 bytes, giving 5.
     */
    public static int getDisplayLength(String text) {
        int length = 0;
        try {
            length = text.toString().getBytes("utf-8").length;
            String pattern = "#emoji[0-9][0-9][0-9][0-9]_1";
            Pattern p = Pattern.compile(pattern, 0);

            Matcher m = p.matcher(text);
            while(m.find()) {
                length -=  9;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return length;
    }
}
