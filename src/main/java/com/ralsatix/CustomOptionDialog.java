/*
 * Static factories build dialogs with the same theme, each from a layout resource or a given view.
 * Each factory applies the cancelable flag and an optional cancel listener, fills in texts and
 * wires buttons that dismiss the dialog before calling the caller's listener. Despite the show
 * prefix, every factory returns the dialog unshown, so the caller must call show().
 * registerListener lets a caller wire views by id in custom layouts.
 */
package com.ralsatix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CustomOptionDialog extends Dialog {
	public CustomOptionDialog(Context context) {
		super(context);
	}

	public CustomOptionDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 读取加载dialog，无触摸取消，无动作监听
	 */
	public static CustomOptionDialog showLoadingDialog(Context context) {
		// The dialog is not cancelable and has no cancel listener, so code must dismiss it.
		return showLoadingDialog(context, false, null);
	}

	/**
	 * 文字描述和确认按钮
	 */
	public static CustomOptionDialog showMessageDialog(Context context, String title, String describe,
			boolean cancelable, final OnClickListener positiveListener, OnCancelListener cancelListener) {
		// The theme is applied at construction, before any content is set.
		final CustomOptionDialog optionDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
		optionDialog.setCancelable(cancelable);
		if (cancelListener != null) {
			optionDialog.setOnCancelListener(cancelListener);
		}
		// The content must be set before findViewById, or the lookups below would find nothing.
		optionDialog.setContentView(R.layout.layout_custom_message_dialog);
		TextView tv_alert_title = optionDialog.findViewById(R.id.message_title);
		tv_alert_title.setText(title);

		TextView tv_alert_content = optionDialog.findViewById(R.id.message_text);
		tv_alert_content.setText(describe);

		Button btn_sure = optionDialog.findViewById(R.id.message_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissing happens first, then the listener gets the clicked button's view id as
				// its which argument, not a DialogInterface button constant.
				optionDialog.dismiss();
				if (positiveListener != null) {
					positiveListener.onClick(optionDialog, v.getId());
				}
			}
		});
		return optionDialog;
	}

	/**
	 * 读取加载dialog，可选触摸取消，可选动作监听
	 */
	public static CustomOptionDialog showLoadingDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		CustomOptionDialog loadingDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
		loadingDialog.setCancelable(cancelable);
		if (cancelListener != null) {
			loadingDialog.setOnCancelListener(cancelListener);
		}
		loadingDialog.setContentView(R.layout.layout_custom_loading_dialog);
		return loadingDialog;
	}

	/**
	 * 标题内容加确认取消
	 */
	public static CustomOptionDialog showContentConfirmDialog(Context context, String tipTitle, String tipContent,
			boolean cancelable, final OnClickListener sureListener, final OnClickListener quitListener,
			OnCancelListener cancelListener) {
		final CustomOptionDialog confirmDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
		confirmDialog.setCancelable(cancelable);
		if (cancelListener != null) {
			confirmDialog.setOnCancelListener(cancelListener);
		}
		confirmDialog.setContentView(R.layout.layout_custom_content_confirm_dialog);

		TextView tv_title = confirmDialog.findViewById(R.id.confirm_title);
		tv_title.setText(tipTitle);
		// The title is centered here regardless of the layout's own gravity.
		tv_title.setGravity(Gravity.CENTER);

		TextView tv_content = confirmDialog.findViewById(R.id.confirm_content);
		tv_content.setText(tipContent);

		Button btn_sure = confirmDialog.findViewById(R.id.confirm_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				if (sureListener != null) {
					sureListener.onClick(confirmDialog, v.getId());
				}
			}
		});

		Button btn_quit = confirmDialog.findViewById(R.id.confirm_quit);
		btn_quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Quit also dismisses and passes its own view id, so one listener can tell the two
				// buttons apart.
				confirmDialog.dismiss();
				if (quitListener != null) {
					quitListener.onClick(confirmDialog, v.getId());
				}
			}
		});
		return confirmDialog;
	}

	/**
	 * 以相应的布局文件默认形式显示
	 */
	public static CustomOptionDialog showDialog(Context context, int layoutResId, boolean cancelable,
			OnCancelListener listener) {
		// The caller looks up and wires views in this layout, for example through
		// registerListener.
		CustomOptionDialog dialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
		dialog.setCancelable(cancelable);
		if (listener != null) {
			dialog.setOnCancelListener(listener);
		}
		dialog.setContentView(layoutResId);
		return dialog;
	}

	/**
	 * 以传进的view布局对象输出
	 */
	public static CustomOptionDialog showDialog(Context context, View view, boolean cancelable,
			OnCancelListener listener) {
		CustomOptionDialog dialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
		dialog.setCancelable(cancelable);
		if (listener != null) {
			dialog.setOnCancelListener(listener);
		}

		dialog.setContentView(view);
		return dialog;
	}

	/**
	 * 自定义按钮功能
	 */
	public void registerListener(int[] identify, final OnClickListener[] clickListener) {
		if (identify != null && clickListener != null) {
			// Ids and listeners pair by index up to the shorter array, so 3 ids with 2 listeners
			// wire only the first 2. Each id must exist in the content view.
			for (int i = 0; i < Math.min(identify.length, clickListener.length); i++) {
				// The index is copied into a final local so the anonymous listener can capture it.
				final int index = i;
				findViewById(identify[i]).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dismiss();
						// A null entry still makes its view dismiss the dialog, and the listener
						// receives the registered id as which.
						if (clickListener[index] != null) {
							clickListener[index].onClick(CustomOptionDialog.this, identify[index]);
						}
					}
				});
			}
		}
	}
}
