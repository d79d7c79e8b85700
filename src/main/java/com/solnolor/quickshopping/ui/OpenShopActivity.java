/*
 * Shows a form for applying to open a shop and sends it to the server. onCreate binds the views,
 * then initData marks the required labels and asks the server for shop types to fill the spinner.
 * When the activity is started with extra auditStatus 2, the earlier application is loaded once
 * those types arrive, and the form is refilled from it. The shop photo comes from the gallery or
 * the camera and goes through the system crop activity; the decoded result is kept in bmp.
 * Submitting validates the fields and posts the application; on success it fetches the claim info
 * and shows a confirmation dialog that leads to the shop status screen.
 */
package com.solnolor.quickshopping.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.solnolor.quickshopping.R;
import com.solnolor.quickshopping.adapter.IViewBinder;
import com.solnolor.quickshopping.adapter.ShopTypeAdapter;
import com.solnolor.quickshopping.app.AppController;
import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.ClaimShopEntity;
import com.solnolor.quickshopping.entity.ShopDetailEntity;
import com.solnolor.quickshopping.entity.ShopTypeEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.req.Request;
import com.solnolor.quickshopping.rsp.ClaimShopInfoRsp;
import com.solnolor.quickshopping.rsp.Rsp;
import com.solnolor.quickshopping.rsp.ShopTypeRsp;
import com.solnolor.quickshopping.util.FileUtil;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.solnolor.quickshopping.util.ImageUtils;
import com.solnolor.quickshopping.util.StringUtils;
import com.solnolor.quickshopping.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements IViewBinder so that ShopTypeAdapter calls back setViewValue to draw each spinner row.
 */
@SuppressWarnings("deprecation")
public class OpenShopActivity extends ActionBarActivity implements IViewBinder<ShopTypeEntity> {

	/**
	 * Label views; initData gives each one a red asterisk to mark the field as required.
	 */
	protected TextView tv_name;
	protected TextView tv_address;
	protected TextView tv_type;
	protected TextView tv_pay;
	protected TextView tv_image;
	protected TextView tv_person_name;
	protected TextView tv_phone;

	/**
	 * Input views; checkInput and okClick read them, and updateOpenShopInfo writes them when an
	 * earlier application is refilled.
	 */
	protected EditText et_name;
	protected EditText et_address;
	protected EditText et_person_name;
	protected EditText et_phone;
	protected Spinner sp_type;
	/**
	 * The checked button maps to an order method through getPayType, and back to a button through
	 * getCheckBoxId.
	 */
	protected RadioGroup rg_type;
	protected ImageView iv_icon;
	protected CheckBox cb_accept;

	protected Button bt_upload;
	protected Button bt_ok;

	/**
	 * The session supplies the token that every request in this activity sends.
	 */
	protected AppSession session = AppSession.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	protected MyApplication application = MyApplication.getInstance();

	private ShopTypeAdapter adapter;
	/**
	 * Current shop photo. The crop result or the image loader sets it, checkInput requires it to
	 * be non-null, and okClick encodes it for upload.
	 */
	Bitmap bmp = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity on the application's activity stack.
		application.addToApplicationActivityStack(this);
		setContentView(R.layout.act_open_shop);

		// initView must run first, because initData writes into the labels and the spinner that it
		// looks up.
		initView();
		initData();
	}

	protected void initView() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_address = (EditText) findViewById(R.id.et_address);
		et_person_name = (EditText) findViewById(R.id.et_person_name);
		et_phone = (EditText) findViewById(R.id.et_phone);

		sp_type = (Spinner) findViewById(R.id.sp_type);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		cb_accept = (CheckBox) findViewById(R.id.cb_accept);
		bt_upload = (Button) findViewById(R.id.bt_upload);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_pay = (TextView) findViewById(R.id.tv_pay);

		tv_image = (TextView) findViewById(R.id.tv_image);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		bt_ok = (Button) findViewById(R.id.bt_ok);

		bt_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageClick();
			}
		});

		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				okClick();
			}

		});
	}

	protected void initData() {
		options = ImageOptionsFactory.newIconOptions();

		// add back arrow to toolbar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Each label becomes a red asterisk followed by the field name, substituted at %s.
		String txt = "<font color='#ff0000'>*</font>%s";

		tv_name.setText(Html.fromHtml(String.format(txt, "店铺名称")));
		tv_address.setText(Html.fromHtml(String.format(txt, "店铺地址")));
		tv_type.setText(Html.fromHtml(String.format(txt, "店铺类型")));
		tv_pay.setText(Html.fromHtml(String.format(txt, "接单方式")));
		tv_image.setText(Html.fromHtml(String.format(txt, "店铺图片")));
		tv_person_name.setText(Html.fromHtml(String.format(txt, "真实姓名")));
		tv_phone.setText(Html.fromHtml(String.format(txt, "手机号码")));

		// The adapter starts with an empty list, so the spinner has no selection until the
		// loadShopType response fills it.
		adapter = new ShopTypeAdapter(this, new ArrayList<ShopTypeEntity>(), this,
				R.layout.item_community_label);
		sp_type.setAdapter(adapter);

		loadShopType();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only home finishes the activity, but true is returned for every item, so no item is
		// passed on.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish(); // back button
			break;
		}
		return true;
	}

	/**
	 * Request codes that onActivityResult uses to tell gallery, crop and camera results apart.
	 */
	private static final int IMAGE_SELECT = 0;
	private static final int IMAGE_CROP = 1;

	/**
	 * Offers two sources: index 0 opens an openable image picker through ACTION_GET_CONTENT, and
	 * any other index starts the camera.
	 */
	protected void imageClick() {
		CharSequence[] items = { "相册", "相机" };
		new AlertDialog.Builder(this).setTitle("选择图片来源")
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							startActivityForResult(
									Intent.createChooser(intent, "选择图片"),
									IMAGE_SELECT);
						} else {
							startActionCamera();
						}
					}
				}).create().show();
	}

	/**
	 * FILE_SAVEPATH is computed once, when the class loads, from the external storage directory.
	 */
	private static final int IMAGE_SELECT_CAMERA = 12;
	// 图片保存目录
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/10fen/Portrait/";

	/**
	 * EXTRA_OUTPUT tells the camera where to write the picture. origUri remembers that location,
	 * so the camera result can be cropped. When storage is not mounted, the extra is null.
	 */
	private void startActionCamera() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
				getCameraTempFile());
		startActivityForResult(intentFromCapture, IMAGE_SELECT_CAMERA);
	}

	/**
	 * 临时的拍摄图片
	 */
	private Uri cropUri;
	/**
	 * Where the camera was asked to write; onActivityResult reads it when the camera result
	 * arrives.
	 */
	private Uri origUri;
	private File protraitFile;
	private String protraitPath;

	/**
	 * Builds FILE_SAVEPATH plus a fixed prefix, a timestamp with second resolution and ".jpg", so
	 * names are unique only to the second.
	 */
	private Uri getCameraTempFile() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			// The directory is created first so that the camera has somewhere to write the file.
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			// 照片命名
			String timeStamp = df.format(new Date());
			String cropFileName = "10fen_camera_" + timeStamp + ".jpg";
			// 拍摄图片的绝对路径
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);

			cropUri = Uri.fromFile(protraitFile);
			// origUri keeps the camera location even if cropUri is later reassigned by
			// getUploadTempFile.
			this.origUri = this.cropUri;
			return this.cropUri;
		} else {
			ToastUtils.markText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT);
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case IMAGE_SELECT:
			// 相册数据
			if (data.getData() == null) {
				ToastUtils.markText(this, "请选择一张店铺照片", Toast.LENGTH_SHORT);
				return;
			}
			startActionCrop(data.getData());// 选图后裁剪
			break;
		// For the camera, cropping of origUri starts first. Unless the returned intent is null,
		// control then falls into the crop handling below with that intent.
		case IMAGE_SELECT_CAMERA:
			// 相机数据
			// 通过一个uri地址来确定一个图片的裁剪
			startActionCrop(this.origUri);
			if (data == null || "".equals(data)) {
				return;
			}
			// falls through to the crop result handling
		case IMAGE_CROP:
			// The crop activity returns the cropped image's uri. It is decoded into bmp and shown,
			// and the previous bitmap is recycled first to free its pixel memory.
			try {
				if (data.getData() == null) {
					ToastUtils.markText(this, "请根据比例裁剪好照片",
							Toast.LENGTH_SHORT);
				} else {
					if (bmp != null) {
						bmp.recycle();
					}

					bmp = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(data.getData()));
					iv_icon.setImageBitmap(bmp);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 构造剪切图片用uri
	 * 
	 * @function:
	 * @param data
	 */
	private void startActionCrop(Uri data) {
		// The crop request uses the platform crop action; its result comes back as IMAGE_CROP.
		Intent intent = new Intent("com.android.camera.action.CROP", data);
		/*
		 * 此处最重要的代码 [android4.4及以上intent返回的ACTION是document类型 必须要将
		 * content类型转化为文件类型(坑穿透的一层)]
		 */
		if (Build.VERSION.SDK_INT >= 19) {
			String thePath = ImageUtils.getPathAboveKITKAT(this, data);
			File mFile = new File(thePath);
			Uri mUri = Uri.fromFile(mFile);
			intent.setDataAndType(mUri, "image/*");

		} else {
			intent.setDataAndType(data, "image/*");
		}

		intent.putExtra("crop", "true");// 设置可剪切
		intent.putExtra("scale", "false");// 取消放大
		// A 4:3 aspect matches the 600 by 450 output, so the crop box and the result keep the same
		// shape.
		intent.putExtra("aspectX", 4);// X方向上的比例
		intent.putExtra("aspectY", 3);// Y方向上的比例
		intent.putExtra("outputX", 600);// 裁剪区的宽
		intent.putExtra("outputY", 450);// 裁剪区的高
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());// 返回格式

		startActivityForResult(intent, IMAGE_CROP);
	}

	/**
	 * Names a crop file after the source image. The path is resolved from a non-standard uri first
	 * and, when that is empty, from a standard one. The extension comes from
	 * FileUtil.getFileFormat, or is "jpg" when that is empty. cropUri and protraitPath are
	 * overwritten.
	 */
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
			// 照片命名
			String timeStamp = df.format(new Date());

			// 文件类型获取
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

			// 如果是标准Uri
			if (StringUtils.isEmpty(thePath)) {
				thePath = ImageUtils.getAbsoluteImagePath(this, uri);
			}
			String ext = FileUtil.getFileFormat(thePath);
			ext = StringUtils.isEmpty(ext) ? "jpg" : ext;

			String cropFileName = "10fen_crop_" + timeStamp + "." + ext;
			this.protraitPath = FILE_SAVEPATH + cropFileName;
			this.protraitFile = new File(protraitPath);

			this.cropUri = Uri.fromFile(this.protraitFile);

			return this.cropUri;
		} else {
			ToastUtils.markText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT);
			return null;
		}
	}

	/**
	 * Runs only after checkInput passes, then gathers every field for openShop.
	 */
	protected void okClick() {
		boolean ck = checkInput();
		if (ck) {
			String token = session.getToken();
			String shop_name = et_name.getText().toString();
			String address = et_address.getText().toString();
			// The spinner position indexes the adapter list directly; checkInput has already
			// refused the form while no shop type is selected, as before loadShopType's are in.
			Integer cat_id = adapter
					.getItems()
					.get(sp_type.getSelectedItemPosition())
					.getCat_id();
			Integer order_method = getPayType();
			// The photo goes into the request as a string produced by ImageUtils.bitmapToString.
			String album_img = ImageUtils.bitmapToString(bmp);

			String realname = et_person_name.getText().toString();
			String mobilephone = et_phone.getText().toString();

			openShop(token, shop_name, address, cat_id, order_method,
					album_img, realname, mobilephone);
		}
	}

	/**
	 * Maps the checked radio button to an order method. When no button is checked (id -1), the
	 * default SHOP_SERVICE_TYPE_SHOW is kept.
	 */
	private int getPayType() {
		int i = ShopDetailEntity.SHOP_SERVICE_TYPE_SHOW;
		int id = rg_type.getCheckedRadioButtonId();
		if (R.id.rb_pay == id) {
			i = ShopDetailEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE;
		} else if (R.id.rb_phone == id) {
			i = ShopDetailEntity.SHOP_SERVICE_TYPE_ORDER_TEL;
		} else if (R.id.rb_info == id) {
			i = ShopDetailEntity.SHOP_SERVICE_TYPE_SHOW;
		}
		return i;
	}

	/**
	 * Checks in a fixed order and reports only the first failure, so the user sees one toast at a
	 * time. Spring's hasLength fails on null or empty text but accepts whitespace-only text.
	 */
	protected boolean checkInput() {
		boolean ck = false;

		String name = et_name.getText().toString();
		String addr = et_address.getText().toString();
		String personName = et_person_name.getText().toString();
		String phone = et_phone.getText().toString();

		if (!cb_accept.isChecked()) {
			ToastUtils.markText(this, "您未接受十分到家商家协议", Toast.LENGTH_SHORT);
		} else if (!org.springframework.util.StringUtils.hasLength(name)) {
			ToastUtils.markText(this, "请输入店铺名称", Toast.LENGTH_SHORT);
		} else if (!org.springframework.util.StringUtils.hasLength(addr)) {
			ToastUtils.markText(this, "请输入店铺地址", Toast.LENGTH_SHORT);
		} else if (sp_type.getSelectedItemPosition() < 0) {
			ToastUtils.markText(this, "请选择店铺类型", Toast.LENGTH_SHORT);
		} else if (bmp == null) {
			ToastUtils.markText(this, "请拍下店铺正面照", Toast.LENGTH_SHORT);
		} else if (!org.springframework.util.StringUtils.hasLength(personName)) {
			ToastUtils.markText(this, "请输入申请人真实姓名", Toast.LENGTH_SHORT);
		} else if (!org.springframework.util.StringUtils.hasLength(phone)) {
			ToastUtils.markText(this, "请输入申请人手机号码", Toast.LENGTH_SHORT);
		} else {
			// check ok
			ck = true;
		}

		return ck;
	}

	/**
	 * A successful reply chains into claimShopInfoRequest. A reply that is not a success shows its
	 * message. Network errors go to AppController's default error listener.
	 */
	protected void openShop(String token, String shop_name, String address,
			Integer cat_id, Integer order_method, String album_img,
			String realname, String mobilephone) {

		Request req = reqFactory.newOpenShopRequest(token, shop_name, address,
				cat_id, order_method, album_img, realname, mobilephone);
		Class responseClass = Rsp.class;
		Response.Listener<Rsp> onSuccess = new Response.Listener<Rsp>() {

			@Override
			public void onResponse(Rsp rsp) {
				if (rsp.isSuccess()) {
					claimShopInfoRequest();
				} else {
					ToastUtils.markText(OpenShopActivity.this,
							rsp.getResultMsg(), Toast.LENGTH_SHORT);
				}
			}
		};
		AppController.customRequest(this, req, responseClass,
				onSuccess, AppController.dErrorListener);
	}

	/**
	 * Fetches the claim info that showSuccess passes on to the shop status screen.
	 */
	protected void claimShopInfoRequest() {

		Request req = reqFactory.newClaimShopInfoRequest(session.getToken());
		Class responseClass = ClaimShopInfoRsp.class;
		Response.Listener<ClaimShopInfoRsp> onSuccess = new Response.Listener<ClaimShopInfoRsp>() {

			@Override
			public void onResponse(final ClaimShopInfoRsp rsp) {
				if (rsp.isSuccess()) {
					showSuccess(rsp);
				} else {
					ToastUtils.markText(OpenShopActivity.this,
							rsp.getResultMsg(), Toast.LENGTH_SHORT);
				}
			}

		};
		AppController.customRequest(this, req, responseClass,
				onSuccess, AppController.dErrorListener);
	}

	/**
	 * The OK button opens the status screen with the claim info and finishes this activity, so
	 * Back does not return to the submitted form.
	 */
	protected void showSuccess(final ClaimShopInfoRsp rsp) {
		OrangeStyleConfirmDialog mConfirmDialog = new OrangeStyleConfirmDialog(
				this);

		mConfirmDialog.setTitle("申请提交成功");
		mConfirmDialog.setMsg("开店申请已提交，请等待审核！");
		mConfirmDialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = IntentFactory.newShopStatusActivity(
						OpenShopActivity.this, "", rsp.getInfo());
				OpenShopActivity.this.startActivity(intent);
				OpenShopActivity.this.finish();
			}
		});

		mConfirmDialog.show();
	}

	/**
	 * Fills the spinner. The refill for auditStatus 2 waits until here because findItem needs the
	 * type list.
	 */
	protected void loadShopType() {
		Request req = reqFactory.newOpenShopCategoryRequest(session.getToken());
		Class responseClass = ShopTypeRsp.class;
		Response.Listener<ShopTypeRsp> onSuccess = new Response.Listener<ShopTypeRsp>() {

			@Override
			public void onResponse(final ShopTypeRsp rsp) {
				if (rsp.isSuccess()) {
					updateShopType(rsp.getList());
					// a refused opening (auditStatus 2) refills the form once the types it selects from are in
					if (getIntent().getIntExtra("auditStatus", -1) == 2) {
						loadOpenShopInfo();
					}
				} else {
					ToastUtils.markText(OpenShopActivity.this,
							rsp.getResultMsg(), Toast.LENGTH_SHORT);
				}
			}

		};
		AppController.customRequest(this, req, responseClass,
				onSuccess, AppController.dErrorListener);
	}

	/**
	 * Replaces the list contents, and the notify call makes the spinner redraw with them.
	 */
	protected void updateShopType(List<ShopTypeEntity> list) {
		adapter.clear();
		adapter.addItem(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends the same request as claimShopInfoRequest, but fills the form instead of showing the
	 * dialog. A null info leaves the form as it is.
	 */
	protected void loadOpenShopInfo() {
		Request req = reqFactory.newClaimShopInfoRequest(session.getToken());
		Class responseClass = ClaimShopInfoRsp.class;
		Response.Listener<ClaimShopInfoRsp> onSuccess = new Response.Listener<ClaimShopInfoRsp>() {

			@Override
			public void onResponse(final ClaimShopInfoRsp rsp) {
				if (rsp.isSuccess()) {
					if (rsp.getInfo() != null) {
						updateOpenShopInfo(rsp.getInfo());
					}
				} else {
					ToastUtils.markText(OpenShopActivity.this,
							rsp.getResultMsg(), Toast.LENGTH_SHORT);
				}
			}

		};
		AppController.customRequest(this, req, responseClass,
				onSuccess, AppController.dErrorListener);
	}

	/**
	 * Expects the adapter to hold the shop types already, or findItem falls back to position 0.
	 */
	protected void updateOpenShopInfo(ClaimShopEntity entity) {

		et_name.setText(entity.getShop_name());
		et_address.setText(entity.getAddress());
		int pos = findItem(entity);
		int cid = getCheckBoxId(entity.getOrder_method());

		sp_type.setSelection(pos);
		rg_type.check(cid);

		et_person_name.setText(entity.getRealname());
		et_phone.setText(entity.getMobilephone());

		String img = entity.getLogo_url();

		// The logo loads asynchronously. On completion bmp takes the loaded bitmap, so checkInput
		// passes without a new photo; a failed load leaves bmp unchanged.
		imageLoader.displayImage(img, iv_icon, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bm) {
				bmp = bm;
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}

		});

	}

	/**
	 * Inverse of getPayType: unmatched values select rb_info.
	 */
	private int getCheckBoxId(Integer order_method) {
		int i = R.id.rb_info;
		if (order_method == ShopDetailEntity.SHOP_SERVICE_TYPE_ORDER_ONLINE) {
			i = R.id.rb_pay;
		} else if (order_method == ShopDetailEntity.SHOP_SERVICE_TYPE_ORDER_TEL) {
			i = R.id.rb_phone;
		} else if (order_method == ShopDetailEntity.SHOP_SERVICE_TYPE_SHOW) {
			i = R.id.rb_info;
		}
		return i;
	}

	/**
	 * Linear search by cat_id. For items with cat_ids 3, 7 and 9, an entity with 7 gives 1, and
	 * one with 5 matches nothing and gives 0, the first type.
	 */
	private int findItem(ClaimShopEntity entity) {
		List<ShopTypeEntity> items = adapter.getItems();

		int i = 0;
		for (; i < items.size(); i++) {
			int itemCatId = items.get(i).getCat_id();
			int entityCatId = entity.getCat_id();
			// when current item equals entity.cat_id
			if (itemCatId == entityCatId) {
				return i;
			}

		}

		return 0;
	}

	// ---------- ViewBinder ----------
	@Override
	public boolean setViewValue(View view, ShopTypeEntity item, int position) {
		// Called by the adapter for each row; puts the category name into the row's tv_name.
		TextView tv = (TextView) view.findViewById(R.id.tv_name);
		tv.setText(item.getCat_name());

		return true;
	}
}
