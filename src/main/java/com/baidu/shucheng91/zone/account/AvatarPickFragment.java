/*
 * Dialog fragment that lets the user take or pick a photo, crop it to a square and upload it. A
 * tap on the camera or gallery item starts the matching system activity. Its result comes back
 * through onActivityResult, which passes the image URI to startCrop. handleImageResult then turns
 * the crop result into a bitmap. That bitmap goes first to the AvatarListener, then to a
 * GradeUploadTask, and UploadCallback relays the task's outcome to the same listener. photoName
 * and imageUri carry state between these steps and are saved with the instance, so they survive
 * recreation while another activity is in front.
 */
package com.baidu.shucheng91.zone.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.bookshelf.usergrade.GradeCallback;
import com.baidu.shucheng91.bookshelf.usergrade.GradeUploadTask;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.IOException;

public class AvatarPickFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to tell which
	 * step finished.
	 */
	private static final int PICK_SYSTEM_CROP_FILE = 13;

	private static final int PICK_SYSTEM_CAMERA_FILE = 12;

	private static final int PICK_GALLERY_FILE = 11;

	/**
	 * Media-store copy made by startCrop on M and later. handleImageResult falls back to it and
	 * clears it after use.
	 */
	private Uri imageUri;

	/**
	 * Base name of the camera output file. It is set before the camera starts and is needed
	 * afterwards to find the same file.
	 */
	private String photoName = null;

	/**
	 * Package-visible so that UploadCallback can read it when the upload ends. If it is null,
	 * results are dropped.
	 */
	AvatarListener listener;

	private GradeCallback<String> uploadCallback = new UploadCallback(this);

	public static String getTagName() {
		return AvatarPickFragment.class.getSimpleName();
	}

	@Override
	public void onCreate( Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ji);
		super.onCreate(savedInstanceState);
		// Restores what onSaveInstanceState stored, so a result that arrives after recreation
		// still finds its file and URI.
		if (null != savedInstanceState) {
			imageUri = (Uri) savedInstanceState.getParcelable("bitmap_uri");
			photoName = savedInstanceState.getString("photo_name");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Full-width window with a transparent background, so the inflated layout supplies its own
		// look.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		View view = inflater.inflate(R.layout.bt, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mp opens the gallery, mo opens the camera and mn closes the picker.
		view.findViewById(R.id.mp).setOnClickListener(this);
		view.findViewById(R.id.mo).setOnClickListener(this);
		view.findViewById(R.id.mn).setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys must match the ones read back on creation.
		outState.putParcelable("bitmap_uri", imageUri);
		outState.putString("photo_name", photoName);
	}

	public void setListener(AvatarListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.mn: {
			try {
				dismiss();
			} catch (Exception e) {
				Logger.e(e);
			}
		}
			break;
		case R.id.mo: {
			try {
				final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Each camera launch gets a fresh name. onActivityResult rebuilds the same path
				// from it.
				photoName = System.currentTimeMillis() + "";
				Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoName + ".jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// If no camera app handles the intent, the catch shows a toast instead.
				startActivityForResult(intent, PICK_SYSTEM_CAMERA_FILE);
			} catch (Exception e) {
				Logger.debug("$$$ No Camera.");
				ToastHelper.showCustomToast(R.string.yr, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
		}
			break;
		case R.id.mp: {
			try {
				final Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PICK_GALLERY_FILE);
			} catch (Exception e) {
				Logger.debug("$$$ No Gallery.");
				ToastHelper.showCustomToast(R.string.ys, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
		}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except cancelled is processed. Cancelling any step closes the picker.
		if (resultCode != FragmentActivity.RESULT_CANCELED) {
			switch (requestCode) {
			case PICK_GALLERY_FILE:
				if (null != data) {
					startCrop(data.getData());
				}
				break;
			//调用系统拍照
			case PICK_SYSTEM_CAMERA_FILE:
				// Cropping starts only if the file named at launch exists. Otherwise the dialog
				// stays open.
				if (!TextUtils.isEmpty(photoName)) {
					File sdCardFile = new File(Environment.getExternalStorageDirectory(), photoName + ".jpg");
					if (sdCardFile.isFile()) {
						startCrop(Uri.fromFile(sdCardFile));
					}
				}
				break;
			// The picker closes first. A BaseActivity host is then told to show waiting while the
			// bitmap is decoded and uploaded.
			case PICK_SYSTEM_CROP_FILE:
				//调用系统进行裁剪
				dismiss();
				if (data != null) {
					Activity activity = getActivity();
					if (activity != null && activity instanceof BaseActivity) {
						((BaseActivity) activity).setMustShowWaiting(true);
					}
					handleImageResult(data);
				}
				break;
			}
		} else {
			dismiss();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startCrop(Uri data){
		try{
			// On M and later, the source is decoded and inserted into the media store, and
			// cropping uses the returned content URI. If the insert returns null, the original URI
			// is kept.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 先将图片写入媒体库，再用新的 Uri 进行裁剪
				try {
					ContentResolver cr = getActivity().getContentResolver();
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, data);
					String bitmapUrl = MediaStore.Images.Media.insertImage(cr, bitmap,"","");
					if (bitmapUrl != null) {
						data = Uri.parse(bitmapUrl);
						imageUri = data;
					}
				} catch (IOException e) {
					Logger.e(e);
				}
			}
			final Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(data, "image/*");
			// Asks for a 1:1 crop scaled to 200 by 200 pixels. The bitmap comes back inline unless
			// needsUriResult is true, in which case it is read from the result URI.
			intent.putExtra("crop", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("return-data", !needsUriResult());
			startActivityForResult(intent, PICK_SYSTEM_CROP_FILE);
		} catch (Exception e) {
			Logger.debug("$$$ No Gallery.");
			ToastHelper.showCustomToast(R.string.ys, Gravity.CENTER, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * True for brand "360" on N_MR1 or later, or for device "QK1607". For these, handleImageResult
	 * reads the crop from the returned URI.
	 */
	private boolean needsUriResult() {
		return ("360".equals(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
				|| Build.DEVICE.equals("QK1607");
	}

	/**
	 * Takes the bitmap from the first source that applies: the result URI on devices matched by
	 * needsUriResult, the "data" extra, or imageUri on M and later. A missing activity returns
	 * quietly. A read error leaves the bitmap null.
	 */
	private void handleImageResult(Intent data) {
		Bitmap itemBM = null;
		Bundle extras = data.getExtras();
		if (needsUriResult()) {
			Uri uri = data.getData();
			if (uri != null) {
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				try {
					itemBM = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageUri = null;
			}
		} else if (extras != null) {
			itemBM = (Bitmap) extras.getParcelable("data");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 读取写入媒体库后的图片
			if (imageUri != null) {
				try {
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					itemBM = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
					imageUri = null;
				} catch (IOException e) {
					Logger.e(e);
				}
			}
		}

		// The listener sees the bitmap before the upload starts. The upload outcome arrives later
		// through uploadCallback.
		if (itemBM != null) {
			if (listener != null) {
				listener.onImageSelected(itemBM);
			}

			GradeUploadTask task = new GradeUploadTask(getActivity(), new Intent(), itemBM);
			task.setCallback(uploadCallback);
			task.execute();
		} else {
			// Shown when none of the three sources gave a bitmap.
			ToastHelper.showShortFormatted(R.string.a0c, new Object[0]);
		}
	}

}
