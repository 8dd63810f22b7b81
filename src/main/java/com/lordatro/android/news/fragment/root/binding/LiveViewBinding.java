/*
 * Binds one match JSON object to a row view inflated once in the constructor, showing team names,
 * a score or kickoff time, team icons, a live-time or half-time badge and a channel icon. onBind
 * resets the team typefaces and hides the badge before deciding what to show, so a binding can be
 * reused for another match. For a finished match, the winning team is shown in bold after parsing
 * a "home - away" score. The channel icon appears only when the badge is hidden, the object has a
 * channel key and the match is not finished.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.core.StringUtils;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.network.volley.VolleyClient;
import com.lordatro.android.support.volley.SimpleImageListener;

import org.json.JSONObject;

public class LiveViewBinding implements ViewBinder<JSONObject> {

    private TextView home;
    private TextView away;
    private TextView score;
    private TextView time;
    private ImageView mHomeTeamIcon;
    private ImageView mAwayTeamIcon;
    private ImageView mChannel;
    private View mRootView;
    /**
     * When false, an object with a blank score shows " - " instead of its formatted time.
     */
    private boolean mDisplayTimeForNotStartedMatches;

    private Context mContext;

    public LiveViewBinding(Context context) {
        this(context, true);
    }

    public LiveViewBinding(Context context, boolean displayTimeForNotStartedMatches) {
        mContext = context;
        // Inflated with a null parent, so the layout_ attributes of the layout's root element are
        // not applied here.
        mRootView = LayoutInflater.from(context).inflate(R.layout.live_list_entry, null);
        mDisplayTimeForNotStartedMatches = displayTimeForNotStartedMatches;

        home = mRootView.findViewById(R.id.match_homeTeam);
        away = mRootView.findViewById(R.id.match_awayTeam);
        score = mRootView.findViewById(R.id.match_score);
        time = mRootView.findViewById(R.id.match_time);
        mHomeTeamIcon = mRootView.findViewById(R.id.match_homeTeamIcon);
        mAwayTeamIcon = mRootView.findViewById(R.id.match_awayTeamIcon);
        mChannel = mRootView.findViewById(R.id.match_channel_icon);
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onBind(JSONObject dataObject, ViewBinder.Callback callback) {
        home.setText(JSONUtil.getString(dataObject, "homeTeam"));
        away.setText(JSONUtil.getString(dataObject, "awayTeam"));

        // Reset before the winner check below, since the row may still be bold from a previous
        // bind.
        home.setTypeface(null, Typeface.NORMAL);
        away.setTypeface(null, Typeface.NORMAL);

        String scoreText = JSONUtil.getString(dataObject, "score");
        // With a blank score, the time of the epoch-millisecond "date" field is shown in the
        // default size and secondary color; optLong gives 0 when the key is missing.
        if (StringUtils.isBlank(scoreText)) {
            if (mDisplayTimeForNotStartedMatches) {
                scoreText = DateUtils.formatDateTime(mContext, dataObject.optLong("date"),
                        DateUtils.FORMAT_SHOW_TIME);
                score.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textsize_default));
                score.setTextColor(mContext.getResources().getColor(R.color.text_secondary));
            } else {
                scoreText = " - ";
            }
        } else {
            score.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.textsize_large));
            // Reuses the home team's color list so the score matches the team names.
            score.setTextColor(home.getTextColors());

            if (dataObject.optBoolean("isMatchFinished", false)) {
                try {
                    // Splits at the first '-': "2 - 1" gives home 2 and away 1 and bolds the home
                    // name, while equal scores bold neither. Any exception is caught and printed,
                    // leaving both names normal.
                    if (scoreText.contains("-")) {
                        int homeScore = TeamFixtureViewBinding
                                .safeToInteger(scoreText.substring(0, scoreText.indexOf("-")).trim());
                        int awayScore = TeamFixtureViewBinding
                                .safeToInteger(scoreText.substring(scoreText.indexOf("-") + 1).trim());

                        if (homeScore > awayScore) {
                            home.setTypeface(null, Typeface.BOLD);
                        } else if (homeScore < awayScore) {
                            away.setTypeface(null, Typeface.BOLD);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        score.setText(ensureMinimumSevenCharacters(scoreText));

        // Icons load only when the layout has a home icon view and features are not hidden; the
        // away icon view is then used without its own null check. A missing URL key becomes an
        // empty string from optString.
        if (mHomeTeamIcon != null && !FeatureUtils.hideFeatures(mContext)) {
            VolleyClient.instance(mContext).inMemoryCacheImageLoader().get(
                    dataObject.optString("homeTeamIcon"),
                    new SimpleImageListener(mHomeTeamIcon, R.drawable.official_logo_soon));
            VolleyClient.instance(mContext).inMemoryCacheImageLoader().get(
                    dataObject.optString("awayTeamIcon"),
                    new SimpleImageListener(mAwayTeamIcon, R.drawable.official_logo_soon));
        }

        // Hidden on every bind; only a live match dated today makes it visible below.
        time.setVisibility(View.GONE);

        // A finished match dated today also enters this block, but its badge stays hidden and both
        // colors stay 0.
        if (DateUtils.isToday(dataObject.optLong("date"))) {
            if (dataObject.optBoolean("isMatchLive") || dataObject.optBoolean("isMatchFinished")) {
                int textColor = 0;
                int backgroundColor = 0;
                if (dataObject.optBoolean("isMatchLive")) {
                    String sTime = JSONUtil.getString(dataObject, "time");
                    // "HT" is matched case-insensitively and replaced by the localized half-time
                    // string with its own colors.
                    if ("HT".equalsIgnoreCase(sTime)) {
                        time.setText(mContext.getString(R.string.live_halftime));
                        time.setVisibility(View.VISIBLE);
                        backgroundColor = mContext.getResources().getColor(R.color.live_halftime_background);
                        textColor = mContext.getResources().getColor(R.color.live_halftime_foreground);
                    } else {
                        // A one-character time such as "7" becomes " 7".
                        sTime = sTime.length() == 1 ? " " + sTime : sTime;
                        time.setText(sTime);
                        time.setVisibility(View.VISIBLE);
                        backgroundColor = mContext.getResources().getColor(R.color.live_ongoing_background);
                        textColor = mContext.getResources().getColor(R.color.live_ongoing_foreground);
                    }
                } else {
                    time.setVisibility(View.GONE);
                }
                // Short texts get the width of "HT" so the badge keeps a constant size
                if (time.getText().length() > 0 && time.getText().length() < 3) {
                    float width = time.getPaint().measureText("HT");
                    time.setWidth(time.getPaddingLeft() + time.getPaddingRight() + (int) width);
                }

                Drawable d = time.getBackground();
                // Colors are still 0 for a finished match, so its background is left alone. Only
                // shape, gradient and plain color backgrounds are recolored; other drawables get
                // the text color but keep their background.
                if (d != null && backgroundColor != 0 && textColor != 0) {
                    time.setTextColor(textColor);
                    if (d instanceof ShapeDrawable) {
                        ((ShapeDrawable) d).getPaint().setColor(backgroundColor);
                    } else if (d instanceof GradientDrawable) {
                        ((GradientDrawable) d).setColor(backgroundColor);
                    } else if (d instanceof ColorDrawable) {
                        ((ColorDrawable) d).setColor(backgroundColor);
                    }
                }
            }
        } else {
            time.setVisibility(View.GONE);
        }

        // has() checks only that the key is present, so a channel with any value, including JSON
        // null, counts.
        if (time.getVisibility() == View.GONE && dataObject.has("channel")
                && !dataObject.optBoolean("isMatchFinished", false)) {
            mChannel.setVisibility(View.VISIBLE);
            makeGreyScale(mChannel);
        } else {
            mChannel.setVisibility(View.GONE);
        }
    }

    /**
     * Desaturates the image with a zero-saturation color matrix and, on API 16 and later, draws it
     * at half opacity (alpha 128 of 255).
     */
    public static void makeGreyScale(ImageView v) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        v.setColorFilter(filter);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            v.setImageAlpha(128);
        }
    }

    // Pads alternately on the left and right until the text is seven characters long
    private String ensureMinimumSevenCharacters(String scoreText) {
        // Null is treated as empty and pads to seven spaces; text of seven or more characters is
        // returned unchanged.
        String s = scoreText != null ? scoreText : "";
        while (s.length() < 7) {
            int length = s.length();
            // Even lengths get a space on the left and odd lengths one on the right, so "2-1"
            // becomes "2-1 ", " 2-1 ", " 2-1  " and finally "  2-1  ".
            if (length == 0 || length == 2 || length == 4 || length == 6) {
                s = " " + s;
            } else {
                s = s + " ";
            }
        }
        return s;
    }
}
