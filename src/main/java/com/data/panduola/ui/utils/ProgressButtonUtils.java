/*
 * Maps download and install states onto a button's label, text color and background. Two paths
 * feed one set of style setters. setText matches a label string against the state string
 * resources, and setDowloadManageText switches on an AppResourceBean's state enum, also pushing a
 * percentage to a ProgressButton while loading. Each style setter picks a label, a drawable and a
 * color resource and hands them to setStyle, which resolves the color through ValuesConfig and
 * changes the background only when the drawable id is not -1. Text that matches no state, or a
 * bean with a null state, leaves the button as it is.
 */
package com.data.panduola.ui.utils;

import android.widget.Button;

import com.data.panduola.R;
import com.data.panduola.bean.AppResourceBean;
import com.data.panduola.ui.view.ProgressButton;
import com.data.panduola.utils.ValuesConfig;

import org.apache.commons.lang3.StringUtils;

public class ProgressButtonUtils {

	/**
	 * Returns at once on a null button or on null or empty text. Matching is exact and checked in
	 * order; the connect-error, network-error and redownload labels all lead to the redownload
	 * style, and name reaches only the pause style.
	 */
	public static void setText(final ProgressButton progressButton,
			String text, final int progress, String name) {
		if (StringUtils.isEmpty(text) || null == progressButton) {
			return;
		}
		if (StringUtils.equals(text, getStrConfig(R.string.state_download))) {
			setDowloadStyle(progressButton);
		} else if (StringUtils.equals(text,
				getStrConfig(R.string.state_waitting))) {
			setWaittingStyle(progressButton);
		} else if (StringUtils
				.equals(text, getStrConfig(R.string.state_pause))) {
			setPauseStyle(progressButton, name);
		} else if (StringUtils.equals(text,
				getStrConfig(R.string.state_continue))) {
			setContinueStyle(progressButton);
		} else if (StringUtils.equals(text,
				getStrConfig(R.string.state_connect_error))) {
			setRedownloadStyle(progressButton);
		} else if (StringUtils.equals(text,
				getStrConfig(R.string.state_network_error))) {
			setRedownloadStyle(progressButton);
		} else if (StringUtils.equals(text,
				getStrConfig(R.string.state_redownload))) {
			setRedownloadStyle(progressButton);
		} else if (StringUtils
				.equals(text, getStrConfig(R.string.state_install))) {
			setInstallStyle(progressButton);
		} else if (StringUtils.equals(text,
				getStrConfig(R.string.state_installing))) {
			setInstallingStyle(progressButton);
		} else if (StringUtils.equals(text, getStrConfig(R.string.state_run))) {
			setRunStyle(progressButton);
		}
	}

	/**
	 * A smaller set than the four-argument form: no waiting, pause, continue or error labels, but
	 * one extra match for the ignore label.
	 */
	public static void setText(ProgressButton progressButton, String text) {
		if (StringUtils.isEmpty(text) || null == progressButton) {
			return;
		}
		if (StringUtils.equals(text, getStrConfig(R.string.state_download))) {
			setDowloadStyle(progressButton);
		} else if (StringUtils.equals(text,
				getStrConfig(R.string.state_install))) {
			setInstallStyle(progressButton);
		} else if (StringUtils.equals(text,
				getStrConfig(R.string.state_installing))) {
			setInstallingStyle(progressButton);
		} else if (StringUtils.equals(text, getStrConfig(R.string.state_run))) {
			setRunStyle(progressButton);
		}else if (StringUtils.equals(text, getStrConfig(R.string.state_ignore))) {
			setIgnoreUpdateStyle(progressButton);
		}
	}

	/**
	 * 设置进度条按钮的文本信息
	 */
	public static void setDowloadManageText(final ProgressButton progressButton,
			final AppResourceBean bean, boolean isPercentSign) {
		// A null state leaves the button untouched. isPercentSign decides how LOADING looks: true
		// shows the percentage itself in pause-text color on the standard download drawable, false
		// shows the pause label on the alternate download drawable.
		if (bean.getState() != null) {
			switch (bean.getState()) {
			case WAITING:
				// 执行等待状态时的业务逻辑
				setWaittingStyle(progressButton);
				break;
			case STARTED:
				// 执行准备下载状态时的业务逻辑
				setConnectStyle(progressButton);
				break;
			case LOADING:
				// 执行下载中状态时的业务逻辑
				if (isPercentSign) {
					// The percent is progress over size, scaled to 0..100 and truncated; for
					// example 2500 of 10000 gives 25 and the label "25%". With a size of 0, the
					// float division yields NaN or Infinity, which the int cast turns into 0 or
					// Integer.MAX_VALUE.
					progressButton.setProgress((int) ((bean.getProgress() / (float) bean
							.getSize()) * 100), bean.getAppName());
					setPauseStyle(
							progressButton,
							(int) (((long) bean.getProgress() / (float) bean
									.getSize()) * 100) + "%",
							bean.getAppName());
				} else {
					progressButton.setProgress((int) ((bean.getProgress() / (float) bean
							.getSize()) * 100), bean.getAppName());
					setPauseStyle(progressButton, bean.getAppName());
				}
				break;
			case FAILURE:
				// 执行下载失败状态时的业务逻辑
				setRedownloadStyle(progressButton);
				break;
			case CANCELLED:
				// 执行暂停状态时的业务逻辑
				setContinueStyle(progressButton);
				break;
			case SUCCESS:
				// 执行下载完成状态时的业务逻辑
				setInstallStyle(progressButton);
				break;
			}
		}

	}

	/**
	 * 设置进度条按钮的文本信息
	 */
	public static void setDowloadManageText(final ProgressButton progressButton,
			final AppResourceBean bean) {

		// Same mapping as the three-argument form with isPercentSign fixed to true, except that
		// the name passed to setProgress carries an "AppDetailsHeadHolder" prefix.
		if (bean.getState() != null) {
			switch (bean.getState()) {
			case WAITING:
				// 执行等待状态时的业务逻辑
				setWaittingStyle(progressButton);
				break;
			case STARTED:
				// 执行准备下载状态时的业务逻辑
				setConnectStyle(progressButton);
				break;
			case LOADING:
				// 执行下载中状态时的业务逻辑
				progressButton.setProgress((int) ((bean.getProgress() / (float) bean
						.getSize()) * 100), "AppDetailsHeadHolder"
						+ bean.getAppName());
				setPauseStyle(
						progressButton,
						(int) (((long) bean.getProgress() / (float) bean
								.getSize()) * 100) + "%", bean.getAppName());
				break;
			case FAILURE:
				// 执行下载失败状态时的业务逻辑
				setRedownloadStyle(progressButton);
				break;
			case CANCELLED:
				// 执行暂停状态时的业务逻辑
				setContinueStyle(progressButton);
				break;
			case SUCCESS:
				// 执行下载完成状态时的业务逻辑
				setInstallStyle(progressButton);
				break;
			}
		}

	}

	/**
	 * 设置按钮的文本信息
	 */
	public static void setDowloadManageText(final Button button,
			final AppResourceBean bean) {

		// The plain Button counterpart covers the same states, but LOADING shows only the pause
		// label with no progress or percent. Every style is set inline with the same label,
		// drawable and color that the ProgressButton setters use.
		if (bean.getState() != null) {
			switch (bean.getState()) {
			case WAITING:
				// 执行等待状态时的业务逻辑
				setStyle(button, getStrConfig(R.string.state_waitting),
						R.drawable.progress_button_download_style,
						R.color.progress_button_default_text);
				break;
			case STARTED:
				// 执行准备下载状态时的业务逻辑
				setStyle(button, getStrConfig(R.string.state_connect),
						R.drawable.progress_button_install_style,
						R.color.progress_button_continue_text);
				break;
			case LOADING:
				// 执行下载中状态时的业务逻辑
				setStyle(button, getStrConfig(R.string.state_pause),
						R.drawable.progress_button_install_style,
						R.color.progress_button_continue_text);
				break;
			case FAILURE:
				// 执行下载失败状态时的业务逻辑
				setStyle(button, getStrConfig(R.string.state_redownload),
						R.drawable.progress_button_continue_style,
						R.color.progress_button_continue_text);
				break;
			case CANCELLED:
				// 执行暂停状态时的业务逻辑
				setStyle(button, getStrConfig(R.string.state_continue),
						R.drawable.progress_button_continue_style,
						R.color.progress_button_continue_text);
				break;
			case SUCCESS:
				// 执行下载完成状态时的业务逻辑
				setStyle(button, getStrConfig(R.string.state_install),
						R.drawable.progress_button_install_style,
						R.color.progress_button_continue_text);
				break;
			}
		}

	}
	
	/**
	 * Thin wrappers that keep the mappings short; both resolve through ValuesConfig.
	 */
	private static String getStrConfig(int stringId){
		return ValuesConfig.getStringConfig(stringId);
	}
	
	/**
	 * Turns a color resource into the color value that setTextColor expects; passing the raw
	 * resource id would be read as a color itself.
	 */
	private static int getColorConfig(int stringId){
		return ValuesConfig.getColorConfig(stringId);
	}

	public static void setWaittingStyle(ProgressButton progressButton) {
		// Waiting also zeroes the bar, so a queued item shows no leftover progress.
		progressButton.setProgress(0L, "等待");
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_waitting), R.drawable.progress_button_download_style,
				R.color.progress_button_default_text);
	}

	public static void setInstallStyle(ProgressButton progressButton) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_install),
				R.drawable.progress_button_install_style,
				R.color.progress_button_continue_text);
	}
	
	public static void setUpdateStyle(ProgressButton progressButton) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_update),
				R.drawable.progress_button_install_style,
				R.color.progress_button_continue_text);
	}
	
	public static void setIgnoreUpdateStyle(ProgressButton progressButton) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_ignore),
				R.drawable.progress_button_install_style,
				R.color.progress_button_continue_text);
	}

	public static void setInstallingStyle(ProgressButton progressButton) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_installing),
				R.drawable.progress_button_install_style,
				R.color.progress_button_continue_text);
	}

	public static void setRedownloadStyle(ProgressButton progressButton) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_redownload),
				R.drawable.progress_button_continue_style,
				R.color.progress_button_continue_text);
	}

	public static void setConnectStyle(ProgressButton progressButton) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_connect),
				R.drawable.progress_button_install_style,
				R.color.progress_button_continue_text);
	}

	public static void setRunStyle(ProgressButton progressButton) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_run),
				R.drawable.progress_button_continue_style,
				R.color.progress_button_default_backgroud);
	}

	public static void setContinueStyle(ProgressButton progressButton) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_continue),
				R.drawable.progress_button_change_style,
				R.color.progress_button_default_backgroud);
	}

	/**
	 * Two pause looks exist. This one shows the pause label on the alternate download drawable;
	 * the overload below shows caller text, such as a percent, on the standard drawable in
	 * pause-text color.
	 */
	public static void setPauseStyle(ProgressButton progressButton, String name) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_pause),
				R.drawable.progress_button_download_style_tow,
				R.color.progress_button_default_backgroud,name);
	}
	
	public static void setPauseStyle(ProgressButton progressButton, String text, String name) {
		setStyle(progressButton, text,
				R.drawable.progress_button_download_style,
				R.color.progress_button_pause_text,name);
	}

	public static void setDowloadStyle(ProgressButton progressButton) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_download),
				R.drawable.progress_button_download_style,
				R.color.progress_button_default_backgroud);
	}
	
	public static void setDowloadingStyle(ProgressButton progressButton, String name) {
		setStyle(progressButton, ValuesConfig.getStringConfig(R.string.state_download),
				R.drawable.progress_button_downloading_style,
				R.color.progress_button_pause_text,name);
	}

	// ProgressButton
	public static void setStyle(ProgressButton progressButton, String text, int drawableId,
			int textColor) {
		// A drawableId of -1 keeps the current background while the text and color still change.
		progressButton.setText(text);
		progressButton.setTextColor(getColorConfig(textColor));
		if (-1 != drawableId) {
			setBackgroundDrawable(progressButton, drawableId);
		}
	}
	
	public static void setStyle(ProgressButton progressButton, String text, int drawableId,
			int textColor, String name) {
		progressButton.setText(text);
		progressButton.setTextColor(getColorConfig(textColor));
		if (-1 != drawableId) {
			setBackgroundDrawable(progressButton, drawableId);
		}
	}

	
	// button
	public static void setStyle(Button button, String text, int drawableId, int textColor) {
		button.setText(text);
		button.setTextColor(getColorConfig(textColor));
		if (-1 != drawableId) {
			setBackgroundDrawable(button, drawableId);
		}
	}

	public static void setStyle(Button button, int id, int drawableId,
			int textColor) {
		// The text comes from a string resource id through Button's own lookup rather than through
		// ValuesConfig.
		button.setText(id);
		button.setTextColor(getColorConfig(textColor));
		if (-1 != drawableId) {
			setBackgroundDrawable(button, drawableId);
		}
	}

	// 设置背景
	public static void setBackgroundDrawable(Button button, int drawableId) {
		// The background is set by resource id, replacing any earlier background drawable.
		if (null != button) {
			button.setBackgroundResource(drawableId);
		}
	}

	// 设置背景
	public static void setBackgroundDrawable(ProgressButton progressButton, int drawableId) {
		if (null != progressButton) {
			progressButton.setBackgroundResource(drawableId);
		}
	}
}
