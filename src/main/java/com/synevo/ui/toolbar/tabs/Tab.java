package com.synevo.ui.toolbar.tabs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One tab of a TabStrip, holding the view its page creator made for it.
 */
public class Tab extends FrameLayout {

    private final View content;

    public Tab(Context context, View content) {
        super(context);
        this.content = content;
        // A view can have only one parent, so the content is taken from any earlier one before it
        // is added here.
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        addView(content);
    }

    public View getContent() {
        return content;
    }
}
