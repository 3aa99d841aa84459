package moe.codeest.enviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Replacement for ENPlayView, the play button that ships inside GSYVideoPlayer (not served here):
 * a white play triangle in a dark circle.
 */
public class ENPlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ENPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Always draws a still play triangle; the library's view animates between play and pause.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2;
        paint.setColor(Color.argb(150, 0, 0, 0));
        canvas.drawCircle(w / 2, h / 2, r, paint);
        Path triangle = new Path();
        triangle.moveTo(w / 2 - r / 3, h / 2 - r / 2);
        triangle.lineTo(w / 2 + r / 2, h / 2);
        triangle.lineTo(w / 2 - r / 3, h / 2 + r / 2);
        triangle.close();
        paint.setColor(Color.WHITE);
        canvas.drawPath(triangle, paint);
    }
}
