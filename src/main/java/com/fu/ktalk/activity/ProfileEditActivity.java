/*
 * Lets the user change their profile picture, name, gender and signature, then sends the changes
 * over the shared connection. The profile arrives as a serialized UserModel extra. Name and
 * signature edits go to NameEditActivity for a result, while gender and the photo source are
 * picked from a bottom dialog. Photos pass through the gallery or camera, then a crop activity,
 * then setImageToHeadView, which uploads them. Edits wait in nickName, newSex, sign and filePath
 * until showSaveDialog, reached from the back button or back key, sends them; EventBus replies in
 * profPhoto then store the new icon URL or return a combined result and close.
 */
package com.fu.ktalk.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fu.ktalk.R;
import com.fu.ktalk.activity.fragment.GameFragment;
import com.fu.ktalk.model.HeadInfo;
import com.fu.ktalk.model.InfoBean;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.model.modeparser.LoginParser;
import com.fu.ktalk.service.LogUtil;
import com.fu.ktalk.service.SendUtils;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.BitmapUtil;
import com.fu.ktalk.utils.FileUtil;
import com.fu.ktalk.utils.ImageUtils;
import com.fu.ktalk.utils.PhotoUtils;
import com.fu.ktalk.utils.ProXml;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the default EventBus between onCreate and onDestroy so that profPhoto receives
 * replies while the screen is alive.
 */
public class ProfileEditActivity extends BaseActivity implements View.OnClickListener {

	private TextView bt_title;
	private TextView btn_cancle;
	private TextView btn_picture;
	private TextView btn_photo;
	private TextView btn_male;
	private TextView btn_female;
	private TextView btn_na;

	private UserModel um;
	private TextView name;
	public static final int EDIT_NAME = 1;
	public static final int EDIT_SIGNATURE = 2;
	/**
	 * Pending edits stay null until the user changes something; showSaveDialog turns unchanged or
	 * empty ones into empty strings before sending.
	 */
	private String nickName = null;
	private String filePath = null;
	private String newSex = null;
	private String sign = null;
	private TextView signature;
	private TextView sex;
	private TextView id;
	private Dialog dialog;
	/**
	 * Local image path passed in by the caller; when present it is shown instead of the profile's
	 * icon URL.
	 */
	private String givenFilePath;
	private ImageView icon;
	/**
	 * Values copied from the profile at start; currentName and currentSign are replaced by the
	 * latest pending edit before their editor is opened again.
	 */
	private String currentIcon;
	private String currentName;
	private String currentSign;
	private String currentSex;
	// 使用照相机拍照获取图片
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	// 使用相册中的图片
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	// 裁剪结果
	private static final int CODE_RESULT_REQUEST = 0xa2;
	/**
	 * File name in the external storage root, used both as the camera output and as the crop
	 * input, so both places must build the same path.
	 */
	private static final String IMAGE_FILE_NAME = "temp_head.jpg";
	/**
	 * Crop output size in pixels, square to match the 1:1 aspect ratio requested in cropRawPhoto.
	 */
	private static int output_X = 300;
	private static int output_Y = 300;

	@Override
	public int getLayoutId() {
		return R.layout.layout_edit_profile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy; without it profPhoto never sees upload or save
		// replies.
		EventBus.getDefault().register(this);
		// initView must run first because initdata writes into the views it looks up.
		initView();
		initdata();
	}

	private void initdata() {
		Intent intent = getIntent();
		um = (UserModel) intent.getSerializableExtra("profile");
		givenFilePath = intent.getStringExtra("filePath");
		currentIcon = um.icon;
		currentName = um.uName;
		currentSign = um.intro;
		currentSex = um.sex;
		String userId = um.uPass;
		// A given local file takes priority over the stored icon URL; with neither, the layout's
		// default image stays.
		if (givenFilePath != null) {
			Glide.with(this)
					.load(givenFilePath)
					.transform(new PhotoUtils.CircleTransform(this))
					.into(icon);
			LogUtil.d("main,,",givenFilePath);
		} else if (!TextUtils.isEmpty(currentIcon)) {
			Glide.with(this)
					.load(um.icon)
					.transform(new PhotoUtils.CircleTransform(this))
					.into(icon);
		}
		if (um!=null && currentName != null) {
			name.setText(currentName);
		}
		if (um!=null && !TextUtils.isEmpty(currentSign)) {
			signature.setText(currentSign);
		}
		if (!TextUtils.isEmpty(currentSex)) {
			// Capitalises the first letter, e.g. "male" becomes "Male", to match the labels the
			// gender dialog writes.
			currentSex = currentSex.substring(0, 1).toUpperCase() + currentSex.substring(1);
			sex.setText(currentSex);
		} else {
			sex.setText("Secret");
		}
		if (um!=null && userId != null) {
			id.setText(userId);
		}
	}

	private void initView() {
		RelativeLayout back = (RelativeLayout) findId(R.id.title_back_btn);
		TextView title = (TextView) findId(R.id.title_title_tv);
		LinearLayout linearIcon = (LinearLayout) findId(R.id.linear_icon);
		icon = (ImageView) findId(R.id.profile_icon);
		LinearLayout linearName = (LinearLayout) findId(R.id.linear_name);
		name = (TextView) findId(R.id.profile_name);
		LinearLayout linearSex = (LinearLayout) findId(R.id.linear_sex);
		sex = (TextView) findId(R.id.profile_sex);
		id = (TextView) findId(R.id.profile_id);
		LinearLayout linearSignature = (LinearLayout) findId(R.id.linear_signature);
		signature = (TextView) findId(R.id.profile_signature);
		title.setText(getString(R.string.profile_edit));
		back.setOnClickListener(this);
		linearIcon.setOnClickListener(this);
		linearName.setOnClickListener(this);
		linearSex.setOnClickListener(this);
		linearSignature.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the page rows and the chooser dialog buttons; the dialog cases
		// rely on showChooseDialog having set dialog.
		switch (v.getId()) {
		case R.id.title_back_btn:
			showSaveDialog();
			break;
		case R.id.linear_icon:
			showChooseDialog(1);
			break;
		case R.id.linear_name:
			Intent nameIntent = new Intent(ProfileEditActivity.this,
					NameEditActivity.class);
			nameIntent.putExtra("edit", getString(R.string.edit_name));
			// Carries forward a name already edited in this session, so the editor opens with it
			// rather than the original.
			if (nickName != null) {
				currentName = nickName;
			}
			nameIntent.putExtra("name", currentName);
			startActivityForResult(nameIntent, EDIT_NAME);
			break;
		case R.id.linear_sex:
			showChooseDialog(2);
			break;
		case R.id.linear_signature:
			Intent statusIntent = new Intent(ProfileEditActivity.this,
					NameEditActivity.class);
			statusIntent.putExtra("edit", getString(R.string.edit_status));
			if (sign != null) {
				currentSign = sign;
			}
			statusIntent.putExtra("status", currentSign);
			startActivityForResult(statusIntent, EDIT_SIGNATURE);
			break;
		case R.id.btn_picture:
			choseHeadImageFromGallery();
			dialog.dismiss();
			break;
		case R.id.btn_photo:
			choseHeadImageFromCameraCapture();
			dialog.dismiss();
			break;
		case R.id.btn_male:
			// The gender is only shown and held as pending here; nothing is sent until the save
			// dialog is confirmed.
			newSex = "Male";
			sex.setText(newSex);
			dialog.dismiss();
			break;
		case R.id.btn_female:
			newSex = "Female";
			sex.setText(newSex);
			dialog.dismiss();
			break;
		case R.id.btn_na:
			newSex = "Secret";
			sex.setText(newSex);
			dialog.dismiss();
			break;
		case R.id.btn_cancle:
			dialog.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 0 is RESULT_CANCELED, so a cancelled editor, camera, gallery or crop ends here with a
		// toast and no state change.
		if (resultCode == 0) {
			Toast.makeText(getApplication(), "Cancel", Toast.LENGTH_LONG).show();
			return;
		}
		switch (requestCode) {
		case EDIT_NAME:
			if (resultCode == RESULT_OK) {
				nickName = intent.getStringExtra("nick_name");
				if (!TextUtils.isEmpty(nickName)) {
					name.setText(nickName);
				} else {
					name.setText(um.uName);
				}
			}
			break;
		case EDIT_SIGNATURE:
			if (resultCode == RESULT_OK) {
				sign = intent.getStringExtra("signature");
				if (!TextUtils.isEmpty(sign)) {
					signature.setText(sign);
				} else if (!TextUtils.isEmpty(um.intro)) {
					signature.setText(um.intro);

				}
			}
			break;
		case CODE_GALLERY_REQUEST:
			// The gallery returns the picked image as a URI, which is cropped before use.
			cropRawPhoto(intent.getData());
			break;

		case CODE_CAMERA_REQUEST:
			// The camera wrote to the fixed temp file instead of returning the image, so the crop
			// reads it from there.
			if (hasSdcard()) {
				File tempFile = new File(
						Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME);
				cropRawPhoto(Uri.fromFile(tempFile));
			}
			break;

		case CODE_RESULT_REQUEST:
			if (intent != null) {
				setImageToHeadView(intent);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Resets each pending edit to "" when it is unset or equals the stored value ignoring case,
	 * e.g. nickName "BOB" against uName "bob" becomes "". It then finishes at once if nothing
	 * changed, or otherwise asks whether to save.
	 */
	public void showSaveDialog() {
		if (TextUtils.isEmpty(nickName) || nickName.equalsIgnoreCase(um.uName)) {
			nickName = "";
		}
		// A new photo has already been sent in setImageToHeadView; filePath only decides here
		// whether the prompt appears.
		if (TextUtils.isEmpty(filePath)) {
			filePath = "";
		}
		if (TextUtils.isEmpty(newSex) || newSex.equalsIgnoreCase(um.sex)) {
			newSex = "";
		}
		if (TextUtils.isEmpty(sign) || sign.equalsIgnoreCase(um.intro)) {
			sign = "";
		}
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage(getString(R.string.profile_save));
		ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				// Empty strings mark unchanged fields in the order; read flag 114 matches the
				// branch in profPhoto that closes the screen once the reply arrives.
				String order = ProXml.setNickName(nickName, newSex, sign);
				sslClient.setReadFlag(114);
				dl.showLoading();
				SendUtils.sendString(sslClient, order);
			}
		});
		ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				// Cancel drops the pending edits and leaves without setting a result.
				finish();
			}
		});
		 if (TextUtils.isEmpty(nickName) && TextUtils.isEmpty(newSex) &&
		 TextUtils.isEmpty(sign) && TextUtils.isEmpty(filePath)) {
		 finish();
		 } else {
		 ad.create().show();
		 }
	}

	/**
	 * A flag of 1 shows the photo source buttons and 2 shows the gender buttons; any other value
	 * leaves the layout's defaults. A new dialog is built on each call and kept in dialog so
	 * onClick can dismiss it.
	 */
	public void showChooseDialog(int flag) {
		View view = getLayoutInflater().inflate(R.layout.photo_sex_choose_dialog, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		bt_title = (TextView) window.findViewById(R.id.bt_title);
		btn_cancle = (TextView) window.findViewById(R.id.btn_cancle);
		btn_picture = (TextView) window.findViewById(R.id.btn_picture);
		btn_photo = (TextView) window.findViewById(R.id.btn_photo);
		btn_male = (TextView) window.findViewById(R.id.btn_male);
		btn_female = (TextView) window.findViewById(R.id.btn_female);
		btn_na = (TextView) window.findViewById(R.id.btn_na);
		TextView tv_na = (TextView) window.findViewById(R.id.tv_male_na);
		switch (flag){
			case 1:
				bt_title.setText(getString(R.string.photo_change));
				btn_male.setVisibility(View.GONE);
				btn_female.setVisibility(View.GONE);
				btn_na.setVisibility(View.GONE);
				tv_na.setVisibility(View.GONE);
				btn_picture.setVisibility(View.VISIBLE);
				btn_photo.setVisibility(View.VISIBLE);
				break;
			case 2:
				bt_title.setText(getString(R.string.gender));
				btn_male.setVisibility(View.VISIBLE);
				btn_female.setVisibility(View.VISIBLE);
				btn_na.setVisibility(View.VISIBLE);
				tv_na.setVisibility(View.VISIBLE);
				btn_picture.setVisibility(View.GONE);
				btn_photo.setVisibility(View.GONE);
				break;
		}

		// Listeners are attached again on each call because each dialog has new views.
		btn_picture.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_male.setOnClickListener(this);
		btn_female.setOnClickListener(this);
		btn_na.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
	}
	
	
	public void choseHeadImageFromGallery() {
		Intent intentFromGallery = new Intent();
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);

	}

	public void choseHeadImageFromCameraCapture() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Without mounted external storage no output file is set, and onActivityResult then skips
		// the crop for the camera result.
		if (hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
	}
	public static boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	public void cropRawPhoto(Uri uri) {

		String s = "content://media" + uri.getPath();
		// Asks a crop activity for a 1:1 square of output_X by output_Y pixels; with return-data
		// true, setImageToHeadView looks for a bitmap in the result extras first.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 开启裁剪：打开的Intent所显示的View可裁剪
		intent.putExtra("crop", "true");
		// 裁剪宽高的比例(X和Y的比例)
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// 裁剪输出大小
		intent.putExtra("outputX", output_X);
		intent.putExtra("outputY", output_Y);
		/**
		 * return-data 这个属性决定我们在 onActivityResult 中接收到的是什么数据， 如果设置为true
		 * 那么data将会返回一个bitmap 否则返回图片的URI
		 */
		intent.putExtra("return-data", true);

		startActivityForResult(intent, CODE_RESULT_REQUEST);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Prefers a bitmap in the "data" extra, which is saved to a file, shown as a circle and
	 * uploaded. With no extras, the result URI is resolved to a path, shown, compressed and
	 * uploaded. Both paths set read flag 56 for profPhoto and record filePath for the save check
	 * and the final result.
	 */
	private void setImageToHeadView(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			File file = PhotoUtils.saveImage(photo);
			if (file != null) {
				filePath = file.getPath();
				Glide.with(this)
						.load(filePath)
						.transform(new PhotoUtils.CircleTransform(this))
						.into(icon);
				sslClient.setReadFlag(56);
				SendUtils.sendXml(sslClient,ImageUtils.image2byte(file));
			}
		}else {
			Uri uri = intent.getData();
			if (uri != null){
				filePath = FileUtil.getPath(this,uri);
				if (!TextUtils.isEmpty(filePath)){
					icon.setImageBitmap(BitmapUtil.getBmByFilePath(filePath));
					sslClient.setReadFlag(56);
					SendUtils.sendXml(sslClient,ImageUtils.image2byte(BitmapUtil.compressBm(filePath)));
				}
			}
		}
		
	}

	/**
	 * Runs on a background thread, so the flag 114 work is posted to the UI thread. Flag 56 parses
	 * the reply after its first 12 characters and caches the profile with the new icon URL; other
	 * flags are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void profPhoto(InfoBean ib) {
		if (ib.flag == 56) {
			HeadInfo hi = LoginParser.getHeadResult(ib.info.substring(12));
			if (hi != null) {
				um.setIcon(hi.iconurl);
				ACache.get(getApplicationContext()).put("user", um);
			}
		} else if (ib.flag == 114) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dl.hiddenLoading();
					// Result 101 carries one string joined by semicolons:
					// name;filePath;gender;signature;iconUrl, e.g. "Ann;;Female;hi;<url>" when no
					// photo was picked, since showSaveDialog set filePath to "".
					setResult(101,new Intent(ProfileEditActivity.this,GameFragment.class).putExtra("pro",name.getText().toString()+";"+filePath+";"+ sex.getText().toString()+";"+ signature.getText().toString()+";"+ um.icon));
					ProfileEditActivity.this.finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showSaveDialog();
			handled = true;
		}else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
