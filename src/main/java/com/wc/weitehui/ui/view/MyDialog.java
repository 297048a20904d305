/*
 * A dialog whose content, buttons, type and window type are stored by setters and applied once in
 * onCreate, which the platform runs on the first show(). A custom content view replaces the
 * message text and progress bar; otherwise the stored message is shown, with the progress bar made
 * visible for PROGRESS_DIALOG. Each button gets its text only if one was set, and when both are
 * visible they get left and right backgrounds. setContent, setDialogType, setWindowType and the
 * button setters therefore take effect only before the first show, while setMessage also updates
 * the visible text of a dialog already created.
 */
package com.wc.weitehui.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wc.weitehui.R;

public class MyDialog extends Dialog
{
	private LinearLayout mLayout = null;
	private LinearLayout mLayoutContent = null;
	private TextView mContentText = null;
	private ProgressBar mProgressBar = null;

	private Button mPositiveBtn = null;
	private Button mNegativeBtn = null;
	private DialogInterface.OnClickListener mPositiveBtnClickListener = null;
	private DialogInterface.OnClickListener mNegativeBtnClickListener = null;

	/**
	 * When non-null at onCreate, this view is added to layout_content and the message text and
	 * progress bar are hidden.
	 */
	private View mContentView = null;

	private String mContentMessage = null;
	private String mPositiveText = null;
	private String mNegativeText = null;

	/**
	 * Zero leaves the window type as the theme gives it; any other value is passed to
	 * Window.setType in onCreate.
	 */
	private int mWindowType = 0;

	private Context mContext = null;

	/**
	 * Read only in onCreate, where PROGRESS_DIALOG makes the progress bar visible; ALERT_DIALOG
	 * leaves it as the layout sets it.
	 */
	private DialogType mDialogType = DialogType.ALERT_DIALOG;

	public MyDialog(Context context)
	{
		super(context, R.style.MyDialog);
		// Kept to resolve the string ids given to setMessage and the button setters.
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog_layout);

		mLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		mLayout.setBackgroundResource(R.drawable.dialog_bg);
		mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
		mContentText = (TextView) findViewById(R.id.dialog_content_text);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

		if (null != mContentView)
		{
			mContentText.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mLayoutContent.addView(mContentView);
		}
		else
		{
			// If no message was set this passes null, which leaves the text empty.
			mContentText.setText(mContentMessage);
			if (mDialogType == MyDialog.DialogType.PROGRESS_DIALOG)
			{
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}

		mPositiveBtn = (Button) findViewById(R.id.dialog_positive_btn);
		mPositiveBtn.setBackgroundResource(R.drawable.dialog_btn_bg);

		// Without text the button keeps the visibility the layout gives it.
		if (null != mPositiveText)
		{
			mPositiveBtn.setText(mPositiveText);
			mPositiveBtn.setVisibility(View.VISIBLE);
		}

		// With no positive listener set, a click does nothing and the dialog stays open.
		mPositiveBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (null != mPositiveBtnClickListener)
				{
					// This button does not dismiss the dialog, so the listener must do it if needed.
					mPositiveBtnClickListener.onClick(MyDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});

		mNegativeBtn = (Button) findViewById(R.id.dialog_negative_btn);
		mNegativeBtn.setBackgroundResource(R.drawable.dialog_btn_bg);

		if (null != mNegativeText)
		{
			mNegativeBtn.setText(mNegativeText);
			mNegativeBtn.setVisibility(View.VISIBLE);

			// If only the negative button is visible, it keeps the plain dialog_btn_bg background.
			if (View.VISIBLE == mPositiveBtn.getVisibility())
			{
				mPositiveBtn.setBackgroundResource(R.drawable.dialog_btn_left_bg);
				mNegativeBtn.setBackgroundResource(R.drawable.dialog_btn_right_bg);
			}
		}

		mNegativeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The dialog is dismissed before the listener runs.
				dismiss();

				if (null != mNegativeBtnClickListener)
				{
					mNegativeBtnClickListener.onClick(MyDialog.this, DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});

		// onCreate runs inside show() before the window is added, so the type and dim set here
		// apply when the dialog appears.
		if (0 != mWindowType)
		{
			Window window = getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();

			lp.dimAmount = 0.4f;
			window.setType(mWindowType);
			window.setAttributes(lp);
		}
	}

	/**
	 * Must be called before the first show, because only onCreate reads it.
	 */
	public void setWindowType(int windowType)
	{
		this.mWindowType = windowType;
	}

	public void setMessage(int strId)
	{
		mContentMessage = mContext.getResources().getString(strId);

		// Before onCreate the text view is null, so the message is only stored and later applied
		// by onCreate; with a custom content view the text is hidden and only the field changes.
		if ((null != mContentText) && (View.VISIBLE == mContentText.getVisibility()))
		{
			mContentText.setText(mContentMessage);
		}
	}

	public void setMessage(String strContent)
	{
		mContentMessage = strContent;

		if ((null != mContentText) && (View.VISIBLE == mContentText.getVisibility()))
		{
			mContentText.setText(strContent);
		}
	}

	/**
	 * Must be set before the first show; onCreate adds it to the layout once.
	 */
	public void setContent(View view)
	{
		this.mContentView = view;
	}

	/**
	 * Only stores text and listener; onCreate applies them on the first show.
	 */
	public void setPositiveClickListener(String strText, DialogInterface.OnClickListener listener)
	{
		mPositiveText = strText;
		mPositiveBtnClickListener = listener;
	}

	public void setNegativeClickListener(String strText, DialogInterface.OnClickListener listener)
	{
		mNegativeText = strText;
		mNegativeBtnClickListener = listener;
	}

	public void setPositiveClickListener(int strId, DialogInterface.OnClickListener listener)
	{
		mPositiveText = mContext.getResources().getString(strId);
		mPositiveBtnClickListener = listener;
	}

	public void setNegativeClickListener(int strId, DialogInterface.OnClickListener listener)
	{
		mNegativeText = mContext.getResources().getString(strId);
		mNegativeBtnClickListener = listener;
	}

	public void setDialogType(DialogType dialogType)
	{
		mDialogType = dialogType;
	}

	/**
	 * Writes straight to the text view without storing the message, so it needs onCreate to have
	 * run; null is ignored.
	 */
	public void setText(String string)
	{
		if (string != null)
		{
			mContentText.setText(string);
		}
	}

	/**
	 * On the first show the dialog type and message are applied by onCreate; on a later show only
	 * setMessage updates the text, since onCreate does not run again.
	 */
	public void showLoadIngDialog(String str)
	{
		setDialogType(MyDialog.DialogType.PROGRESS_DIALOG);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setMessage(str);
		show();
	}
	public void showLoadIngDialog(int strId)
	{
		setDialogType(MyDialog.DialogType.PROGRESS_DIALOG);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setMessage(strId);
		show();
	}

	/**
	 * Chooses in onCreate whether the progress bar is shown under the message.
	 */
	public static enum DialogType
	{
		ALERT_DIALOG,
		PROGRESS_DIALOG
	}
}
