/*
 * A RelativeLayout that works out a signature panel size with a 2:1 width-to-height ratio whenever
 * its own size changes. It stores the result in width and height and then posts a resize message
 * to its handler, which calls refresh() on a later pass of the message loop.
 */
package com.elrelin.camscanner.ui.main.tools.signature.signature;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elrelin.pdf.camera.scanner.R;

public class SignatureLayout extends RelativeLayout {
    public static final int MSG_RESIZE = 1;
    public int width;
    public int height;

    public SignatureLayout(Context context) {
        super(context);
    }

    public SignatureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SignatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, with w = 1000 and a 20 px margin, width = 960 and height = 480. If h = 400
        // and the header is 30 px, maxHeight = 340, so height becomes 340 and width becomes 680.
        width = w - ((int) getResources().getDimension(R.dimen.signature_panel_horizontal_margin) * 2);
        height = width / 2;
        int maxHeight = h - ((int) (getResources().getDimension(R.dimen.signature_view_header) * 2));
        if (height > maxHeight) {
            height = maxHeight;
            width = height * 2;
        }

        // Dropping any queued resize first means a burst of size changes leads to a single
        // refresh.
        handler.removeMessages(MSG_RESIZE);
        Message msg = Message.obtain();
        msg.what = MSG_RESIZE;
        handler.sendMessage(msg);
    }

    /**
     * Created with no Looper argument, so it is tied to the thread that builds the view, which is
     * normally the UI thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESIZE) {
                refresh();
            }
            super.handleMessage(msg);
        }
    };

    public final void refresh() {
    }
}
