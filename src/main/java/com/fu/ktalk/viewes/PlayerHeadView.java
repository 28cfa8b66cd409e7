/*
 * Renders one player seat as a custom View by layering bitmaps on a canvas: head picture,
 * background frame, seat number, then badges such as role, lover, sheriff, host or ready, and
 * full-size overlays for speaking, selection and death. Public setters such as setBackGround,
 * setRoleIcon, setIsHost and setPlayerHead each decode a drawable into one bitmap field or clear
 * it, then ask for a redraw through flashView. onDraw paints whichever fields are non-null in a
 * fixed order, so later layers cover earlier ones. phViewW and phViewH start at the background
 * image size and onMeasure replaces them, so drawing follows the laid-out size. Head pictures load
 * asynchronously through the image loader, and each callback checks its url against the last one
 * requested.
 */
package com.fu.ktalk.viewes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fu.ktalk.R;
import com.fu.ktalk.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Draws one player seat from stacked bitmaps: head picture, background frame, seat number and
 * small status badges. Its starting size comes from the green background image and is replaced by
 * exact and at-most measure specs.
 */
public class PlayerHeadView extends View {


    //  背景类型
    public static int TYPE_ISCHECKED = 1;
    /**
     * Background codes for setBackGround; each selects one frame image, and TYPE_LOCKED, TYPE_DIE
     * and TYPE_DIE_SELF also set the locked or deaded flag.
     */
    public static int TYPE_NORMAL = 2;
    public static int TYPE_LOCKED = 3;
    public static int TYPE_YELLO = 4;
    public static int TYPE_DIE = 5;
    public static int TYPE_DIE_SELF = 6;
    /**
     * Static, so every instance shares it and each run of init overwrites it with the sp12
     * dimension; it is the text size used when none is given or the given one is not positive.
     */
    private static int defaultFontSize = 30;
    private Context ctx;
    /**
     * Static inset in pixels, shared by all instances and set from the x2 dimension near the end
     * of init; the head picture is inset by it, and the corner badges sit this far from the edges.
     */
    static int PADDING = 0;
    Typeface font;
    private Paint mPaint;
    private float textX;
    private float textY;
    /**
     * Drawing width and height; they start at the green background image size and onMeasure
     * replaces them, so every rect in onDraw scales with the measured size.
     */
    private int phViewW;
    private int phViewH;
    private Rect rect;
    private Rect mBound;
    /**
     * Frame drawn over the head picture; only setBackGround sets it, and resetView reaches it
     * through setBackGround.
     */
    private Bitmap bgBm;
    private Bitmap headBm;
    private Bitmap voiceBm;
    private Bitmap iconBm;
    private Bitmap heartBm;
    private Bitmap blackBm;
    private Bitmap sheriffBm;
    private Bitmap hostBm;
    private Bitmap readyBm;
    private Bitmap handBm;
    private Bitmap sayBm;
    /**
     * Gives the starting drawing size and the size used for unspecified measure specs.
     */
    private Bitmap sizeBm;
    /**
     * The head url last asked for. A load for any other url no longer sets the head.
     */
    private String headUrl;
    /**
     * Passed to the bitmap setters to clear a slot: they decode a drawable only for a resource id
     * above zero, so -1 sets the field to null.
     */
    private int bmIsNull = -1;

    /**
     * Side of the square badges: a quarter of the width after padding on both sides. It is fixed
     * in init and not updated when onMeasure changes phViewW; for example, a 124-pixel-wide image
     * with no padding gives 31.
     */
    private int smallBmWH;
    private String text;
    public boolean locked = false;
    public boolean deaded = false;
    /**
     * When false, the bitmap setters change their field without posting a redraw.
     */
    private boolean flash = true;
    public boolean isBlack = false;
    /**
     * Retry counter for head loads; one counter serves every url, and only a completed load sets
     * it back to 0.
     */
    private int downCount = 0;
    /**
     * When true, onDraw writes "Empty" centered beneath the other layers; setBackGround sets it
     * for the purple frame, and head loading clears it.
     */
    public boolean showEmpty = false;
    private float textSize;
    private int textColor;
    /**
     * setRoleIcon sets this only for code "2"; other codes leave it unchanged.
     */
    public String roleIcon;
    public boolean isReady;
    public boolean isHost;
    private int color;

    public PlayerHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayerHeadView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        ctx = context;
        mPaint = new Paint();
        // The static default is updated before the attributes are read because it is the fallback
        // for phv_textSize.
        defaultFontSize = (int) context.getResources().getDimension(R.dimen.sp12);
        TypedArray ty = null;
        try {
            if (attrs != null) {
                ty = context.obtainStyledAttributes(attrs, R.styleable.playheadview);
                color = ty.getColor(R.styleable.playheadview_phv_color, 0);
                textColor = ty.getColor(R.styleable.playheadview_phv_textColor, 0);
                textSize = ty.getDimensionPixelSize(R.styleable.playheadview_phv_textSize, defaultFontSize);
            }
            // A zero color, from a missing attribute or from no attributes at all, becomes white;
            // a textSize of 0 in that case falls back to the default size.
            mPaint.setColor(textColor == 0 ? Color.WHITE : textColor);
            mPaint.setTextSize(textSize > 0 ? textSize : defaultFontSize);
            mPaint.setAntiAlias(true);//抗锯齿
            mPaint.setSubpixelText(true);
            mPaint.setDither(true);
            font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            mPaint.setTypeface(font);

            // The green seat image sets the starting width and height, and the image is kept for
            // later unspecified measure specs.
            sizeBm = BitmapUtil.drawable2Bm(ctx.getResources().getDrawable(R.mipmap.activity_hall_player_green));
            phViewW = sizeBm.getWidth();
            phViewH = sizeBm.getHeight();
            smallBmWH = (phViewW - PADDING * 2) / 4;
        } finally {
            if (ty != null)
                ty.recycle();
        }

        PADDING = (int) context.getResources().getDimension(R.dimen.x2);
        rect = new Rect();
        mBound = new Rect();

    }

    /**
     * Clears the head, its url and every badge slot; the seat number text and the retry count are
     * left as they are.
     */
    public  void resetView(){
        readyBm=null;
        headBm=null;
        headUrl=null;
        hostBm=null;
        iconBm=null;
        voiceBm=null;
        heartBm=null;
        sheriffBm=null;
        handBm=null;
        sayBm=null;
        // With flash false, the setter calls below only change fields; isDead still posts its own
        // redraw, and the postInvalidate at the end repaints once.
        flash=false;
        blackBm=null;
        mPaint.setAlpha(255);
        isDead(false);
        setHasChecked(false);
        setIsHost(false);
        setHasReady(false);
        setRoleIcon("-1");
        // locked must be read before setBackGround, which clears it; a locked seat gets the lock
        // frame back, and any other seat gets the purple empty frame.
        if(locked){
            setBackGround(TYPE_LOCKED);
        }else {
            setBackGround(TYPE_NORMAL);
        }
        flash=true;
        isBlack=false;
        postInvalidate();
    }
    /**
     * Clears locked, deaded and showEmpty first, so each call sets exactly one state from the
     * type; for example, TYPE_YELLO after TYPE_DIE leaves deaded false. TYPE_NORMAL and any
     * unknown code take the else branch: purple frame and the Empty label.
     */
    public void setBackGround(int type) {
        locked = false;
        deaded = false;
        showEmpty = false;
        if (type == TYPE_ISCHECKED) {
            setBgBm(R.mipmap.activity_hall_player_green);
        } else if (type == TYPE_LOCKED) {
            locked = true;
            setBgBm(R.mipmap.activity_hall_player_lock);
        } else if (type == TYPE_YELLO) {
            setBgBm(R.mipmap.activity_hall_player_yellow);
        } else if (type == TYPE_DIE) {
            deaded = true;
            setBgBm(R.mipmap.bg_die_icon);
        } else if (type == TYPE_DIE_SELF) {
            deaded = true;
            setBgBm(R.mipmap.bg_die_self_icon);
        } else {
            showEmpty=true;
            setBgBm(R.mipmap.activity_hall_player_purple);
        }

    }

    /**
     * Selection is read from the hand bitmap, which setHasChecked sets or clears.
     */
    public boolean isChecked() {
        return handBm != null;
    }

    /**
     * Only sets the flag and redraws, regardless of flash; the frame image is not changed here,
     * and the next setBackGround call resets the flag.
     */
    public void isDead(boolean isDead) {
        deaded = isDead;
        postInvalidate();

    }

    /**
     * The black badge shares the top-right square with the sheriff badge, which is drawn above it.
     */
    public void isBlack(boolean black) {
        isBlack = black;
        if (black) {
            setBlackBm(R.mipmap.icon_name_black);
        } else {
            blackBm = null;
            flashView(flash);
        }
    }

    /**
     * Null, empty and unknown codes clear the role badge; the "-1" from resetView lands in the
     * default case.
     */
    public void setRoleIcon(String type) {
         if(TextUtils.isEmpty(type)){
            setIconBm(bmIsNull);
        }else
        switch (type) {
            case "1":
                setIconBm(R.mipmap.icon_role_vilager);
                break;
            case "2":
                roleIcon = "2";
                setIconBm(R.mipmap.icon_role_wolf);
                break;
            case "3":
                setIconBm(R.mipmap.icon_role_witch);
                break;
            case "4":
                setIconBm(R.mipmap.icon_role_seer);
                break;
            case "5":
                setIconBm(R.mipmap.icon_role_hunter);
                break;
            case "6":
                setIconBm(R.mipmap.icon_role_cupid);
                break;
            default:
                setIconBm(bmIsNull);
                break;
        }

    }

    /**
     * The lover badge sits in the bottom-left square, or just right of the role badge when one is
     * shown.
     */
    public void setHasHeart(boolean isHas) {
        setHeartBm(isHas ? R.mipmap.icon_role_lover : bmIsNull);
    }

    /**
     * setSheriff, runFor and runForQuit share the one sheriffBm slot, so each replaces the others'
     * badge, and passing false clears whichever is shown; for example, setSheriff(true) then
     * runFor(false) removes the star.
     */
    public void setSheriff(boolean isHas) {
        setSheriffBm(isHas ? R.mipmap.icon_role_star : bmIsNull);
    }

    public void runFor(boolean isHas) {
        setSheriffBm(isHas ? R.mipmap.icon_role_slected : bmIsNull);
    }

    public boolean hasSheriffIcon() {
        return sheriffBm != null;
    }

    public void runForQuit(boolean isHas) {
        setSheriffBm(isHas ? R.mipmap.icon_runfor_quit : bmIsNull);
    }

    public void cleanRunForIcon() {
        sheriffBm = null;
        flashView(flash);
    }

    /**
     * Ready and host share the bottom strip. Setting ready true clears the isHost flag only;
     * hostBm changes only through setIsHost.
     */
    public void setHasReady(boolean isHas) {
        this.isReady = isHas;
        if (isHas) isHost = false;
        setReadyBm(isHas ? R.mipmap.icon_ready : bmIsNull);
    }

    /**
     * Setting host true first calls setHasReady(false), which clears the ready flag and badge, so
     * the strip shows only the host badge.
     */
    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
        if (isHost) setHasReady(false);
        setHostBm(isHost ? R.mipmap.icon_host : bmIsNull);
    }

    /**
     * The speaking highlight reuses the yellow frame image as a full-size overlay.
     */
    public void setSayBg(boolean isSay) {
        setSayBm(isSay ? R.mipmap.activity_hall_player_yellow : bmIsNull);
    }

    /**
     * Selecting also turns the speaking highlight on, and deselecting turns it off.
     */
    public void setHasChecked(boolean isHas) {
        setHandBm(isHas ? R.mipmap.select_gestures_icon : bmIsNull);
        setSayBg(isHas);
    }

    /**
     * An empty url loads the default head instead. A failed or cancelled load retries by calling
     * this again while its url is still the last one asked for, at most 5 times in total, because
     * downCount is reset only when a load completes.
     */
    public void setPlayerHead(final String iconUrl) {
        headUrl = iconUrl;
        if (!TextUtils.isEmpty(iconUrl)) {
           try{
            showEmpty=false;
            // Repaints at once without the Empty label while the picture loads; the previous head
            // bitmap stays until the new one arrives.
            flashView(true);
            ImageLoader.getInstance().loadImage(iconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String uri, View view) {
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    // A retry recurses through setPlayerHead with the same url and starts a new
                    // request. Failures counted for an earlier url still count toward a later
                    // url's limit until some load completes.
                    if (downCount < 5 && iconUrl.equals(headUrl)) {
                        downCount++;
                        setPlayerHead(iconUrl);
                    }

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A load for an earlier player ends here, so it does not replace the head.
                    if (!iconUrl.equals(headUrl)) return;
                    downCount = 0;
                    // A null image keeps the current head and only repaints.
                    if (loadedImage != null)
                        setPlayerHead(loadedImage);
                    else {
                        showEmpty = false;
                        flashView(true);
                    }
                }

                @Override
                public void onLoadingCancelled(String uri, View view) {
                    if (downCount < 5 && iconUrl.equals(headUrl)) {
                        downCount++;
                        setPlayerHead(iconUrl);
                    }
                }

            });
        }catch (Exception e){
               // If starting the request throws, the old head stays and the view repaints without
               // the Empty label.
               e.printStackTrace();
               showEmpty = false;
               flashView(true);
           }
        } else {
            // A null or empty url shows the default head picture through the bitmap overload.
            setPlayerHead(BitmapUtil.drawable2Bm(ctx.getResources().getDrawable(R.mipmap.default_header)));
        }

    }

    /**
     * A null bitmap only clears showEmpty, without a redraw, and keeps the current head.
     */
    public void setPlayerHead(Bitmap bm) {
        showEmpty = false;
        if (bm != null) {
            setHeadBm(bm);
        }
    }

    public boolean isLocked() {
        return locked;
    }


    /**
     * Stores the size and color and applies the same fallbacks as init: color 0 means white, and a
     * size of 0 or below means the default.
     */
    public void setTextModel(int size, int color, boolean isBold) {
        textSize = size;
        textColor = color;
        mPaint.setColor(color == 0 ? Color.WHITE : color);
        mPaint.setTextSize(size > 0 ? size : defaultFontSize);
        mPaint.setTypeface(isBold ? Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD) : Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        postInvalidate();
    }

    /**
     * A null or empty text draws no number.
     */
    public void setNubText(String text) {
        this.text = text;
        if (text != null)
            mPaint.measureText(text);
        postInvalidate();
    }

    public String getNubText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            if (showEmpty) {
                // Centers the label: x comes from the measured width, and the baseline is placed
                // so the middle of ascent-to-descent falls at half the height; both are shifted by
                // half of PADDING.
                textX = mPaint.measureText("Empty");
                Paint.FontMetricsInt fm2 = mPaint.getFontMetricsInt();
                textY = phViewH / 2 - fm2.descent + (fm2.descent - fm2.ascent) / 2 + PADDING / 2;
                float x2 = (phViewW - textX) / 2 + PADDING / 2;
                canvas.drawText("Empty", x2, textY, mPaint);
            }
            if (headBm != null && !headBm.isRecycled()) {
                // The head is inset by PADDING on every side, and the frame drawn next spans the
                // full size over it.
                rect.set(PADDING, PADDING, phViewW - PADDING, phViewH - PADDING);
                canvas.drawBitmap(headBm, null, rect, mPaint);
            }
            if (bgBm != null && !bgBm.isRecycled()) {
                rect.set(0, 0, phViewW, phViewH);
                canvas.drawBitmap(bgBm, null, rect, mPaint);
            }
            if (!TextUtils.isEmpty(text)) {
                // 编号文字居中于左上角区域
                textX = mPaint.measureText(text);
                Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
                // The region is 40/124 of the width and 31/124 of the height, in integer steps.
                // With a 124 by 124 view, ascent -28 and descent 7, the baseline is 15 - 7 + 17 =
                // 25, and for text 20 pixels wide x is (40 - 20) / 2 = 10, each plus PADDING / 2.
                textY = phViewH * 31 / 124 / 2 - fm.descent + (fm.descent - fm.ascent) / 2 + PADDING / 2;
                float x = (phViewW * 40 / 124 - textX) / 2 + PADDING / 2;
                canvas.drawText(text, x, textY, mPaint);
            }

            // A locked seat shows no badges, overlays or death layer.
            if (locked) {
                canvas.save(Canvas.MATRIX_SAVE_FLAG
                        | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                canvas.restore();

            } else {
                if (iconBm != null && !iconBm.isRecycled()) {
                    // Role badge: the bottom-left square of side smallBmWH.
                    rect.set(PADDING, phViewH - smallBmWH - PADDING, smallBmWH + PADDING, phViewH - PADDING);
                    canvas.drawBitmap(iconBm, null, rect, mPaint);
                }
                if (heartBm != null && !heartBm.isRecycled()) {
                    // Without a role badge, the heart takes the bottom-left square; otherwise it
                    // sits one square to the right.
                    if (iconBm != null) {
                        rect.set(PADDING + smallBmWH, phViewH - smallBmWH - PADDING, smallBmWH * 2 + PADDING, phViewH - PADDING);
                        canvas.drawBitmap(heartBm, null, rect, mPaint);
                    } else {
                        rect.set(PADDING, phViewH - smallBmWH - PADDING, smallBmWH + PADDING, phViewH - PADDING);
                        canvas.drawBitmap(heartBm, null, rect, mPaint);
                    }
                }
                if (blackBm != null && !blackBm.isRecycled()) {
                    rect.set(phViewW - smallBmWH - PADDING, PADDING, phViewW - PADDING, smallBmWH + PADDING);
                    canvas.drawBitmap(blackBm, null, rect, mPaint);
                }
                if (sheriffBm != null && !sheriffBm.isRecycled()) {
                    // Sheriff uses the same top-right square as the black badge and is drawn after
                    // it, so it covers the black badge when both are set.
                    rect.set(phViewW - smallBmWH - PADDING, PADDING, phViewW - PADDING, smallBmWH + PADDING);
                    canvas.drawBitmap(sheriffBm, null, rect, mPaint);
                }
                if (hostBm != null && !hostBm.isRecycled()) {
                    // Host and ready use the same bottom strip, full width and one badge tall,
                    // drawn over the role and heart badges; ready covers host if both are set.
                    rect.set(PADDING, phViewH - smallBmWH - PADDING, phViewW - PADDING, phViewH - PADDING);
                    canvas.drawBitmap(hostBm, null, rect, mPaint);
                }
                if (readyBm != null && !readyBm.isRecycled()) {
                    rect.set(PADDING, phViewH - smallBmWH - PADDING, phViewW - PADDING, phViewH - PADDING);
                    canvas.drawBitmap(readyBm, null, rect, mPaint);
                }
                if (sayBm != null && !sayBm.isRecycled()) {
                    // The speaking highlight covers the whole view, above every badge.
                    rect.set(0, 0, phViewW, phViewH);
                    canvas.drawBitmap(sayBm, null, rect, mPaint);
                }
                if (voiceBm != null && !voiceBm.isRecycled()) {
                    // Not scaled: the rect is the bitmap's own width and height, centered in the
                    // view.
                    int bmH = voiceBm.getHeight();
                    int bmW = voiceBm.getWidth();
                    rect.set((phViewW - bmW) / 2, (phViewH - bmH) / 2, (phViewW + bmW) / 2, (phViewH + bmH) / 2);
                    canvas.drawBitmap(voiceBm, null, rect, mPaint);
                }
                if (handBm != null && !handBm.isRecycled()) {
                    // The selection hand is drawn last of the overlays, full size.
                    rect.set(0, 0, phViewW, phViewH);
                    canvas.drawBitmap(handBm, null, rect, mPaint);
                }
                if (deaded) {
                    // A dead seat draws its frame again over all the layers above, then the number
                    // again on top of that frame.
                    rect.set(0, 0, phViewW, phViewH);
                    if (bgBm != null && !bgBm.isRecycled())
                        canvas.drawBitmap(bgBm, null, rect, mPaint);
                    if (!TextUtils.isEmpty(text)) {
                        textX = mPaint.measureText(text);
                        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
                        textY = phViewH * 31 / 124 / 2 - fm.descent + (fm.descent - fm.ascent) / 2 + PADDING / 2;
                        float x = (phViewW * 40 / 124 - textX) / 2 + PADDING / 2;
                        canvas.drawText(text, x, textY, mPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured with type 0 and height with type 1; each call also updates the
        // matching drawing size.
        int widthSize = onMeasureR(0, widthMeasureSpec);
        int heightSize = onMeasureR(1, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * EXACTLY and AT_MOST both return the given size and draw at it. UNSPECIFIED returns the image
     * size plus the view's padding but draws at the image size alone; for example, a 124-pixel
     * image with 4 pixels of padding on each side returns 132 with phViewW 124. Any exception
     * falls back to the spec's size.
     */
    public int onMeasureR(int type, int measureSpec) {
        int result = 0;
        try {
            int mode = MeasureSpec.getMode(measureSpec);
            int size = MeasureSpec.getSize(measureSpec);
            switch (mode) {
                // 精准模式：指定明确宽高和match_parent
                case MeasureSpec.EXACTLY:
                // wrap_content，最大是size
                case MeasureSpec.AT_MOST:
                    result = size;
                    if (type == 0) {
                        phViewW = size;
                    } else if (type == 1) {
                        phViewH = size;
                    }
                    break;
                // 未指定时按背景图大小
                case MeasureSpec.UNSPECIFIED:
                    if (type == 0) {
                        float bmW = sizeBm.getWidth();
                        phViewW = sizeBm.getWidth();
                        result = (int) (bmW + getPaddingLeft() + getPaddingRight());
                    } else if (type == 1) {

                        phViewH = sizeBm.getHeight();
                        float bmH = sizeBm.getHeight();
                        result = (int) (bmH + getPaddingTop() + getPaddingBottom());

                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = MeasureSpec.getSize(measureSpec);
        }

        return result;
    }

    /**
     * Posts a redraw only when given true; the setters pass the flash field.
     */
    public void flashView(boolean flash) {
        if (flash)
            postInvalidate();
    }

    /**
     * Always decodes a bitmap: unlike the badge setters, it has no clearing case.
     */
    private void setBgBm(int resId) {
        bgBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        flashView(flash);
    }

    private void setHeadBm(Bitmap bm) {
        headBm = bm;
        flashView(flash);
    }

    /**
     * The setters below share one rule: a resource id above zero decodes the drawable into the
     * slot, while zero or below, as with bmIsNull, clears it; the redraw then follows flash.
     */
    private void setHeadBm(int resId) {
        if (resId > 0) headBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        else headBm = null;
        flashView(flash);
    }

    private void setVoiceBm(int resId) {
        if (resId > 0) voiceBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        else voiceBm = null;
        flashView(flash);
    }

    // 大小是背景大小
    private void setSayBm(int resId) {
        if (resId > 0) sayBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        else sayBm = null;
        flashView(flash);
    }


    private void setIconBm(int resId) {
        if (resId > 0) {
            iconBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        } else {
            iconBm = null;
        }
        flashView(flash);
    }

    private void setBlackBm(int resId) {
        if (resId > 0) blackBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        else blackBm = null;
        flashView(flash);
    }

    private void setHeartBm(int resId) {
        if (resId > 0) heartBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        else heartBm = null;
        flashView(flash);
    }

    private void setHandBm(int resId) {
        if (resId > 0) handBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        else handBm = null;
        flashView(flash);
    }

    private void setSheriffBm(int resId) {
        if (resId > 0) sheriffBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        else sheriffBm = null;
        flashView(flash);
    }


    private void setReadyBm(int resId) {
        if (resId > 0) readyBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        else readyBm = null;
        flashView(flash);
    }

    private void setHostBm(int resId) {
        if (resId > 0) hostBm = BitmapUtil.drawable2Bm(getResources().getDrawable(resId));
        else hostBm = null;
        flashView(flash);
    }
}
