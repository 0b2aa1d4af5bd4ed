/*
 * A custom top bar that inflates its own layout and offers setters for each region: a navigation
 * icon with a click listener, a title, a custom slot that can hide the title, a background colour
 * and a row of label or icon actions. reset returns every region to a plain state: no navigation,
 * an empty visible title, a hidden empty custom slot and no actions. A screen then changes only
 * the parts it needs. The last background colour set is kept in a field so it can be read back.
 */
package com.synevo.ui.toolbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.synevo.R;
import com.synevo.ui.view.PapyrusTextView;

/**
 * The screen's top bar: a navigation icon, a title, a slot for custom content and a row of
 * actions. Screens set it up in configureToolbar.
 */
public class PapyrusToolbar extends RelativeLayout {

    private final ImageView navigationView;
    private final PapyrusTextView titleView;
    private final FrameLayout customLayout;
    private final LinearLayout actionsLayout;
    /**
     * Read back by getToolbarBackground. It starts as the XML background's colour when that
     * background is a plain colour and is 0 otherwise. After that it changes only through
     * setToolbarBackground.
     */
    private int toolbarBackground;

    public PapyrusToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's children become this view's children and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.papyrus_toolbar, this, true);
        navigationView = findViewById(R.id.toolbar_navigation);
        titleView = findViewById(R.id.toolbar_title);
        customLayout = findViewById(R.id.layout_custom);
        actionsLayout = findViewById(R.id.toolbar_actions);
        Drawable background = getBackground();
        // A background that is not a ColorDrawable, such as a gradient or an image, leaves the
        // field at 0.
        if (background instanceof ColorDrawable) toolbarBackground = ((ColorDrawable) background).getColor();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * In this overload the int is a string resource id, not a number to show.
     */
    public void setTitle(@StringRes int title) {
        titleView.setText(title);
    }

    public String getTitle() {
        // After reset this is the empty string, because setText(null) leaves a TextView with empty
        // text.
        return titleView.getText().toString();
    }

    public PapyrusTextView getTitleView() {
        return titleView;
    }

    public void setNavigation(@DrawableRes int icon, View.OnClickListener listener) {
        navigationView.setImageResource(icon);
        navigationView.setOnClickListener(listener);
        // The icon is GONE after removeNavigation, so each call shows it again.
        navigationView.setVisibility(VISIBLE);
    }

    public void removeNavigation() {
        navigationView.setOnClickListener(null);
        navigationView.setVisibility(GONE);
    }

    /**
     * Puts [view] in the custom slot in place of what was there; the title stays only when
     * [showTitle] is set.
     */
    public View injectCustom(View view, boolean showTitle) {
        // The slot holds one custom view at a time, so whatever an earlier call put here is
        // dropped first.
        customLayout.removeAllViews();
        // A view can have only one parent, so a view still attached elsewhere is detached first;
        // otherwise addView would throw IllegalStateException.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        customLayout.addView(view);
        customLayout.setVisibility(VISIBLE);
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        return view;
    }

    public View injectCustom(@LayoutRes int layout, boolean showTitle) {
        // The layout is inflated with customLayout as parent only to get matching layout params.
        // It is not attached here (false) because injectCustom adds it.
        return injectCustom(LayoutInflater.from(getContext()).inflate(layout, customLayout, false), showTitle);
    }

    public void setToolbarBackground(int color) {
        toolbarBackground = color;
        // The colour is also kept in the field, so getToolbarBackground returns it without reading
        // the background drawable.
        setBackgroundColor(color);
    }

    public int getToolbarBackground() {
        return toolbarBackground;
    }

    public void hideShadow() {
        // Elevation casts the bar's shadow, and 0 removes it. Nothing in this class sets it back,
        // including reset.
        setElevation(0f);
    }

    /**
     * Replaces the actions shown at the end of the bar.
     */
    public void setActions(Action... actions) {
        // The row is replaced, not added to, so a call with no actions just clears it.
        actionsLayout.removeAllViews();
        for (final Action action : actions) {
            View view;
            // Actions with a label get the text layout. Every Action whose label is null takes the
            // icon branch and uses its icon id.
            if (action.label != null) {
                PapyrusTextView label = (PapyrusTextView) LayoutInflater.from(getContext())
                        .inflate(R.layout.papyrus_toolbar_action, actionsLayout, false);
                label.setText(action.label);
                view = label;
            } else {
                ImageView icon = (ImageView) LayoutInflater.from(getContext())
                        .inflate(R.layout.papyrus_toolbar_icon, actionsLayout, false);
                icon.setImageResource(action.icon);
                view = icon;
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the final loop variable, so each view runs its own Action.
                    action.onClick.run();
                }
            });
            actionsLayout.addView(view);
        }
    }

    /**
     * Back to a plain bar before a screen or its content sets it up again.
     */
    public void reset() {
        // reset goes through removeNavigation so the old click listener is cleared as well as
        // hidden.
        removeNavigation();
        titleView.setText(null);
        // This undoes an earlier injectCustom(view, false), which had hidden the title.
        titleView.setVisibility(VISIBLE);
        customLayout.removeAllViews();
        customLayout.setVisibility(GONE);
        actionsLayout.removeAllViews();
    }

    /**
     * A button at the end of the bar, shown as a label or an icon.
     */
    public static class Action {
        /**
         * Each constructor sets exactly one of label and icon; the other stays null or 0.
         */
        final String label;
        final int icon;
        final Runnable onClick;

        public Action(String label, Runnable onClick) {
            this.label = label;
            this.icon = 0;
            this.onClick = onClick;
        }

        public Action(@DrawableRes int icon, Runnable onClick) {
            this.label = null;
            this.icon = icon;
            this.onClick = onClick;
        }
    }
}
