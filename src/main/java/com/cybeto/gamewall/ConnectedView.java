/*
 * Shows app offers in a grid that reports the full height of all its cells, creating an item view
 * for a cell or reusing a recycled one and filling it with the offer at that position. init must
 * run before updateView, because updateView fills the adapter that init creates. updateView
 * replaces the whole data set in one batch and takes the column count from a string resource.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.cybeto.sdk.publisher.appoffer.AppOffer;

import java.util.List;

/**
 * View for list of installed from GameWall games (data items)
 */
public class ConnectedView extends GridView {
    private ArrayAdapter<AppOffer> adapter;

    public ConnectedView(Context context) {
        super(context);
    }

    public ConnectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take its full height so it can be placed inside a scroll view
        int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                MeasureSpec.AT_MOST);
        // With AT_MOST and the largest size the mask allows, GridView sums the heights of all rows
        // instead of being limited by a parent, so every cell is laid out at once.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Call internal view initialisation
     */
    public void init(AdapterView.OnItemClickListener itemClickListener) {
        setOnItemClickListener(itemClickListener);
        adapter = new ArrayAdapter<AppOffer>(getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ConnectedItemView itemView;
                // A null convertView means there is no recycled cell, so a new one is inflated
                // from the grid item layout; otherwise the recycled view is rebound, and its
                // updateView skips the reload when the offer is unchanged.
                if (convertView == null) {
                    // create a view since one doesn't exist
                    itemView = (ConnectedItemView) View.inflate(getContext(), getContext().getResources().getIdentifier("gamewall_grid_item", "layout", getContext().getPackageName()), null);
                    itemView.init();
                } else {
                    itemView = (ConnectedItemView) convertView;
                }

                AppOffer appOffer = adapter.getItem(position);
                itemView.updateView(appOffer);
                return itemView;
            }
        };
        setAdapter(adapter);
    }

    /**
     * Refresh view data
     * @param dataList Refresh data
     */
    public void updateView(List<AppOffer> dataList) {

        // Turning off automatic notification stops clear and each add from refreshing the grid;
        // the single notifyDataSetChanged at the end redraws once and turns automatic notification
        // back on.
        adapter.setNotifyOnChange(false);
        adapter.clear();

        // Integer.parseInt throws NumberFormatException if the resource does not hold a plain
        // integer.
        int numOfColumns = Integer.parseInt(
                getResources().getString(
                        getContext().getResources().getIdentifier("bee7_gamewall_grid_columns", "string", getContext().getPackageName())));

        // Number of columns is the same for portrait and landscape mode
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNumColumns(numOfColumns);
        } else {
            setNumColumns(numOfColumns);
        }

        // dataList must not be null, because the for-each dereferences it.
        for (AppOffer installedApp : dataList) {
            adapter.add(installedApp);
        }

        adapter.notifyDataSetChanged();
    }


}
