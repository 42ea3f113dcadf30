package com.data.panduola;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Account tests: the login screen shows its messages in a dialog holding the toast's view (see AppTestBase). */
public abstract class AccountTestBase extends AppTestBase {

	/** The text of the message the login screen showed last in its toast dialog. */
	protected static String dialogToast() {
		// Null when no dialog has been shown yet.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : texts(dialog.getWindow().getDecorView()).toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The size of the picture an image view shows (the default head is 64x64, the store's is 96x96). */
	protected static String shownSize(Activity activity, int id) {
		// Fails with a ClassCastException unless the view holds a BitmapDrawable, so call it only
		// once the image has loaded.
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
		return shown.getWidth() + "x" + shown.getHeight();
	}
}
