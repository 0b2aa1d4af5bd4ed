/*
 * Shows one tutorial page made of an image, a heading and a text passed in as fragment arguments.
 * newInstance stores them in a Bundle. onViewCreated binds the views, copies the arguments into
 * the fields and views, and onDestroyView releases the bindings.
 */
package com.pk.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kwiktrip.R;
import com.synevo.ui.fragment.PapyrusFragment;

public class TutorialFragment extends PapyrusFragment {
    /**
     * These fields are overwritten from the arguments on each onViewCreated, so setting them
     * directly does not change what is shown.
     */
    @DrawableRes
    public int imageResId;
    public String text;
    public String heading;

    public Unbinder unbinder;

    @BindView(com.synevo.R.id.image)
    public ImageView imageView;
    @BindView(R.id.heading)
    public TextView textViewHeading;
    @BindView(R.id.text)
    public TextView textViewText;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_tutorial;
    }

    public static TutorialFragment newInstance(@DrawableRes int imageResId, String heading, String text) {

        final TutorialFragment tutorialFragment = new TutorialFragment();

        final Bundle args = new Bundle();
        args.putInt("image_res_key", imageResId);
        args.putString("heading_key", heading);
        args.putString("text_key", text);
        // Arguments, unlike the fields, survive the fragment being recreated by the system.
        tutorialFragment.setArguments(args);

        return tutorialFragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; a second unbind throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);
        // getArguments must be non-null, so create the fragment with newInstance. A missing image
        // falls back to ic_menu, and missing strings fall back to empty text.
        imageResId = getArguments().getInt("image_res_key", com.synevo.R.drawable.ic_menu);
        heading = getArguments().getString("heading_key", "");
        text = getArguments().getString("text_key", "");

        imageView.setImageResource(imageResId);
        textViewHeading.setText(heading);
        textViewText.setText(text);
    }
}
