/*
 * Shows a reward popup with an optional amount, an app icon and a reward icon. setRewardAmount
 * records whether an amount exists, and showRewardView uses that flag to hide the amount area, so
 * the amount should be set before the popup is shown.
 */
package com.cybeto.gamewall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybeto.sdk.common.util.Utils;

public class RewardPopupView extends RelativeLayout {

	private View popupBubbleLayout;
	private TextView amount;
	private ImageView popupAppIcon;
	private ImageView rewardIcon;
	private LinearLayout amountTextWrapper;
	/**
	 * Set only through setRewardAmount: true for any non-null amount, including an empty string.
	 */
	private boolean hasAmount;

	public boolean isHasAmount() {
		return hasAmount;
	}

	public void setHasAmount(boolean hasAmount) {
		this.hasAmount = hasAmount;
	}

	public RewardPopupView(Context context) {
		super(context);
	}

	public RewardPopupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RewardPopupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	protected void init() {
		// empty listener consumes clicks on the popup
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// do nothing
			}
		});
		// Views are looked up by resource name, so these ids must exist in the inflated layout.
		popupBubbleLayout = findViewById(getContext().getResources().getIdentifier("popupBubbleLayout", "id", getContext().getPackageName()));
		amount = (TextView) findViewById(getContext().getResources().getIdentifier("popupAmount", "id", getContext().getPackageName()));
		rewardIcon = (ImageView) findViewById(getContext().getResources().getIdentifier("rewardIcon", "id", getContext().getPackageName()));
		amountTextWrapper = (LinearLayout) findViewById(getContext().getResources().getIdentifier("popupAmountWrapper", "id", getContext().getPackageName()));
		popupAppIcon = (ImageView) findViewById(getContext().getResources().getIdentifier("popupAppIcon", "id", getContext().getPackageName()));
		// A missing font resource or asset is ignored and the default typeface is kept.
		try {
			String fontFile = getContext().getResources().getString(
					getContext().getResources().getIdentifier("bee7_font_file", "string", getContext().getPackageName()));
			if (Utils.hasText(fontFile)) {
				Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile);
				amount.setTypeface(typeface);
			}
		} catch (Exception ex) {
			//do nothing
		}
	}

	public void showRewardView(Bitmap appIcon) {
		// This makes only the bubble visible; the popup's own visibility, which hideView sets to
		// GONE, is not changed here.
		popupBubbleLayout.setVisibility(VISIBLE);
		// The app icon is shown only when a bitmap is given; in both branches the amount area is
		// hidden when no amount was set.
		if (appIcon != null) {
			popupAppIcon.setVisibility(VISIBLE);
			popupAppIcon.setImageBitmap(appIcon);
			if (!isHasAmount()) {
				// The amount area is only ever hidden here and never made visible again, so a
				// later call with an amount still leaves it hidden.
				amountTextWrapper.setVisibility(GONE);
			}
		} else {
			popupBubbleLayout.setVisibility(VISIBLE);
			if (!isHasAmount()) {
				amountTextWrapper.setVisibility(GONE);
			}
		}
	}

	public void hideView() {
		setVisibility(GONE);
	}

	public void setRewardAmount(String amount) {
		if (amount == null) {
			setHasAmount(false);
		} else {
			setHasAmount(true);
		}
		// The text is set even when the amount is null.
		this.amount.setText(amount);
	}
	
	public void setRewardIcon(Drawable drawableImage) {
		rewardIcon.setImageDrawable(drawableImage);
	}
}
