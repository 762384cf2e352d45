/*
 * Builds a blocking, indeterminate spinner dialog, themed and drawn from app resources, that
 * neither the Back key nor a touch outside it can dismiss.
 */
package com.dravibex.gamesdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dravibex.online.R;

public class SDKProgressDialog extends ProgressDialog {

	public SDKProgressDialog(Activity mContext) {
		super(mContext, R.style.VtcTheme_ProgressDialog);
		setIndeterminate(true);
		setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.progress));
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		getWindow().setBackgroundDrawable(null);
	}
}
