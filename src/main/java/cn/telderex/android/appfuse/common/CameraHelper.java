package cn.telderex.android.appfuse.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.telderex.android.appfuse.files.FolderHelper;

import com.quaterio.shop.buyer.util.CropHelper;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;

/**
 * Takes a photo with the camera app, crops it in CropImage and scales it. Both steps go through
 * RequestHandler, so the activity must pass its results to RequestHandler.onActivityResult.
 */
public class CameraHelper {

	private static final String PHOTO_FILE_NAME = "camera_photo.jpg";

	public interface TakePhotoCallback {
		/**
		 * @param file the photo file, cropped
		 * @param data the cropped photo scaled to the asked size, null if it can't be read
		 */
		void handleImage(File file, Bitmap data);
	}

	/**
	 * Nothing is called back when the user cancels either step.
	 */
	public static void takeAndCropPhoto(final Activity ctx, final int aspectX, final int aspectY,
			final int outputX, final int outputY, final TakePhotoCallback callback) {
		final File photo = new File(FolderHelper.getImageSavePath(), PHOTO_FILE_NAME);
		Intent captureIntent = CropHelper.buildCaptureIntent(Uri.fromFile(photo));
		RequestHandler.sendRequest(null, ctx, captureIntent, new RequestHandler.ReponseHandler() {
			@Override
			public void process(int resultCode, Request request, Response resp, Intent data) {
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				// CropImage crops the file in place.
				Intent cropIntent = new Intent(ctx, CropImage.class);
				cropIntent.putExtra("image-path", photo.getPath());
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("aspectX", aspectX);
				cropIntent.putExtra("aspectY", aspectY);
				RequestHandler.sendRequest(null, ctx, cropIntent, new RequestHandler.ReponseHandler() {
					@Override
					public void process(int resultCode, Request request, Response resp, Intent data) {
						if (resultCode != Activity.RESULT_OK) {
							return;
						}
						Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath());
						if (bitmap != null) {
							bitmap = ImageUtil.zoomBitmap(bitmap, outputX, outputY);
						}
						callback.handleImage(photo, bitmap);
					}
				});
			}
		});
	}
}
