/*
 * Lets the user attach up to three screenshots and a text summary to a task and send them as one
 * multipart POST. The task arrives as a serialized intent extra, and its diagram URLs fill three
 * sample views that open a full-size viewer when tapped. Tapping a screenshot slot opens
 * ImgSelectDialog, which posts the chosen source and slot number to handler. Handler starts the
 * camera or gallery, and onActivityResult decodes the result, keeps it in bitmaps by slot and
 * shows it. Commit shows a progress dialog and queues the request under TASKSUBMIT; every callback
 * path except an unknown result code hides the dialog, and onDestroy cancels by that tag.
 */
package com.evralix.kk.task;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evralix.kk.MyApplication;
import com.evralix.kk.R;
import com.evralix.kk.base.BaseActivity;
import com.evralix.kk.base.MultipartEntity;
import com.evralix.kk.base.MultipartRequest;
import com.evralix.kk.util.AndroidUtil;
import com.evralix.kk.util.FvcRequestUtils;
import com.evralix.kk.util.JSONUtil;
import com.evralix.kk.util.SharePreUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskSpecialSubmitActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView img1, img2, img3;
	private Button btnCommit;
	private EditText etNumber;
	private BorderANImageView sample1, sample2, sample3;
	private TaskNewInfo info;
	private SharedPreferences mShare;
	private TextView tvTitle;
	private ImageButton btnBack;
	/**
	 * Keys are slot numbers 1, 2 and 3; a new pick for a slot replaces the earlier bitmap, and
	 * only slots with a non-null entry are uploaded.
	 */
	private Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	/**
	 * Request tag shared by the queueing call in uploadScreenshot and the cancel in onDestroy.
	 */
	private final String TASKSUBMIT = "Task_submit";
	/**
	 * Slot waiting for a picker result, written before a picker starts and read in
	 * onActivityResult; being static, it is shared by every instance of this activity.
	 */
	private static int SelectedImg = 0;
	private static final int CODE_GALLERY_REQUEST = 0xa0;
	private static final int CODE_CAMERA_REQUEST = 0xa1;
	/**
	 * The camera writes to this fixed file at the storage root, so each capture overwrites the
	 * previous one.
	 */
	private static final String IMAGE_FILE_NAME = "head_image.jpg";
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	/**
	 * Besides showing progress, this dialog blocks repeat submits: onClick skips the upload while
	 * it is showing.
	 */
	private AlertDialog progressDialog;

	private ImgSelectDialog imgSelectDialog;
	public static final int PROGRESS_TYPE_LOGIN = 3;
	public static final int PROGRESS_TYPE_PAYMENT = 4;
	public static final int PROGRESS_TYPE_WAITING = 5;
	private TextView tvProgressInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_task_special_submit);
		// The task extra must be present, since initView and onClick call getDiagram on it without
		// a null check.
		info = (TaskNewInfo) getIntent().getSerializableExtra("info");
		initView();
	}

	private void initView() {

		img1 = (ImageView) findViewById(R.id.img_ss_1);
		img2 = (ImageView) findViewById(R.id.img_ss_2);
		img3 = (ImageView) findViewById(R.id.img_ss_3);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		sample1 = (BorderANImageView) findViewById(R.id.iv_sample1);
		sample2 = (BorderANImageView) findViewById(R.id.iv_sample2);
		sample3 = (BorderANImageView) findViewById(R.id.iv_sample3);
		sample1.setOnClickListener(this);
		sample2.setOnClickListener(this);
		sample3.setOnClickListener(this);
		// The diagram list may hold fewer than three URLs; a sample is loaded only when its index
		// exists and the URL is non-empty, otherwise the view keeps its layout default.
		if (info.getDiagram().size() != 0 && info.getDiagram().get(0) != null
				&& !"".equals(info.getDiagram().get(0))) {
			sample1.setImageUrl(info.getDiagram().get(0), MyApplication
					.getInstance().getVolleyImageLoader());
		}
		if (info.getDiagram().size() >= 2 && info.getDiagram().get(1) != null
				&& !"".equals(info.getDiagram().get(1))) {
			sample2.setImageUrl(info.getDiagram().get(1), MyApplication
					.getInstance().getVolleyImageLoader());
		}
		if (info.getDiagram().size() >= 3 && info.getDiagram().get(2) != null
				&& !"".equals(info.getDiagram().get(2))) {
			sample3.setImageUrl(info.getDiagram().get(2), MyApplication
					.getInstance().getVolleyImageLoader());
		}

		btnCommit = (Button) findViewById(R.id.btn_commit);
		btnCommit.setOnClickListener(this);
		etNumber = (EditText) findViewById(R.id.et_number);
		tvTitle = (TextView) findViewById(R.id.tv_page_title);
		tvTitle.setText("提交任务");
		btnBack = (ImageButton) findViewById(R.id.btn_page_back);
		btnBack.setOnClickListener(this);
		btnBack.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_page_back:
			finish();
			break;
		case R.id.btn_commit:
			if (progressDialog != null && progressDialog.isShowing()) {
				break; // an upload is already on its way
			}
			// The dialog is shown before the request is queued, so the isShowing check above
			// rejects further taps until a callback hides it.
			showProgressBar(PROGRESS_TYPE_WAITING);
			uploadScreenshot();
			break;
		case R.id.img_ss_1:
			// The slot number goes into ImgSelectDialog and comes back to handler as msg.obj.
			pickPhotoAction(1);
			break;
		case R.id.img_ss_2:
			pickPhotoAction(2);
			break;
		case R.id.img_ss_3:
			pickPhotoAction(3);
			break;
		// Same checks as in initView, so tapping a sample with no URL does nothing.
		case R.id.iv_sample1:
			if (info.getDiagram().size() > 0
					&& info.getDiagram().get(0) != null
					&& !"".equals(info.getDiagram().get(0))) {
				Intent intent = new Intent(TaskSpecialSubmitActivity.this,
						ImageGeneralTaskActivity.class);
				intent.putExtra("url_to_load", info.getDiagram().get(0));
				intent.putExtra("TagImg", "NewTask");
				startActivity(intent);
			}
			break;
		case R.id.iv_sample2:
			if (info.getDiagram().size() > 1
					&& info.getDiagram().get(1) != null
					&& !"".equals(info.getDiagram().get(1))) {
				Intent intent = new Intent(TaskSpecialSubmitActivity.this,
						ImageGeneralTaskActivity.class);
				intent.putExtra("url_to_load", info.getDiagram().get(1));
				intent.putExtra("TagImg", "NewTask");
				startActivity(intent);
			}
			break;
		case R.id.iv_sample3:
			if (info.getDiagram().size() > 2
					&& info.getDiagram().get(2) != null
					&& !"".equals(info.getDiagram().get(2))) {
				Intent intent = new Intent(TaskSpecialSubmitActivity.this,
						ImageGeneralTaskActivity.class);
				intent.putExtra("url_to_load", info.getDiagram().get(2));
				intent.putExtra("TagImg", "NewTask");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the choice from ImgSelectDialog; msg.obj carries the slot as an Integer, and a
	 * message with a null obj is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ImgSelectDialog.CLICKPHOTO: // take a photo with the camera
				if (msg.obj != null) {
					// The camera path needs mounted storage because the capture is written to a
					// file on it; the gallery path has no such check.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {// 判断sdcard是否插入
						choseHeadImageFromCamerCapture((Integer) msg.obj);
					} else {
						Toast.makeText(TaskSpecialSubmitActivity.this,
								"没有SD卡", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case ImgSelectDialog.CLICKALUMB: // pick from the gallery
				if (msg.obj != null) {
					choseHeadImageFromGallery((Integer) msg.obj);
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 调用图库
	 */
	private void choseHeadImageFromGallery(int selectedImg) {
		SelectedImg = selectedImg;
		try {
			Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT,
					null);

			// 设置文件类型
			intentFromGallery.setType("image/*");
			// The result is read through data.getData() in onActivityResult, not through this
			// extra.
			intentFromGallery.putExtra("return-data", true);
			startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(TaskSpecialSubmitActivity.this, "系统中没有安装有相册应用",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 调用相机拍照
	 */
	private void choseHeadImageFromCamerCapture(int selectedImg) {
		SelectedImg = selectedImg;
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}
		startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);

	}

	/**
	 * True only for the MEDIA_MOUNTED state, so storage mounted read-only also counts as absent.
	 */
	public static boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel from either picker only shows a toast and skips super.onActivityResult.
		if (resultCode == RESULT_CANCELED) {
			Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();

		} else {
			switch (requestCode) {

			case CODE_GALLERY_REQUEST:
				Uri uri = data.getData();

				Log.e("==PicUri==", "Uri***" + (uri == null));
				Bitmap bitmapG = decodeBitmapStream(uri);
				// Any slot other than 1 to 3, such as the initial 0, leaves the bitmap unstored
				// and not shown.
				if (SelectedImg == 1) {
					bitmaps.put(SelectedImg, bitmapG);
					img1.setImageBitmap(bitmapG);
				} else if (SelectedImg == 2) {
					bitmaps.put(SelectedImg, bitmapG);
					img2.setImageBitmap(bitmapG);
				} else if (SelectedImg == 3) {
					bitmaps.put(SelectedImg, bitmapG);
					img3.setImageBitmap(bitmapG);
				}
				break;

			case CODE_CAMERA_REQUEST:

				// The camera result ignores the returned intent and rereads the file that was
				// passed as EXTRA_OUTPUT.
				File tempFile = new File(
						Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME);
				Uri tmpUri = Uri.fromFile(tempFile);
				Bitmap bitmap = decodeBitmapStream(tmpUri);

				if (SelectedImg == 1) {
					bitmaps.put(SelectedImg, bitmap);
					img1.setImageBitmap(bitmap);
				} else if (SelectedImg == 2) {
					bitmaps.put(SelectedImg, bitmap);
					img2.setImageBitmap(bitmap);
				} else if (SelectedImg == 3) {
					bitmaps.put(SelectedImg, bitmap);
					img3.setImageBitmap(bitmap);
				}

				// Only camera captures are copied to the gallery, through AndroidUtil; gallery
				// picks are not.
				AndroidUtil.saveImageToGallery(this, bitmap);

			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	private void pickPhotoAction(int selectedImg) {
		// A new dialog is built on each tap; this local variable is separate from the
		// imgSelectDialog field, which is not assigned here.
		ImgSelectDialog imgSelectDialog = new ImgSelectDialog(this,
				handler, selectedImg);
		imgSelectDialog.show();
	}

	/**
	 * 直接通过URI解析图片
	 */
	private Bitmap decodeBitmapStream(Uri uri) {
		// Decodes in two passes: the first reads only the bounds to pick a sample size, the second
		// decodes pixels from a freshly opened stream. For a 3000-pixel-wide image on a
		// 1080-pixel-wide screen, integer division gives scale 2, so the bitmap is about 1500
		// wide; images no wider than the screen keep scale 1. An IOException leaves the result
		// null.
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			Display display = getWindowManager().getDefaultDisplay();
			int windowWidth = display.getWidth();// 获取屏幕宽度
			int scale = 1;
			if (opts.outWidth > windowWidth) {
				scale = opts.outWidth / windowWidth;// 缩放比例
			}
			opts.inJustDecodeBounds = false;
			// BitmapFactory rounds inSampleSize down to a power of two, so a computed scale of 3
			// decodes like 2.
			opts.inSampleSize = scale;// 设置缩放的比例
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
		} catch (IOException e) {
		}

		return bitmap;
	}

	private void uploadScreenshot() {
		// Volley runs these callbacks on the main thread, so they can touch views and the dialog
		// directly.
		MultipartRequest postRequest = new MultipartRequest(
				FvcRequestUtils.URL_BASE_SHARE,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("==onResponse==", s);
						try {
							JSONObject object = new JSONObject(s);
							int result = JSONUtil.getInt(object, "result");
							// Each known result code (0 to 5) closes the progress dialog, as do an
							// unparsable body and a network error; any other code leaves it showing.
							if (result == 0) {
								hideProgressBar();
								Toast.makeText(TaskSpecialSubmitActivity.this,
										"提交成功", Toast.LENGTH_SHORT).show();

								Intent intent = new Intent(
										TaskSpecialSubmitActivity.this,
										TaskSpecialMineActivity.class);
								intent.putExtra("type_from", TaskSpecialMineActivity.FORMTASK);
								startActivity(intent);

								// Saves the submit time under the task id through SharePreUtil:
								// task 42 submitted at 1700000000000 ms stores key "42" with the
								// list [{"42": "1700000000000"}].
								long timeStatus = System.currentTimeMillis();
								Map<String, String> map = new HashMap<String, String>();
								map.put(String.valueOf(info.getId()),
										String.valueOf(timeStatus));
								ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
								list.add(map);
								SharePreUtil.saveList(gPref,
										String.valueOf(info.getId()), list);
								// Finishing after starting the list activity drops this form from
								// the back stack.
								finish();
							} else if (result == 1) {
								hideProgressBar();
								Toast.makeText(TaskSpecialSubmitActivity.this,
										"上传失败,请将数据填写完整", Toast.LENGTH_SHORT).show();
							} else if (result == 2) {
								hideProgressBar();
								Toast.makeText(TaskSpecialSubmitActivity.this,
										"用户不存在", Toast.LENGTH_SHORT).show();
							} else if (result == 3) {
								hideProgressBar();
								Toast.makeText(TaskSpecialSubmitActivity.this,
										"任务不存在", Toast.LENGTH_SHORT).show();
							} else if (result == 4) {
								hideProgressBar();
								Toast.makeText(TaskSpecialSubmitActivity.this,
										"请不要重复提交", Toast.LENGTH_SHORT).show();
							} else if (result == 5) {
								hideProgressBar();
								Toast.makeText(TaskSpecialSubmitActivity.this,
										"今日次数已用完,请明日再来", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							hideProgressBar();
							Toast.makeText(TaskSpecialSubmitActivity.this,
									"数据错误", Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("==submit==", "error==");
						hideProgressBar();
						Toast.makeText(TaskSpecialSubmitActivity.this,
								"网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
		MultipartEntity entity = postRequest.getMultiPartEntity();

		// gPref comes from BaseActivity; a missing key yields an empty string, which is still sent
		// as a part.
		String strOpenId = gPref.getString("wechat_open_id", "");
		String channel = AndroidUtil.getUmengChannel(MyApplication.getInstance());
		String userId = gPref.getString("device_tag", "");
		// An empty summary box sends an empty string; nothing here checks that fields are filled
		// in.
		String summary = String.valueOf(etNumber.getText());
		String token = gPref.getString("wechat_access_token", "");
		entity.addStringPart("cmd", "submit_task_apply");
		entity.addStringPart("wx_open_id", strOpenId);
		entity.addStringPart("task_id", String.valueOf(info.getId()));
		entity.addStringPart("summary", summary);
		entity.addStringPart("channel", channel);
		entity.addStringPart("user_id", userId);
		entity.addStringPart("token", token);
		entity.addStringPart("package_name", AndroidUtil.getPackageName(MyApplication.getInstance()));
		entity.addStringPart("random", Long.toString(System.currentTimeMillis()));
		entity.addStringPart("channel", AndroidUtil.getUmengChannel(MyApplication.getInstance()));
		entity.addStringPart("app_version", Integer.toString(AndroidUtil.getVersion(MyApplication.getInstance())));
		// Part names follow slot numbers, so filling only slot 3 sends a single part named file3.
		if (bitmaps.get(1) != null) {
			entity.addBinaryPart("file1", bitmapToBytes(bitmaps.get(1)));
		}
		if (bitmaps.get(2) != null) {
			entity.addBinaryPart("file2", bitmapToBytes(bitmaps.get(2)));
		}
		if (bitmaps.get(3) != null) {
			entity.addBinaryPart("file3", bitmapToBytes(bitmaps.get(3)));
		}
		// Volley adds timeout times multiplier to the timeout after each retry, so with 1.0 the
		// timeout doubles: 60, 120, 240 and 480 seconds over the four attempts.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
				3, 1.0f));
		MyApplication.getInstance().addToRequestQueue(postRequest, TASKSUBMIT);
	}

	public byte[] bitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 JPEG keeps full detail, so the bytes can be large even after the sampling in
		// decodeBitmapStream; bm must be non-null, as the callers check.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A cancelled Volley request delivers neither callback, so no toast, dialog or activity
		// start follows once this activity is gone.
		MyApplication.getInstance().cancelPendingRequests(TASKSUBMIT);
	}
	/**
	 * A new dialog is built on each call and replaces the progressDialog reference.
	 */
	private void showProgressBar(int type) {

		View progressView = LayoutInflater.from(this).inflate(
				R.layout.layout_dialog_progressbar, null);
		tvProgressInfo = (TextView) progressView
				.findViewById(R.id.tv_progress_info);
		if (type == PROGRESS_TYPE_LOGIN) {
			tvProgressInfo.setText("登录中,请稍候");
		} else if (type == PROGRESS_TYPE_PAYMENT) {
			tvProgressInfo.setText("调起支付");
		} else if (type == PROGRESS_TYPE_WAITING) {
			tvProgressInfo.setText("请稍侯");
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		progressDialog = builder.create();
		progressDialog.show();
		// The inflated view replaces the dialog's default content; the window attributes below are
		// set after show.
		progressDialog.getWindow().setContentView(progressView);
		WindowManager.LayoutParams lp = progressDialog.getWindow()
				.getAttributes();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		lp.gravity = Gravity.CENTER;
		// The cast applies to density before the multiply, so a density of 2.75 becomes 2 and the
		// width is 520 px.
		lp.width = (int) dm.density * 260;
		progressDialog.getWindow().setAttributes(lp);
	}

	private void hideProgressBar() {
		// Dismissing keeps the reference, so the isShowing check in onClick lets the next commit
		// through.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
