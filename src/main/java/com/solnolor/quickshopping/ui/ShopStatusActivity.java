/*
 * Shows the review state of a shop opening or claim application, passed in as a ClaimShopEntity,
 * and offers the next step for that state. initData reads the entity from the intent, and
 * updatStatus fills the texts and picks the buttons: review pending (0) and approved (1) show the
 * download button, refused (2) shows the reopen and claim buttons, whose labels depend on typeid.
 * Clicks go through onClick. The download button launches the merchant app if it is installed;
 * otherwise an AsyncTask downloads the package into the cache directory and hands it to the system
 * installer through a FileProvider URI. The other buttons open the open-shop or claim screens and
 * finish this one.
 */
package com.solnolor.quickshopping.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.entity.ClaimShopEntity;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.util.CommonUtil;
import com.solnolor.quickshopping.util.SystemUtil;
import com.solnolor.quickshopping.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShopStatusActivity extends ActionBarActivity implements
		View.OnClickListener {

	protected AppSession session = AppSession.getInstance();
	protected ReqFactory reqFactory = ReqFactory.getInstance();
	protected MyApplication application = MyApplication.getInstance();

	protected TextView tv_name;
	protected TextView tv_date;
	protected TextView tv_status;
	protected TextView tv_msg;
	protected TextView tv_phone;
	protected TextView tv_email;
	protected TextView tv_address;
	protected TextView tv_tip;
	protected TextView tv_tel;

	protected LinearLayout ll_top;
	protected RelativeLayout rl_tip;

	protected Button bt_ok;

	protected Button bt_open;

	protected Button bt_claim;

	private String title;
	/**
	 * Read from the "entity" serializable extra; every display and click path dereferences it, so
	 * the activity needs that extra.
	 */
	private ClaimShopEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application.addToApplicationActivityStack(this);

		setContentView(R.layout.act_shop_status);

		initView();

		initData();
	}

	protected void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_tel = (TextView) findViewById(R.id.tv_tel);

		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);

		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_open = (Button) findViewById(R.id.bt_open);
		bt_claim = (Button) findViewById(R.id.bt_claim);

		bt_ok.setOnClickListener(this);
		bt_open.setOnClickListener(this);
		bt_claim.setOnClickListener(this);
		tv_tel.setOnClickListener(this);

	}

	protected void initData() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ll_top.setVisibility(View.VISIBLE);
		// The top block is shown and the tip block hidden regardless of the entity.
		rl_tip.setVisibility(View.GONE);

		title = getIntent().getStringExtra("title");
		entity = (ClaimShopEntity) getIntent().getSerializableExtra(
				"entity");

		updatStatus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_ok:
			clickDownload();
			break;

		case R.id.bt_open:
			openClick();
			break;

		case R.id.bt_claim:
			claimClick();
			break;

		case R.id.tv_tel:
			clickTel();
			break;
		default:
			break;
		}

	}

	protected void clickTel() {
		CommonUtil.makeCall(this, tv_tel.getText().toString());
	}

	protected void openClick() {
		Intent intent = IntentFactory.newOpenShopActivity(this);
		// 重新开店: the form is filled from the refused opening
		if (entity.getTypeid() == 1) {
			intent.putExtra("auditStatus", entity.getAudit_status());
		}
		startActivity(intent);
		finish();
	}

	protected void claimClick() {
		// Only refused applications act here: typeid 1 opens a new claim form, while typeid 2
		// opens the claim detail for the same shop id and status; any other combination does
		// nothing.
		if (entity.getTypeid() == 1 && entity.getAudit_status() == 2) {
			// 认领店铺
			Intent intent = IntentFactory.newClaimShopActivity(this);
			startActivity(intent);
			finish();
		} else if (entity.getTypeid() == 2 && entity.getAudit_status() == 2) {
			Intent intent =IntentFactory.newClaimShopDetailActivity(this, entity.getShop_id(), entity.getAudit_status());
			startActivity(intent);
			finish();
		}
	}

	protected void updatStatus() {
		// Statuses 0 and 1 get the same buttons; a value outside 0 to 2 leaves every button as the
		// layout defines it.
		if (entity.getAudit_status() == 0) {
			bt_ok.setVisibility(View.VISIBLE);
			bt_open.setVisibility(View.GONE);
			bt_claim.setVisibility(View.GONE);
		} else if (entity.getAudit_status() == 1) {
			bt_ok.setVisibility(View.VISIBLE);
			bt_open.setVisibility(View.GONE);
			bt_claim.setVisibility(View.GONE);
		} else if (entity.getAudit_status() == 2) {
			bt_ok.setVisibility(View.GONE);
			bt_open.setVisibility(View.VISIBLE);
			bt_claim.setVisibility(View.VISIBLE);
		}

		tv_name.setText(String.format("店铺名称:%s", entity.getShop_name()));
		tv_date.setText(String.format("申请时间:%s", entity.getCreate_time()));
		// The status label is wrapped in red font markup, so for status 2 the word from getStatus
		// for a refusal is shown in red after the prefix.
		tv_status.setText(Html.fromHtml(String.format("审核状态:<font color='red'>%s</font>", getStatus(entity.getAudit_status()))));
		tv_msg.setText(String.format("审核回复:%s", entity.getAudit_msg()));

		// The button labels are rewritten only for refused applications; in every other case the
		// layout's own texts remain.
		if (entity.getTypeid() == 1 && entity.getAudit_status() == 2) {
			bt_open.setText("重新开店");
			bt_claim.setText("认领店铺");
		} else if (entity.getTypeid() == 2 && entity.getAudit_status() == 2) {
			bt_open.setText("立即开店");
			bt_claim.setText("重新认领");
		}

	}

	private String getStatus(int status) {
		if (status == 0) {
			return "审核中";
		} else if (status == 1) {
			return "审核通过";
		} else if (status == 2) {
			return "审核拒绝";
		} else {
			return "未知状态";
		}
	}

	protected void clickDownload() {
		// If the merchant app is already present it is launched rather than downloaded again.
		if (SystemUtil.isAppInstalled(this, "com.kuyu.sfdj.shop.ui")) {
			Intent LaunchIntent = getPackageManager()
					.getLaunchIntentForPackage("com.kuyu.sfdj.shop.ui");
			startActivity(LaunchIntent);
		}

		else {
			// The button is disabled and relabelled for the duration of the download; openFile
			// restores both, whether or not a file arrived.
			bt_ok.setEnabled(false);
			bt_ok.setText("正在下载请稍候...");
			DownloadFilesTask doFilesTask = new DownloadFilesTask();
			doFilesTask.execute("https://www.merchant-app.example/apk/merchant_shop.apk");
		}
	}

	/**
	 * doInBackground runs off the main thread while onPostExecute runs on it, which is why
	 * openFile can update the button directly.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Void, File> {
		protected File doInBackground(String... urls) {
			return downLoadFile(urls[0]);
		}

		protected void onPostExecute(File file) {
			openFile(file);
		}
	}

	protected void openFile(File f) {
		bt_ok.setText("下载商家版");
		bt_ok.setEnabled(true);
		// No file when the download failed: nothing goes to the installer.
		if (f == null) {
			ToastUtils.markText(this, "下载失败，请稍后重试");
			return;
		}
		Log.e("OpenFile", f.getName());
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// The package stays in the app's own storage; the installer reads it through the
		// manifest's FileProvider.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileProvider.getUriForFile(this, "com.solnolor.quickshopping.fileprovider", f),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	protected File downLoadFile(String httpUrl) {
		// The package is always written to the same name in the cache directory, so each download
		// overwrites the previous one.
		File tmpFile = getCacheDir();
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}

		final File file = new File(tmpFile, "merchant_shop.apk");
		try {
			URL url = new URL(httpUrl);
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				InputStream is = conn.getInputStream();

				FileOutputStream fos = new FileOutputStream(file);

				byte[] buf = new byte[256];
				conn.connect();
				double count = 0;
				if (conn.getResponseCode() >= 400) {
					Log.i("time", "time exceed");
				} else {
					// Copies 256 bytes at a time; a read that returns -1 at end of stream, or 0,
					// ends the copy.
					while (count <= 100) {
						if (is != null) {
							int numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}

						} else {
							break;
						}

					}
				}

				conn.disconnect();
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}
}
