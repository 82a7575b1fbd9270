/*
 * A small status dialog that shows a message together with either a spinner (waiting type, the
 * default) or a warning icon (message type). Message, type, modality and cancel handler are set
 * through chained setters before show(). onCreate reads the message and type only once, so later
 * setMessage or setType calls do not change a dialog that has already been created.
 */
package snk.ruogu.wenxue.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import snk.ruogu.wenxue.R;

public class MessageDialog extends Dialog
{
	public MessageDialog(Context context)
	{
		super(context, R.style.DialogCommon);
	}

	public MessageDialog(Context context, int theme)
	{
		super(context, theme);
	}

	protected MessageDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
	}

	/**
	 * Type codes for setType; any other value hides both the spinner and the icon.
	 */
	public static final int TYPE_WAITING = 10;
	public static final int TYPE_MESSAGE = 20;

	private String message;

	private int typeId = TYPE_WAITING;

	private CancelHandler cancelHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_message);

		TextView tv = (TextView) findViewById(R.id.tv_message);
		if(message != null)
			tv.setText(message);

		findViewById(R.id.pb_wait).setVisibility(typeId == TYPE_WAITING ? View.VISIBLE : View.GONE);
		findViewById(R.id.iv_warn).setVisibility(typeId == TYPE_MESSAGE ? View.VISIBLE : View.GONE);
	}

	public MessageDialog setMessage(String msg)
	{
		this.message = msg;
		return this;
	}

	public MessageDialog setModal(boolean isModal)
	{
		setCancelable(!isModal);
		return this;
	}

	public MessageDialog setType(int typeId)
	{
		this.typeId = typeId;
		return this;
	}

	public MessageDialog setCancelHandler(CancelHandler cancelHandler)
	{
		this.cancelHandler = cancelHandler;
		return this;
	}

	@Override
	public void onBackPressed()
	{
		// Back always closes the dialog, even after setModal(true) made it non-cancelable, because
		// dismiss runs before the base call checks cancelable.
		dismiss();
		super.onBackPressed();
	}

	/**
	 * The cancel handler fires on every dismiss of a showing dialog, including ones made from code,
	 * not only when the user cancels; a second dismiss, such as the cancel after a back press, does
	 * not fire it again.
	 */
	@Override
	public void dismiss()
	{
		boolean wasShowing = isShowing();
		super.dismiss();
		if(wasShowing && cancelHandler != null)
			cancelHandler.onCancel();
	}

	/**
	 * dismiss ignores the boolean returned by onCancel.
	 */
	public static abstract class CancelHandler
	{
		public abstract boolean onCancel();
	}

}
