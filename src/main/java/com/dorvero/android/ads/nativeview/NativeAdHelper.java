/*
 * Renders a native ad's JSON content into one of two inflated layouts, in-feed or content stream,
 * inside a caller's container, then loads its images, reports an impression and registers click
 * views. attachNativeAd drives the work: it normalizes the JSON keys, reads values through
 * getElementValue, inflates and binds a layout, and starts the background tasks. DownloadImages
 * fills the bitmap fields off the main thread and binds them to the ImageViews kept during
 * binding, so those views must be set before the task finishes. CallHttp sets the shared
 * impression flag that later attaches check. A media view built by reflection, when its class is
 * present, can take the large image's place in the content-stream layout.
 */
package com.dorvero.android.ads.nativeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdHelper {

	/**
	 * Written by CallHttp on a background thread and read by attachNativeAd on the main thread;
	 * once true, later attaches on this helper send no further impression request.
	 */
	private volatile boolean isImpressionLocked;
	private static final String NativeAd_CLICK_URL = "CLICK_URL";
	private static final String NativeAd_IMPRESSION_URL = "IMPRESSION_URL";
	private NativeAd nativeAd;
	private NativeViewListener nativeViewListener;
	private AdType adType;
	private Context context;
	private Bitmap iconBitmap;
	private Bitmap largeImageBitmap;
	private Bitmap imgBitmap;
	private View nativeView;
	/**
	 * These stay null until the matching layout is bound; registerClick and onPostExecute use only
	 * the ones belonging to this helper's ad type.
	 */
	private ImageView vmax_iv_icon, vmax_iv_icon_cs, vmax_iv_largeimg_cs;
	private Button vmax_cta, vmax_cta_cs;
	private JSONObject nativeJsonObject;
	/**
	 * getElementValue returns null for a missing key, so after an attach these can be null, and
	 * the rating and URL checks below test for null as well as empty.
	 */
	private String title = "", rating = "", cta = "", iconUrl = "", description = "", largeImageUrl = "";
	private JSONObject customJSONObject;
	private VmaxAdView vmaxAdView;
	private RelativeLayout fbMediaLayout;
	private Class fbMediaView = null;
	private Object fbMediaViewObject = null;
	private boolean fbMediaClassFound;

	/**
	 * The media view instance is created here with the given context; any failure, including the
	 * class being absent, leaves fbMediaClassFound false and the media path off.
	 */
	public NativeAdHelper(Context context, NativeAd nativeAd, VmaxAdView vmaxAdView, AdType adType) {
		this.nativeAd = nativeAd;
		this.adType = adType;
		this.context = context;
		nativeJsonObject = nativeAd.getContent();
		this.vmaxAdView = vmaxAdView;

		try {
			fbMediaView = Class.forName("com.facebook.ads.MediaView");
			Constructor<?> fbMediaViewConstructor;
			fbMediaViewConstructor = fbMediaView.getConstructor(Context.class);
			fbMediaViewObject = fbMediaViewConstructor.newInstance(context);
			fbMediaClassFound = true;
		} catch (Exception e) {
			Log.i("vmax","NativeAdHelper check mediaview class exception: " + e.getMessage());
			fbMediaClassFound = false;
			fbMediaView = null;
			fbMediaViewObject = null;
		}

	}

	/**
	 * Built from raw JSON with no NativeAd, so registerClick finds nativeAd null and registers no
	 * click views.
	 */
	public NativeAdHelper(Context context, JSONObject nativeAdObject, AdType adType) {
		nativeJsonObject = nativeAdObject;
		this.adType = adType;
		this.context = context;

		try {
			fbMediaView = Class.forName("com.facebook.ads.MediaView");
			Constructor<?> fbMediaViewConstructor;
			fbMediaViewConstructor = fbMediaView.getConstructor(Context.class);
			fbMediaViewObject = fbMediaViewConstructor.newInstance(context);
			if (fbMediaView != null)
				fbMediaClassFound = true;
		} catch (Exception e) {
			fbMediaClassFound = false;
			fbMediaView = null;
			fbMediaViewObject = null;
		}
	}

	/**
	 * sets the nativeView Listener
	 * 
	 * @param nativeViewListener
	 */
	public void setNativeViewListener(NativeViewListener nativeViewListener) {
		this.nativeViewListener = nativeViewListener;
	}

	/**
	 * 
	 * @param containerView viewGroup is used to set containerView
	 */
	public void attachNativeAd(ViewGroup containerView) {
		// Any exception during binding ends in onAttachFailed, including a non-numeric RATING, a
		// non-String value failing the String casts, or a missing layout resource; the container
		// may already have been emptied by then.
		try {
			Log.i("vmax","Inside attachNativeAd");
			if (containerView.getChildCount() > 0)
				containerView.removeAllViews();
			// Normalize the ad content keys before reading values
			customJSONObject = createJsonWithImageSize(nativeJsonObject);

			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View nativeView = null;

			// The four shared text fields are read for both layouts before one is chosen; the
			// content-stream fields are read only in that branch.
			title = (String) getElementValue("TITLE_TEXT");
			rating = (String) getElementValue("RATING");
			cta = (String) getElementValue("CALL_TO_ACTION");
			iconUrl = (String) getElementValue("ICON");

			switch (adType) {
			case IN_FEED:

				// The layout is looked up by name in the host app's package, so the host must ship
				// a layout named vmax_in_feed; otherwise getIdentifier gives 0 and inflate throws.
				nativeView = inflater.inflate(context.getResources().getIdentifier("vmax_in_feed", "layout", context.getPackageName()), null,
						false);
				registerAndShowNewsFeed(nativeView);
				break;

			case CONTENT_STREAM:

				description = (String) getElementValue("DESCRIPTION");

				
				largeImageUrl = (String) getElementValue("LARGE_IMAGE");

				// A MEDIA_VIEW entry in the content replaces the instance made in the constructor;
				// when the content has no such key, getElementValue gives null and the large image
				// falls back to URLs.
				if(fbMediaClassFound){
				try {
					fbMediaViewObject = getElementValue("MEDIA_VIEW");
				} catch (Exception e) {
					fbMediaViewObject = null;
				}
			}
				if((fbMediaViewObject)!=null){
					Log.i("vmax", "get fb media image");
				}
				else{
				// The fallback order is LARGE_IMAGE, then COVER_IMAGE, then SCREENSHOT; for
				// example, an empty LARGE_IMAGE and a missing COVER_IMAGE leave null after the
				// first step, so SCREENSHOT is read.
				if ((largeImageUrl == null) || (largeImageUrl != null && largeImageUrl.equals(""))) {
					Log.i("vmax", "get cover image");
					largeImageUrl = (String) getElementValue("COVER_IMAGE");
				}
				if ((largeImageUrl == null) || (largeImageUrl != null && largeImageUrl.equals(""))) {
					Log.i("vmax", "get screenshot image");
					largeImageUrl = (String) getElementValue("SCREENSHOT");
				}
				}

				nativeView = inflater.inflate(context.getResources().getIdentifier("vmax_content_stream", "layout", context.getPackageName()),
						null, false);
				registerAndShowContentStream(nativeView);
				
				break;
			}

			// The listener hears of success as soon as the view is added, before any image
			// arrives; a later image failure can still call onAttachFailed from DownloadImages.
			containerView.addView(nativeView, layoutParams);
			if (nativeViewListener != null)
				nativeViewListener.onAttachSuccess();

			String impressionURL = (String) getElementValue(NativeAd_IMPRESSION_URL);

			// The impression request is sent on each attach until one response returns HTTP 200,
			// because only that sets the lock; the request runs asynchronously, so two quick
			// attaches can both send it.
			if ((impressionURL != null) && (!impressionURL.equals("")) && (!isImpressionLocked)) {
				new CallHttp().execute(impressionURL);
			}

			// Click registration uses the view and buttons just bound, so it has to come after the
			// layout step.
			registerClick();

		} catch (Exception e) {
			if (nativeViewListener != null)
				nativeViewListener.onAttachFailed(adType, new NativeAdException("Error while attaching Native Ad"));
			e.printStackTrace();
		}
	}

	/**
	 * Binds text and rating at once and starts the icon download; the ImageView is kept in a field
	 * because its bitmap is set later in onPostExecute.
	 */
	private void registerAndShowNewsFeed(View nativeView) {
		this.nativeView = nativeView;
		TextView vmax_tv_title = (TextView) nativeView.findViewById(context.getResources().getIdentifier("vmax_tv_title", "id",
				context.getPackageName()));
		vmax_iv_icon = (ImageView) nativeView.findViewById(context.getResources().getIdentifier("vmax_iv_icon", "id",
				context.getPackageName()));
		RatingBar vmax_rating_bar = (RatingBar) nativeView.findViewById(context.getResources().getIdentifier("vmax_rating_bar", "id",
				context.getPackageName()));
		vmax_cta = (Button) nativeView.findViewById(context.getResources().getIdentifier("vmax_cta", "id", context.getPackageName()));

		vmax_tv_title.setText(title);
		getImg(new String[] { iconUrl });
		if (rating != null && !rating.equals("")) {
			vmax_rating_bar.setVisibility(View.VISIBLE);
			// The rating string is parsed as a float, so "4.5" shows four and a half stars, while
			// a value such as "4,5" throws and sends the attach to onAttachFailed.
			vmax_rating_bar.setRating(Float.parseFloat(rating));
		} else {
			vmax_rating_bar.setVisibility(View.INVISIBLE);
		}
		vmax_cta.setText(cta);
	}

	/**
	 * fbMediaLayout is looked up here so that onPostExecute can place the media view in it.
	 */
	private void registerAndShowContentStream(View nativeView) {
		this.nativeView = nativeView;
		TextView vmax_tv_title_cs = (TextView) nativeView.findViewById(context.getResources().getIdentifier("vmax_tv_title_cs", "id",
				context.getPackageName()));
		vmax_iv_icon_cs = (ImageView) nativeView.findViewById(context.getResources().getIdentifier("vmax_iv_icon_cs", "id",
				context.getPackageName()));

		RatingBar vmax_rating_bar_cs = (RatingBar) nativeView.findViewById(context.getResources().getIdentifier("vmax_rating_bar_cs", "id",
				context.getPackageName()));
		vmax_cta_cs = (Button) nativeView.findViewById(context.getResources().getIdentifier("vmax_cta_cs", "id", context.getPackageName()));
		vmax_iv_largeimg_cs = (ImageView) nativeView.findViewById(context.getResources().getIdentifier("vmax_iv_largeimg_cs", "id",
				context.getPackageName()));
		fbMediaLayout = (RelativeLayout) nativeView.findViewById(context.getResources().getIdentifier("fb_media_view", "id", context.getPackageName()));
		TextView vmax_tv_desc_cs = (TextView) nativeView.findViewById(context.getResources().getIdentifier("vmax_tv_desc_cs", "id",
				context.getPackageName()));

		vmax_tv_title_cs.setText(title);
		// With a media object, only the icon is fetched, and the media view fills the large-image
		// slot in onPostExecute.
		if(fbMediaViewObject != null)
		{
			getImg(new String[] { iconUrl });
		}
		else{
		getImg(new String[] { iconUrl, largeImageUrl });
		}
		if (rating != null && !rating.equals("")) {
			vmax_rating_bar_cs.setVisibility(View.VISIBLE);
			vmax_rating_bar_cs.setRating(Float.parseFloat(rating));
		} else {
			vmax_rating_bar_cs.setVisibility(View.INVISIBLE);
		}
		vmax_cta_cs.setText(cta);
		vmax_tv_desc_cs.setText(description);
	}

	/**
	 * Each call starts a new DownloadImages task; one URL means icon only, two mean icon then
	 * large image, and the task tells them apart by array length.
	 */
	private void getImg(String[] imageUrls) {
		try {
			new DownloadImages().execute(imageUrls);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites size-suffixed keys in place on the given object and returns that same object, so
	 * nativeJsonObject and customJSONObject end up as one instance. For example {"ICON_80x80":"u"}
	 * becomes {"ICON":"u","ICON_HEIGHT":"80","ICON_WIDTH":"80"}; an existing ICON key skips the
	 * rewrite, and 80x80 is preferred over 48x48. A null input is returned as null.
	 */
	private JSONObject createJsonWithImageSize(JSONObject nativeJsonObject) {
		if (nativeJsonObject != null) {
			try {
				if (!nativeJsonObject.has("ICON")) {
					if (nativeJsonObject.has("ICON_80x80")) {
						try {
							nativeJsonObject.put("ICON", nativeJsonObject.getString("ICON_80x80"));
							if ((nativeJsonObject.getString("ICON_80x80") != null) && (!nativeJsonObject.getString("ICON_80x80").equals(""))) {
								nativeJsonObject.put("ICON_HEIGHT", "80");
								nativeJsonObject.put("ICON_WIDTH", "80");
							} else {
								// An empty source URL still yields an ICON key, with empty sizes,
								// so a later attach sees ICON and skips this step.
								nativeJsonObject.put("ICON_HEIGHT", "");
								nativeJsonObject.put("ICON_WIDTH", "");
							}
							nativeJsonObject.remove("ICON_80x80");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (nativeJsonObject.has("ICON_48x48")) {
						try {
							nativeJsonObject.put("ICON", nativeJsonObject.getString("ICON_48x48"));
							if ((nativeJsonObject.getString("ICON_48x48") != null) && (!nativeJsonObject.getString("ICON_48x48").equals(""))) {
								nativeJsonObject.put("ICON_HEIGHT", "48");
								nativeJsonObject.put("ICON_WIDTH", "48");
							} else {
								nativeJsonObject.put("ICON_HEIGHT", "");
								nativeJsonObject.put("ICON_WIDTH", "");
							}
							nativeJsonObject.remove("ICON_48x48");

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				if (!nativeJsonObject.has("LARGE_IMAGE")) {
					try {
						// getString throws JSONException when LARGE_IMAGE_1200x627 is absent, so a
						// payload with neither key is left unchanged by the empty catch.
						nativeJsonObject.put("LARGE_IMAGE", nativeJsonObject.getString("LARGE_IMAGE_1200x627"));

						if ((nativeJsonObject.getString("LARGE_IMAGE_1200x627") != null)
								&& (!nativeJsonObject.getString("LARGE_IMAGE_1200x627").equals(""))) {
							nativeJsonObject.put("LARGE_IMAGE_HEIGHT", "627");
							nativeJsonObject.put("LARGE_IMAGE_WIDTH", "1200");
						} else {
							nativeJsonObject.put("LARGE_IMAGE_HEIGHT", "");
							nativeJsonObject.put("LARGE_IMAGE_WIDTH", "");
						}
						nativeJsonObject.remove("LARGE_IMAGE_1200x627");

					} catch (JSONException e) {

					}
				}
				
				if (!nativeJsonObject.has("CALL_TO_ACTION")) {
					try {
						// BUTTON_LABEL is moved to CALL_TO_ACTION; if it is absent, getString
						// throws and nothing is added.
						nativeJsonObject.put("CALL_TO_ACTION", nativeJsonObject.getString("BUTTON_LABEL"));
						nativeJsonObject.remove("BUTTON_LABEL");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return nativeJsonObject;
	}

	/**
	 * Reads from the normalized customJSONObject, so it gives null before attachNativeAd sets that
	 * field and for any absent key; callers cast the result to String.
	 */
	private Object getElementValue(String keyName) {
		Object value = null;
		if (customJSONObject != null) {
			if (customJSONObject.has(keyName)) {
				try {
					value = customJSONObject.get(keyName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Registering click
	 */
	public void registerClick() {
		// Passes whichever call-to-action button was bound for this helper's layout type, with the
		// inflated root as both container and ad view.
		try {
			List<View> listOfView = new ArrayList<>();
			if (vmax_cta != null) {
				listOfView.add(vmax_cta);
			}
			if (vmax_cta_cs != null) {
				listOfView.add(vmax_cta_cs);
			}
			if (nativeAd != null) {
				nativeAd.registerViewForInteraction(vmaxAdView, (ViewGroup) nativeView, nativeView, listOfView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Results go into the outer bitmap fields rather than the task's return value; AsyncTask runs
	 * onPostExecute on the main thread after doInBackground, so the views are touched only there.
	 */
	private class DownloadImages extends AsyncTask<String[], Void, Void> {

		private boolean downloadFailed;

		@Override
		protected Void doInBackground(String[]... params) {
			try {
				String[] imgUrlArray = params[0];
				if(imgUrlArray.length == 1){
					String imgUrl = imgUrlArray[0];
					// A null or non-URL string is skipped without setting downloadFailed, so the
					// matching bitmap keeps its earlier value.
					if (imgUrl != null && Patterns.WEB_URL.matcher(imgUrl).matches()) {
						URL newurl = new URL(imgUrl);
						try (InputStream in = newurl.openConnection().getInputStream()) {
							// decodeStream returns null for data it cannot decode, which sets
							// iconBitmap to null and skips all binding in onPostExecute.
							iconBitmap = BitmapFactory.decodeStream(in);
						}
					}
				}
				else{
				String imgUrl = imgUrlArray[0];
				String largeImgUrl = imgUrlArray[1];

				if (imgUrl != null && Patterns.WEB_URL.matcher(imgUrl).matches()) {
					URL logoUrl = new URL(imgUrl);
					try (InputStream in = logoUrl.openConnection().getInputStream()) {
						iconBitmap = BitmapFactory.decodeStream(in);
					}
				}
				if (largeImgUrl != null && Patterns.WEB_URL.matcher(largeImgUrl).matches()) {
					URL largeImgUrls = new URL(largeImgUrl);
					try (InputStream in = largeImgUrls.openConnection().getInputStream()) {
						largeImageBitmap = BitmapFactory.decodeStream(in);
					}
				}
				}
			} catch (Exception e) {
				// The listener hears of the failure in onPostExecute, on the main thread. A failed
				// icon download also skips the large image.
				downloadFailed = true;
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The listener is told of the failure, yet any bitmaps that did arrive are still bound
			// below.
			if (downloadFailed && nativeViewListener != null) {
				NativeAdException nativeAdException = new NativeAdException("Error while downloading Image");
				nativeViewListener.onAttachFailed(adType, nativeAdException);
			}
			try {
				// Binding needs the icon: with no icon bitmap, the large image and media view are
				// not shown either.
				if (iconBitmap != null) {
					switch (adType) {
					case IN_FEED:
						vmax_iv_icon.setImageBitmap(iconBitmap);
						break;

					case CONTENT_STREAM:
						vmax_iv_icon_cs.setImageBitmap(iconBitmap);
						if (fbMediaViewObject != null && fbMediaLayout != null) {
							try {
								Log.i("vmax","add fb media view to layout");
								// The media view is added by casting to RelativeLayout and
								// setAutoplay(boolean) is found by reflection; any failure in
								// these steps is swallowed before setVisibility runs.
								fbMediaLayout.addView((RelativeLayout) fbMediaViewObject);
								Class[] params = new Class[1];
								params[0] = boolean.class;
								Method method = fbMediaView.getDeclaredMethod("setAutoplay", params);
								method.invoke(fbMediaViewObject, true);
								fbMediaLayout.setVisibility(View.VISIBLE);
							} catch (Exception e) {

							}
						}
						else{
							// largeImageBitmap may be null here, for example when no large-image
							// URL matched, which clears the image while still making the view
							// visible.
							vmax_iv_largeimg_cs.setImageBitmap(largeImageBitmap);
							vmax_iv_largeimg_cs.setVisibility(View.VISIBLE);
						}
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends one GET to the impression URL; the response body is never read, and only the status
	 * code matters.
	 */
	private class CallHttp extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String urlString = params[0]; // URL to call
			try {
				Log.i("vmax","doInBackground of HandleHttpTask");
				URL url = new URL(urlString);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

				urlConnection.setRequestMethod("GET");
				urlConnection.connect();

				// Only an exact 200 locks impressions; for example a 204 leaves the flag false,
				// and the next attach sends the request again.
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Succeed
					isImpressionLocked = true;
				}
				urlConnection.disconnect();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}
	}

}
