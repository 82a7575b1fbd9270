/*
 * A comment editor whose caller may preset the text and an EditHandler before showing it. onCreate
 * stretches the window to the display width, fills the field and schedules the soft keyboard.
 * Publish hands the current text to onText; cancel and back hand it to onCancel, and each of them
 * then closes the dialog. Because the dialog is non-cancelable, a touch outside it does not close
 * it.
 */
package snk.ruogu.wenxue.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.Timer;
import java.util.TimerTask;

import snk.ruogu.wenxue.R;

/**
 * 评论编辑dialog
 */
public class CommentDialog extends Dialog implements View.OnClickListener
{
	@Bind(R.id.et_comment)
	EditText etComment;
	@Bind(R.id.tv_publish)
	TextView tvPublish;
	@Bind(R.id.tv_cancel)
	TextView tvCancel;

	/**
	 * Optional; every callback site checks it for null, so a dialog without a handler simply
	 * closes.
	 */
	private EditHandler editHandler;

	/**
	 * Text copied into the field when onCreate runs.
	 */
	private String text;

	public CommentDialog(Context context)
	{
		super(context, R.style.DialogWindow);
	}

	public CommentDialog(Context context, int theme)
	{
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_comment);
		ButterKnife.bind(this);

		// Reads the display size in pixels and sets the window width to its full x extent; the
		// height stays as the theme gives it.
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		Point point = new Point();
		display.getSize(point);
		layoutParams.width = point.x;
		getWindow().setAttributes(layoutParams);

		etComment.setText(text);
		etComment.setFocusable(true);
		etComment.setFocusableInTouchMode(true);
		etComment.requestFocus();
		tvPublish.setOnClickListener(this);
		tvCancel.setOnClickListener(this);

		setCancelable(false);
		toggleKeyboard();
	}

	private void toggleKeyboard()
	{
		etComment.requestFocus();
		etComment.setFocusable(true);
		// The keyboard request runs 300 ms later on the Timer's own thread, not the UI thread.
		// Each call creates a new Timer, which ends its thread once the request has run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				timer.cancel();
			}
		}, 300);
	}

	public CommentDialog setEditHandler(EditHandler editHandler)
	{
		this.editHandler = editHandler;
		return this;
	}

	/**
	 * Can be called before or after show: before, onCreate applies the stored text; after, the
	 * bound field is updated at once.
	 */
	public void setText(String text)
	{
		this.text = text;
		if(etComment != null)
			etComment.setText(text);
	}

	@Override
	public void onBackPressed()
	{
		// The base call does nothing here because the dialog is non-cancelable, so the explicit
		// dismiss is what closes it; the text is read afterwards from the field, which stays
		// bound.
		super.onBackPressed();
		dismiss();
		if(editHandler != null)
			editHandler.onCancel(etComment.getText().toString());
	}

	@Override
	public void onClick(View v)
	{
		// Both buttons hand over the typed text and call the handler before dismiss; the boolean
		// returned by onText is not used.
		String text = etComment.getText().toString();
		switch(v.getId())
		{
			case R.id.tv_cancel:
				if(editHandler != null)
					editHandler.onCancel(text);
				dismiss();
				break;
			case R.id.tv_publish:
				if(editHandler != null)
					editHandler.onText(text);
				dismiss();
				break;
		}
	}

	/**
	 * Only onText must be implemented; onCancel does nothing unless overridden and receives the
	 * unsent text.
	 */
	public static abstract class EditHandler
	{
		public abstract boolean onText(String text);

		public void onCancel(String text)
		{
		}
	}
}
