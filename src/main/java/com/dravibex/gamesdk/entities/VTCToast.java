/*
 * Dialog showing a message near the top of the screen that closes itself after a delay; the
 * constructor builds the view and its placement, and show starts the timer.
 */
package com.dravibex.gamesdk.entities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravibex.online.R;

public class VTCToast extends Dialog {

    /**
     * Delay in milliseconds passed to postDelayed before dismiss runs.
     */
    private int _timeOut;

    public VTCToast(Activity context, String message, int timeOut) {
        super(context);

        // Must precede setContentView, since window features are fixed once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.com_dravibex_toast, null);

        TextView tv = (TextView) toastView.findViewById(R.id.textView_Toast_Message);
        tv.setText(message);

        setContentView(toastView);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.getWindow().setGravity(Gravity.BOTTOM);

        _timeOut = timeOut;

        // Offset below the action bar: a 120-pixel bar gives y=120; with no action bar it stays 0.
        int statusHeight = 0;
        if (context.getActionBar() != null)
            statusHeight = context.getActionBar().getHeight();
        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        // Overrides the BOTTOM gravity set above, so the dialog sits at the top and stretches
        // across.
        wmlp.gravity = Gravity.TOP | Gravity.FILL_HORIZONTAL;
        wmlp.y = statusHeight;

    }

    @Override
    public void show() {
        super.show();

        // Force hide in _timeout
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, _timeOut);
    }
}
