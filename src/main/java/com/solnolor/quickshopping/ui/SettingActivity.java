/*
 * Builds the settings screen. onCreate registers the activity with the application, loads
 * preferences, wires the views in initView and then fills them in initData; initData must run
 * second because it reads the view fields and tips_mode_key. Row clicks pick a notification sound
 * mode, clear caches, open the feedback or about screens, or start an update check. The two
 * toggles go to onCheckedChanged, which saves each choice to AppSharedPreferences and applies it
 * at once to push registration or image downloading. The cache size label is computed by
 * getEnvironmentSize, both at start and after each clear.
 */
package com.solnolor.quickshopping.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solnolor.quickshopping.app.AppSession;
import com.solnolor.quickshopping.app.AppSharedPreferences;
import com.solnolor.quickshopping.app.MyApplication;
import com.solnolor.quickshopping.req.ReqFactory;
import com.solnolor.quickshopping.util.DataCleanManager;
import com.solnolor.quickshopping.util.NetState;
import com.solnolor.quickshopping.util.ToastUtils;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * 设置页面
 */
public class SettingActivity extends ActionBarActivity implements
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Read only to check login when push notifications are switched back on.
	 */
	protected AppSession session = AppSession.getInstance();
	protected MyApplication app;
	protected ReqFactory reqFactory;
	protected RelativeLayout rl_music;
	protected RelativeLayout rl_about;
	protected RelativeLayout rl_feedback;
	protected RelativeLayout rl_update;
	protected RelativeLayout rl_memory;
	/**
	 * Sound mode labels, indexed from 0, while the saved mode is 1-based.
	 */
	protected String[] tips_mode_key;
	protected AppSharedPreferences mAppSharedPreferences;
	protected ToggleButton tb_tip;
	protected ToggleButton tb_switch;
	protected TextView tv_music;
	protected TextView tv_memory;
	protected TextView tv_version;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String sdCacheDir = Environment.getExternalStorageDirectory()
			.toString() + "/Android/data/com.solnolor.quickshopping/cache";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);

		app = MyApplication.getInstance();
		app.addToApplicationActivityStack(this);
		mAppSharedPreferences = new AppSharedPreferences(this);
		initView();
		initData();
	}

	protected void initView() {

		tb_tip = (ToggleButton) findViewById(R.id.tb_tip);
		tb_switch = (ToggleButton) findViewById(R.id.tb_switch);
		rl_music = (RelativeLayout) findViewById(R.id.rl_music);
		rl_memory = (RelativeLayout) findViewById(R.id.rl_memory);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		tv_music = (TextView) findViewById(R.id.tv_music);
		tv_memory = (TextView) findViewById(R.id.tv_memory);
		tv_version = (TextView) findViewById(R.id.tv_version);
		// Must be loaded before initData indexes it with the saved mode.
		tips_mode_key = this.getResources().getStringArray(
				R.array.setting_tips_mode_key);

		rl_music.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				musicClick();
			}
		});
		rl_memory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				memoryClick();
			}
		});
		rl_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedbackClick();
			}
		});

		rl_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateClick();
			}
		});
		rl_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aboutClick();
			}
		});
	}

	// 通知消息方式
	protected void musicClick() {
		new AlertDialog.Builder(this).setTitle("选择提示音效方式")
				.setItems(tips_mode_key, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_music.setText(tips_mode_key[which]);
						// Stored 1-based, so the first label (which = 0) saves 1. initData
						// subtracts 1 when reading it back.
						mAppSharedPreferences.save_musicMode(which + 1);
					}
				}).show();
	}

	// 清理缓存
	protected void memoryClick() {

		/* 清空本地缓存 */
		imageLoader.clearDiscCache();
		/* 清空内存缓存数据 */
		DataCleanManager
				.cleanCustomCache("/data/data/" + getPackageName() + "/cache");
		// Internal cache and files are deleted, but databases and shared_prefs are kept.
		// getEnvironmentSize still counts those two, so the size shown after clearing can stay
		// above zero.
		DataCleanManager
				.cleanCustomCache("/data/data/" + getPackageName() + "/files");

		/* 清空SDCard缓存 */
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// This folder is cleaned only when external storage is mounted. The two Android/data
			// paths below are cleaned whatever the storage state.
			DataCleanManager
					.cleanCustomCache("/storage/sdcard0/10fen/Portrait/");
		}
		DataCleanManager.cleanCustomCache(Environment
				.getExternalStorageDirectory()
				+ "/Android/data/"
				+ getPackageName() + "/files");
		DataCleanManager.cleanCustomCache(Environment
				.getExternalStorageDirectory()
				+ "/Android/data/"
				+ getPackageName() + "/cache");
		// Recomputed after the deletes so the label shows what remains, not the size before
		// clearing.
		long environmentSize = getEnvironmentSize();
		String cacheSize = DataCleanManager.getFormatSize(environmentSize);
		tv_memory.setText(cacheSize);

		ToastUtils.markText(this, "已清空缓存", Toast.LENGTH_SHORT);
	}

	// 意见反馈
	protected void feedbackClick() {
		Intent feedbackActivity = IntentFactory.newFeedbackActivity(this);
		startActivity(feedbackActivity);
	}

	// 版本升级
	protected void updateClick() {
		UmengUpdateAgent.setDefault();

		// The listener is attached before forceUpdate so this manual check reports into the switch
		// below. A status other than 0 to 3 matches no case and gives the user no feedback.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
							updateInfo);
					break;
				case 1: // has no update
					ToastUtils.markText(SettingActivity.this, "当前应用已经是最新版本了",
							Toast.LENGTH_SHORT);
					break;
				case 2: // none wifi
					// Without wifi, the update dialog opens only from this dialog's confirm
					// button.
					final ConfirmDialog confirm = new ConfirmDialog(
							SettingActivity.this);
					confirm.setMsg("没有wifi连接，你确认要现在下载更新吗？");
					confirm.setOkListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							UmengUpdateAgent.showUpdateDialog(
									SettingActivity.this, updateInfo);
						}
					});
					confirm.show();
					break;
				case 3: // time out
					ToastUtils.markText(SettingActivity.this, "未检查到新版本,稍候再试",
							Toast.LENGTH_SHORT);
					break;
				}
			}
		});

		// Starts the check; its result arrives later through the listener set above.
		UmengUpdateAgent.forceUpdate(this);
	}

	// 关于
	protected void aboutClick() {
		Intent aboutActivity = IntentFactory.newAboutActivity(this);
		startActivity(aboutActivity);
	}

	protected void initData() {
		// The up arrow shown here is handled in onOptionsItemSelected, which finishes the
		// activity.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		long environmentSize = getEnvironmentSize();
		String cacheSize = DataCleanManager.getFormatSize(environmentSize);
		tv_memory.setText(cacheSize);
		tv_version.setText(getVersionName());
		int musicMode = mAppSharedPreferences.get_musicMode();
		// Converts the 1-based saved mode to an index: a stored 2 becomes 1, the second label. The
		// stored value must lie between 1 and the array length, or the lookup below goes out of
		// range.
		musicMode = musicMode - 1;
		// Both toggles are restored before their listeners are attached below. Restoring saved
		// state therefore does not fire onCheckedChanged, which would save the value again and
		// redo push registration.
		tb_tip.setChecked(mAppSharedPreferences.get_tipMode());
		tb_switch.setChecked(mAppSharedPreferences.get_imageMode());
		tv_music.setText(tips_mode_key[musicMode]);

		tb_tip.setOnCheckedChangeListener(SettingActivity.this);
		tb_switch.setOnCheckedChangeListener(SettingActivity.this);
	}

	/**
	 * Returns versionName, or an empty string if the package lookup throws.
	 */
	private String getVersionName() {
		String versionName = "";
		String pkName = "";
		try {
			pkName = this.getPackageName();
			versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;

		} catch (Exception e) {
		}
		return versionName;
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

		// Returns true for every item, including ids this switch does not handle.
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One listener serves both toggles, so the view id picks the branch.
		switch (buttonView.getId()) {
		case R.id.tb_tip:

			// Checking calls pushManagerInite and registers the client id again for a logged-in user,
			// as a log-in does. Unchecking removes the client id, as Home does with the switch off,
			// only when the push SDK instance exists and reports push as on.
			if (isChecked) {
				app.pushManagerInite();
				if (session.isLogin()) {
					app.pushAddClientId();
				}
			} else {
				if (PushManager.getInstance() != null
						&& PushManager.getInstance().isPushTurnedOn(
								this.getApplicationContext()))
					app.pushDeleteClientId();
			}
			// Saved after the push change in both branches, so the stored flag always matches the
			// toggle's last state.
			mAppSharedPreferences.save_tipMode(isChecked);
			break;
		case R.id.tb_switch:
			mAppSharedPreferences.save_imageModee(isChecked);

			// On wifi, network downloads are always allowed. Off wifi, they are denied exactly
			// when the toggle is checked: checked on mobile data calls denyNetworkDownloads(true).
			// The rule is applied only at toggle time, not again when the connection changes.
			boolean wifi = NetState.isWifi(this);
			if (wifi) {
				ImageLoader.getInstance().denyNetworkDownloads(false);
			} else {
				ImageLoader.getInstance().denyNetworkDownloads(isChecked);
			}
			break;
		default:
			break;
		}
	}

	private long getEnvironmentSize() {
		// Totals the app's internal databases, cache, files and shared_prefs folders, then the
		// external folders. getFormatSize turns this total into the label text.
		long environmentSize = 0;
		// result not counted: the same folder is added below as /cache
		DataCleanManager.getFolderSize(this.getCacheDir());
		environmentSize += DataCleanManager.getFolderSize(new File("/data/data/"
				+ getPackageName() + "/databases"));
		environmentSize += DataCleanManager.getFolderSize(new File("/data/data/"
				+ getPackageName() + "/cache"));
		environmentSize += DataCleanManager.getFolderSize(new File("/data/data/"
				+ getPackageName() + "/files"));
		environmentSize += DataCleanManager.getFolderSize(new File("/data/data/"
				+ getPackageName() + "/shared_prefs"));

		/* SDCard缓存大小 */
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Counted only when external storage is mounted, the same condition memoryClick uses
			// to clean this folder.
			environmentSize += DataCleanManager.getFolderSize(new File(
					"/storage/sdcard0/10fen/Portrait/"));
		}

		// The external Android/data folders are added whatever the storage state. They match the
		// two paths memoryClick always cleans.
		environmentSize += DataCleanManager.getFolderSize(new File(Environment
				.getExternalStorageDirectory()
				+ "/Android/data/"
				+ getPackageName() + "/files"));
		environmentSize += DataCleanManager.getFolderSize(new File(Environment
				.getExternalStorageDirectory()
				+ "/Android/data/"
				+ getPackageName() + "/cache"));
		return environmentSize;
	}
}
