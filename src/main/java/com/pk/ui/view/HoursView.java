/*
 * Inflates a row for one day's hours and binds its views. updateHours fills the row in one of
 * three modes: open around the clock, a time range shown with a divider, or n/a when a time is
 * missing. Each mode sets the divider and closing-time visibility itself, so a reused row can be
 * filled again in any mode.
 */
package com.pk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kwiktrip.R;
import com.synevo.util.Res;
import com.pk.util.DateFormats;

/**
 * Custom Hours View displays the open and close hours
 *  of a single day
 */

public class HoursView extends LinearLayout {

    public LayoutInflater inflater;

    @BindView(R.id.day)
    public TextView day;

    @BindView(R.id.opens)
    public TextView opens;

    @BindView(R.id.closes)
    public TextView closes;

    @BindView(R.id.divider)
    public TextView divider;

    @BindView(R.id.bottomLine)
    public View bottomLine;

    public HoursView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Inits the XML view
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_hours, this, true);
        ButterKnife.bind(this, this);
    }

    public void updateHours(String day, String openTime, String closeTime, boolean abbreviateDay, boolean open24Hours) {

        // The day column width is set to 120 dp on every call by changing its existing layout
        // params.
        this.day.getLayoutParams().width = Res.dpi(120);

        // The 24-hour mode ignores abbreviateDay and both times, and shows the full day name.
        if (open24Hours) {
            this.day.setText(day);
            this.opens.setText(Res.string(R.string.map_location_details_open_24_7));
            this.divider.setVisibility(GONE);
            this.closes.setVisibility(GONE);
        } else {
            if (abbreviateDay) {
                // Takes the first three characters, so Monday becomes Mon inside the day string
                // resource; a day shorter than three characters fails at substring.
                this.day.setText(String.format(Res.string(R.string.map_location_details_day, day.substring(0, 3))));
            } else {
                this.day.setText(day);
            }

            // Both times are needed; if either is null the row shows n/a and hides the divider and
            // closing time.
            if (openTime != null && closeTime != null) {
                this.opens.setText(String.format(Res.string(R.string.map_location_details_open_from), DateFormats.formatTime(openTime)));
                this.closes.setText(DateFormats.formatTime(closeTime));
                this.divider.setVisibility(VISIBLE);
                this.closes.setVisibility(VISIBLE);
            } else {
                this.opens.setText("n/a");
                this.divider.setVisibility(GONE);
                this.closes.setVisibility(GONE);
            }
        }
    }
}
