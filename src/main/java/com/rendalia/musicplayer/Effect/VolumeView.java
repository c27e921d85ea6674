/*
 * A custom View that turns touches into a volume and pan setting for the music service and draws
 * both over a scaled background. The blank margins are fractions of the view size, and the active
 * area is what remains inside them. Vertical touch position sets volume 0–100 and horizontal
 * position sets pan 0–100. Sizes and margins are only known after onWindowFocusChanged runs, which
 * also rescales the background. setInterface must be called before any touch, so setVolume has a
 * service to reach. Touch handling and the effect lines only work while Effect.get_effect_on() is
 * true.
 */
package com.rendalia.musicplayer.Effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rendalia.musicplayer.MusicServiceInterface;
import com.rendalia.musicplayer.R;

//スピーカーを上下することによる音量調整の効果を実装するViewクラス

public class VolumeView extends View {
    // 空白領域の比率(上下は高さ，左右は横幅にかける)
    private static final double top = 0.058;
    private static final double left = 0.083;
    private static final double right = 0.068;
    private static final double buttom = 0.1;

    /**
     * Both keep these starting values until UpDateView reads the service values; onTouchEvent
     * keeps both within 0–100.
     */
    private int volume = 100; // 音量
    private int pan = 50; // パン

    private int w; // Viewの初期時横幅
    private int h; // Viewの初期時高さ
    // 描画の隙間
    private int pad_top;
    private int pad_left;
    private int pad_right;
    private int pad_buttom;

    /**
     * Holds the unscaled decode from the constructor until onWindowFocusChanged replaces it with a
     * copy stretched to the view size.
     */
    private Bitmap background;

    private MusicServiceInterface playerInterface; // 音楽サービスインターフェイス

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.background = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.volume_back2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Width, height and margins stay zero until this first runs, and they are recomputed on
        // every focus change. Example: 600x800 truncates to pad_left 49, pad_right 40, pad_top 46
        // and pad_buttom 80.
        w = this.getWidth();
        h = this.getHeight();

        // 余白領域サイズ
        this.pad_left = (int) (left * w);
        this.pad_right = (int) (right * w);
        this.pad_top = (int) (top * h);
        this.pad_buttom = (int) (buttom * h);

        Bitmap temp = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.volume_back2);

        this.background = this.resize(temp, w, h);
        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // エフェクトがオンの時は操作を可能にする
        if (Effect.get_effect_on()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // タッチ位置から音量とパンを計算
                    this.volume = 100 - (int)((event.getY() - pad_top) * (float)100 / (h - (pad_top + pad_buttom )));
                    // With w=600 (pads 49 and 40, usable 511), x=49 gives pan 0 and x=560 gives
                    // pan 100.
                    this.pan = (int)((event.getX() - pad_left) * (float)100 / (w - (pad_right + pad_left)));

                    // 範囲はみ出し修正
                    if (volume < 0) volume = 0;
                    else if(volume > 100) volume = 100;
                    if (pan < 0) pan = 0;
                    else if (pan > 100) pan = 100;

                    // サービスに音量パンを送信
                    try {
                        // Sent on every down and move event after clamping. Execution then falls
                        // into the ACTION_UP case and breaks.
                        playerInterface.setVolume(volume, pan);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                case MotionEvent.ACTION_UP:
                    break;
            }
            int x = (int)event.getX();
            if(x < pad_left) x = pad_left;
            if(x > (w - pad_right)) x =(w - pad_right);
            // Redraws for every event, including ACTION_UP. Returning true consumes the gesture,
            // so later move events keep arriving.
            this.invalidate();

            return true;
        }
        // With the effect off, nothing is consumed and the gesture goes elsewhere.
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint p = new Paint();

        // 背景を描画
        canvas.drawColor(Color.argb(0, 0, 0, 0));
        canvas.drawBitmap(this.background, 0, 0, p);

        // 音量調節線の長さ
        float volLine = (h - (pad_top + pad_buttom)) * volume / 100;

        // ライン描画
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(6);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setAntiAlias(true);
        // The second width setting replaces the first, so the lines are drawn 3 pixels wide.
        p.setStrokeWidth(3);

        // エフェクトがオンの時のみエフェクトを表示する
        if (Effect.get_effect_on()) {
            // 右の音量調節線
            RectF oval = new RectF(pad_left, h - pad_buttom - volLine, pad_left + 2 * (w - (pad_left + pad_right)), h - pad_buttom + volLine);
            p.setColor(Color.rgb(171, 220, 40));
            canvas.drawArc(oval, 180, 90, false, p);

            // 左の音量調節線
            RectF oval2 = new RectF(pad_left - (w - pad_left - pad_right), h - pad_buttom - volLine, w - (pad_right), h - pad_buttom + volLine);
            p.setColor(Color.rgb(39, 135, 183));
            canvas.drawArc(
                    oval2,
                    270, 90,
                    false, p);

            // 縦線
            p.setColor(Color.argb(174, 174, 174, 174));
            // The pan marker sits at pan percent of the usable width from pad_left and spans the
            // full usable height.
            canvas.drawLine((w - pad_right - pad_left)
                    * pan / 100 + pad_left,
                    pad_top,
                    (w- pad_right - pad_left)
                            * pan / 100 + pad_left,
                    h - pad_buttom, p);

            // 横線
            canvas.drawLine(pad_left,
                    h - pad_buttom - volLine,
                    w - pad_right,
                    h - pad_buttom - volLine,
                    p);
        }
    }

    /**
     * It immediately pulls the current pan and volume from the service, so the view shows the
     * service state from the start.
     */
    public void setInterface(MusicServiceInterface player) {
        this.playerInterface = player;
        this.UpDateView();
    }

    /**
     * Bitmapをリサイズします。
     * @param bitmap Bitmap
     * @param resizeWidth リサイズ後の幅
     * @param resizeHeight リサイズ後の高さ
     */
    private Bitmap resize(Bitmap bitmap, float resizeWidth, float resizeHeight) {

        Matrix matrix = new Matrix();
        // Scale factors are target size over source size; for example, a 300x500 image resized to
        // 600x800 gives 2.0 and 1.6. Filtering is off in createBitmap.
        float resizeScaleWidth = resizeWidth / bitmap.getWidth();
        float resizeScaleHeight = resizeHeight / bitmap.getHeight();
        matrix.postScale(resizeScaleWidth, resizeScaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        return resizedBitmap;
    }

    /**
     * 今の音量，パンを反映
     */
    public void UpDateView() {
        try {
            // Overwrites the local values with the service's values; on RemoteException the old
            // values stay and no redraw is requested.
            this.pan = this.playerInterface.getPan();
            this.volume = this.playerInterface.getVolume();

            this.invalidate();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
