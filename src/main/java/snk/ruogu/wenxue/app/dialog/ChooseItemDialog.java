/*
 * A dialog that shows a title over a list of strings, passes the tapped string to a handler and
 * then closes. The chained setters store the title, items and handler before show(). onCreate
 * builds the adapter over the stored list, so setItems only takes effect if it is called before
 * the dialog is created. When the list arrives later, updateItems refills the adapter and hides
 * the spinner. The dialog starts non-cancelable, and updateItems with an empty list makes it
 * cancelable so back can close it.
 */
package snk.ruogu.wenxue.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import snk.ruogu.wenxue.R;

public class ChooseItemDialog extends Dialog
{

	public ChooseItemDialog(Context context)
	{
		super(context, R.style.DialogCommon);
	}

	public ChooseItemDialog(Context context, int theme)
	{
		super(context, theme);
	}

	@Bind(R.id.tv_title)
	TextView tvTitle;
	@Bind(R.id.lv_items)
	ListView lvItems;
	@Bind(R.id.pb_wait)
	ProgressBar pbWait;

	private String title;

	private List<String> items = new ArrayList<>();
	private ArrayAdapter<String> itemsAdapter;

	private ChooseHandler chooseHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_items);
		ButterKnife.bind(this);

		// With items already supplied, the spinner is hidden and the list shown at once; otherwise
		// the views keep their layout state until updateItems runs.
		if(items.size() > 0)
		{
			pbWait.setVisibility(View.GONE);
			lvItems.setVisibility(View.VISIBLE);
		}

		setCancelable(false);
		// The adapter wraps the items list itself, so the clear and add calls in updateItems
		// change that same list.
		itemsAdapter = new ArrayAdapter<>(getContext(), R.layout.item_select_text, items);
		lvItems.setAdapter(itemsAdapter);
		if(title != null) tvTitle.setText(title);
		lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The item is read from the adapter, so it reflects any refill done by
				// updateItems; the dialog closes whether or not a handler is set.
				String val = itemsAdapter.getItem(position);
				if(chooseHandler != null)
					chooseHandler.chooseItem(val);
				dismiss();
			}
		});
	}

	public ChooseItemDialog setModal(boolean isModal)
	{
		setCancelable(!isModal);
		return this;
	}

	public ChooseItemDialog setItems(List<String> items)
	{
		this.items = items;
		return this;
	}

	public ChooseItemDialog setTitle(String title)
	{
		this.title = title;
		// tvTitle is only bound once onCreate has run, so before show() the title is just stored
		// and applied there.
		if(tvTitle != null) tvTitle.setText(title);
		return this;
	}

	public ChooseItemDialog setChooseHandler(ChooseHandler handler)
	{
		chooseHandler = handler;
		return this;
	}

	/**
	 * Must run after the dialog has been shown, since it uses the bound views and the adapter
	 * created in onCreate.
	 */
	public void updateItems(List<String> items)
	{
		if(items.size() == 0)
			setModal(false);
		pbWait.setVisibility(View.GONE);
		lvItems.setVisibility(View.VISIBLE);
		itemsAdapter.clear();
		for(String item : items)
			itemsAdapter.add(item);
		itemsAdapter.notifyDataSetChanged();
	}

	/**
	 * The base call closes the dialog only while it is cancelable (see setModal). The views stay
	 * bound, so a late updateItems still finds them.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * Receives the chosen string; the dialog ignores the returned boolean.
	 */
	public static abstract class ChooseHandler
	{
		public abstract boolean chooseItem(String item);
	}
}
