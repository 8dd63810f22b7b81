/*
 * Binds a news JSON object to a recycler row: title, a source-and-date line, and optional teaser,
 * image, type icon and favicon. The optional parts are filled only when the chosen layout contains
 * their views, which bind looks up from the inflated root before onBind fills them. A long press
 * opens a popup with two entries. One hides the item's source by adding a filter and asking the
 * callback to remove the item; the other runs the copy-URL action.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.common.utils.DeviceUtil;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.Team;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.team.ResourceCache;
import com.lordatro.android.team.util.ViewUtils;

import org.json.JSONObject;

class NewsItemViewBinding extends RootResourceRecyclerViewHolderBinding {

    private final boolean mUseLargeImages;
    private NetworkImageView mImageView;
    private View mImageWrapper;
    private ImageView mIcon;
    private NetworkImageView mFavicon;
    private TextView mSourceAndDate;
    private TextView mTitle;
    private TextView mTeaser;

    NewsItemViewBinding(Context context, Resource resource, boolean useLargeImages) {
        // The first layout follows the large-image flag. The second is the hide-features entry
        // only when features are hidden and screenshot mode is off, and the plain news entry
        // otherwise.
        super(context, useLargeImages ? R.layout.news_list_entry_large_image : R.layout.news_list_entry,
                FeatureUtils.hideFeatures(context) && !Team.enableForScreenshots() ? R.layout.entry_news_hidefeatures
                        : R.layout.news_list_entry,
                resource, true);
        mUseLargeImages = useLargeImages;
    }

    @Override
    protected void bind(View rootView) {
        super.bind(rootView);
        mImageView = rootView.findViewById(R.id.news_list_image);
        mImageWrapper = rootView.findViewById(R.id.news_list_imagewrapper);
        mIcon = rootView.findViewById(R.id.news_list_icon);
        mFavicon = rootView.findViewById(R.id.news_list_favicon);
        mSourceAndDate = rootView.findViewById(R.id.news_list_sourceAndDate);
        mTitle = rootView.findViewById(R.id.news_list_title);
        mTeaser = rootView.findViewById(R.id.news_list_teaser);
    }

    @Override
    public void onBind(JSONObject dataObject, ViewBinder.Callback callback) {
        // Replaced on every bind so the popup acts on the current object and callback rather than
        // those of an earlier item; returning true consumes the long press.
        getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                displayPopupWindow(v, callback, dataObject);
                return true;
            }
        });

        mTitle.setText(JSONUtil.getString(dataObject, "title"));

        StringBuilder source = new StringBuilder();
        source.append(JSONUtil.getString(dataObject, "source"));

        // The comma separator is added only when there is a source; otherwise the line shows just
        // the formatted date.
        if (source.length() > 0) {
            source.append(", ");
        }
        source.append(ViewUtils.getFormattedDateString(mContext, dataObject));
        mSourceAndDate.setText(source.toString());

        if (mTeaser != null) {
            mTeaser.setText(JSONUtil.getString(dataObject, "teaser"));
        }

        if (mImageWrapper != null) {
            // Phones use the teaser image for small layouts and the full image for large ones,
            // while tablets always use the full image. The wrapper depends only on the "image"
            // key, even when the chosen key is "teaserImage".
            String imageUrlKey = mUseLargeImages ? "image" : "teaserImage";
            if (dataObject.has("image")) {
                mImageWrapper.setVisibility(View.VISIBLE);
                if (DeviceUtil.isTablet(mContext)) {
                    imageUrlKey = "image";
                }

                // With features hidden no URL is loaded; in screenshot mode a fixed drawable is
                // set as the default image instead.
                if (!FeatureUtils.hideFeatures(mContext)) {
                    mImageView.setImageUrl(dataObject.optString(imageUrlKey),
                            VolleyClient.instance(mContext).inMemoryCacheImageLoader());
                } else if (Team.enableForScreenshots()) {
                    mImageView.setDefaultImageResId(R.drawable.nav_header_2);
                }
            } else {
                mImageWrapper.setVisibility(View.GONE);
            }
        }

        if (mIcon != null) {
            int icon = ViewUtils.getIconForObject(dataObject, mResource, mContext);
            mIcon.setImageResource(icon);
        }

        if (mFavicon != null) {
            // A missing key yields the null fallback, and the favicon is shown only for a
            // non-blank URL.
            String faviconUrl = dataObject.optString("favicon", null);
            if (StringUtils.isNotBlank(faviconUrl)) {
                mFavicon.setVisibility(View.VISIBLE);
                // Cleared first so the previous item's favicon is not left in place while the new
                // URL loads.
                mFavicon.setImageDrawable(null);
                mFavicon.setImageUrl(faviconUrl,
                        VolleyClient.instance(mContext).inMemoryCacheImageLoader());
            } else {
                mFavicon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a focusable, outside-touchable popup below the anchor with two entries. Each entry is
     * wired by configurePopupElements to a click that runs its action and then dismisses the
     * window.
     */
    private void displayPopupWindow(View pAnchorView, final ViewBinder.Callback pCallback, final JSONObject pObject) {

        // Inflated Layout
        final View popupView = LayoutInflater.from(mContext).inflate(R.layout.newsitempopupmenu, null);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set popup elevation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setElevation(5.0f);
        }

        // Close when touched outside
        window.setOutsideTouchable(true);
        window.setFocusable(true);

        final String source = JSONUtil.getString(pObject, "source");
        configurePopupElements(popupView.findViewById(R.id.popup_hide_parent), R.id.popup_hide_title,
                mContext.getResources().getString(R.string.filter_popup_source_title), R.id.popup_hide_description,
                mContext.getResources().getString(R.string.filter_popup_source_description, source),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The filter is keyed by the source string; removing this row is left to
                        // the callback's remove action.
                        ResourceCache.addFilter(source, mContext);
                        pCallback.action(pObject, ViewBinder.Callback.Actions.remove);
                        window.dismiss();
                    }
                });

        configurePopupElements(popupView.findViewById(R.id.popup_copy_parent), R.id.popup_copy_title,
                mContext.getResources().getString(R.string.filter_popup_copy_title), R.id.popup_copy_description,
                mContext.getResources().getString(R.string.filter_popup_copy_description), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.lordatro.android.news.Actions.copyUrlToClipBoard(pObject, mContext);
                        window.dismiss();
                    }
                });
        window.showAsDropDown(pAnchorView);
    }

    /**
     * Sets the title and description on children of pParent found by id, then makes the whole
     * parent clickable; both ids must resolve to TextViews inside pParent.
     */
    private void configurePopupElements(View pParent, int titleId, String title, int descriptionId, String description,
            View.OnClickListener pListener) {
        ((TextView) pParent.findViewById(titleId)).setText(title);
        ((TextView) pParent.findViewById(descriptionId)).setText(description);

        pParent.setOnClickListener(pListener);
    }
}
