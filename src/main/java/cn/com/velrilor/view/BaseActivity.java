/*
 * Base for activities that colours the status bar, gives subclasses the application context and
 * the activity itself, and closes any open progress dialog and snackbar when the activity pauses.
 */
package cn.com.velrilor.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.com.velrilor.LCApplication;
import cn.com.velrilor.R;
import cn.com.velrilor.util.DialogUtil;
import cn.com.velrilor.util.SnackbarUtil;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * 共用元件
	 */
	protected Context context;
	protected Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//狀態列背景色
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.background_status));
		super.onCreate(savedInstanceState);
		//共用元件
		context = LCApplication.getInstance().getContext();
		activity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		//關閉等待畫面
		DialogUtil.dismiss();
		//關閉訊息
		SnackbarUtil.dismiss();
	}

	/**
	 * 取得view
	 */
	public abstract View getViewRoot();
}
