/*
 * Shows a grid of app offers that starts with only the first few entries and a "more" text that
 * reveals the rest. After inflation, onFinishInflate finds the grid and the text by resource name.
 * init must run before updateView, since it creates the adapter that updateView fills. The
 * adapter's item count is capped by numOfMaxShownItems until loadMoreGames sets showAllItems.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybeto.sdk.common.util.Logger;
import com.cybeto.sdk.common.util.Utils;
import com.cybeto.sdk.publisher.appoffer.AppOffer;

import java.util.List;

public class OffersView extends LinearLayout {
	private static final String TAG = OffersView.class.getName();

	private GridView gamesList;
	private TextView moreGames;

	private ArrayAdapter<AppOffer> adapter;

	/**
	 * Read by the adapter's getCount; only init resets it to false, and only loadMoreGames sets it
	 * to true.
	 */
	private boolean showAllItems = false;
	/**
	 * Replaced by the resource value on each updateView call.
	 */
	private int numOfMaxShownItems = 3;

	public OffersView(Context context) {
		super(context);
	}

	public OffersView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OffersView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are found by resource name at runtime, so renaming the layout ids breaks the
		// lookup without any build error.
		gamesList = (GridView) findViewById(getContext().getResources().getIdentifier("gamewallGamesListView", "id", getContext().getPackageName()));
		moreGames = (TextView) findViewById(getContext().getResources().getIdentifier("gamewallGamesListLoadMoreText", "id", getContext().getPackageName()));

		// The custom font is optional: a missing resource or asset is logged and the default
		// typeface stays.
		try {
			String fontFile = getContext().getResources().getString(getContext().getResources().getIdentifier("bee7_font_file", "string", getContext().getPackageName()));
			if (Utils.hasText(fontFile)) {
				Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile);
				moreGames.setTypeface(typeface);
			}
		} catch (Exception ex) {
			Logger.debug(TAG, ex, "Failed to load font");
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Asks for the largest allowed height as an upper limit, so the grid is measured at its
	    // full content height instead of the height offered by the parent.
	    int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
	            MeasureSpec.AT_MOST);
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void init(AdapterView.OnItemClickListener itemClickListener) {
		gamesList.setOnItemClickListener(itemClickListener);

		moreGames.setVisibility(VISIBLE);
		showAllItems = false;
		moreGames.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreGames();
			}
		});

		adapter = new ArrayAdapter<AppOffer>(getContext(), 0) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				OffersItemView offersItemView;
				// Recycled rows are reused; init runs only once per new row, and updateView runs
				// for every bind.
				if (convertView == null) {
					offersItemView = (OffersItemView) View.inflate(getContext(), getContext().getResources().getIdentifier("gamewall_list_item", "layout", getContext().getPackageName()), null);
					offersItemView.init();
				} else {
					offersItemView = (OffersItemView) convertView;
				}
				offersItemView.updateView(adapter.getItem(position));
				return offersItemView;
			}

			@Override
			public int getCount() {
				// Example: with 5 offers and a limit of 3 this returns 3; once showAllItems is
				// true it returns 5.
				if (!showAllItems && super.getCount() >= numOfMaxShownItems) {
					return numOfMaxShownItems;
				} else {
					return super.getCount();
				}
			}

		};

		gamesList.setAdapter(adapter);
	}

	public void updateView(List<AppOffer> dataList) {
		// Turns off per-insert notification so the clear and the inserts below cause a single
		// refresh at notifyDataSetChanged.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		// Both values are parsed from string resources, so a non-numeric value throws
		// NumberFormatException here.
		int numOfColumns = Integer.parseInt(getResources().getString(getContext().getResources().getIdentifier("bee7_gamewall_list_columns", "string", getContext().getPackageName())));
		int numOfItems = Integer.parseInt(getResources().getString(getContext().getResources().getIdentifier("bee7_gamewall_list_items", "string", getContext().getPackageName())));
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			gamesList.setNumColumns(numOfColumns);
			numOfMaxShownItems = numOfItems;
		} else {
			gamesList.setNumColumns(numOfColumns);
			numOfMaxShownItems = numOfItems;
		}
		for (AppOffer appOffer : dataList) {
			if (appOffer.getState() == AppOffer.State.NOT_CONNECTED_PENDING_INSTALL) {
				// Pending-install offers go to the front, in reverse of input order: pending A
				// then B gives B, A, then the rest.
				adapter.insert(appOffer, 0);
			} else {
				adapter.add(appOffer);
			}
		}
		adapter.notifyDataSetChanged();

		// The "more" text is only hidden here, never shown again; when the list fits within the
		// limit there is nothing to reveal.
		if (dataList.size() <= numOfMaxShownItems) {
			moreGames.setVisibility(View.GONE);
		}
	}

	public void loadMoreGames() {
		moreGames.setVisibility(View.GONE);
		this.showAllItems = true;
		adapter.notifyDataSetChanged();
		// Forces a new layout so the grid's measured height grows to fit the extra rows.
		this.gamesList.requestLayout();
	}
}
