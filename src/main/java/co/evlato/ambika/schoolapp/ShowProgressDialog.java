/*
 * Shows a dialog with no title and a transparent background whose loading image spins without end,
 * then closes it on request. The back button and taps outside cannot close it.
 * displayProgressDialog must be called before dismissProgressDialog, because mDialog is only
 * assigned there. Each display call builds a new Dialog but reuses the one rotation object.
 */
package co.evlato.ambika.schoolapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class ShowProgressDialog
{
	/**
	 * Turns from 360 down to 0 degrees, so counterclockwise, around the image's own centre (0.5 of
	 * its width and height).
	 */
	private RotateAnimation mRotate=new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
	private Dialog mDialog;
	private ImageView mImageViewLoading;
	public void displayProgressDialog(Context context)
	{
		mDialog=new Dialog(context);
		mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		mDialog.setContentView(R.layout.dialog_box_loading);
		mImageViewLoading = mDialog.findViewById(R.id.dialog_box_imageview_loading);
		mRotate.setDuration(1000);
		// With a 1000 ms duration this is one full turn per second, repeated until the dialog is
		// dismissed.
		mRotate.setRepeatCount(Animation.INFINITE);
		mRotate.setFillAfter(true);
		mImageViewLoading.startAnimation(mRotate);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	public void dismissProgressDialog()
	{
			mDialog.dismiss();
	}
}
