/*
 * Lets the player edit lobby filter settings and passes the chosen values to a FilterPresenter.
 * The presenter fills the screen through showOptions, which builds spinner adapters and one
 * checkbox per category from the current FilterSettings. The Apply button reads the widgets back
 * and calls onApply with the reels and lines choices, the volatility switch and its position, and
 * the ids of the categories left unchecked. The presenter ends the screen through close.
 */
package com.zaltanor.androidnative.mvp.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Category;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.FilterContract;
import unnamed.FilterPresenter;
import unnamed.FilterSettings;
import unnamed.Presenter;

/**
 * Edits the lobby filter: reels, lines, volatility, and which categories are shown.
 */
public class FilterActivity extends BaseActivity implements FilterContract.View {

    private Spinner reels;
    private Spinner lines;
    private CheckBox volatilityEnabled;
    private Spinner volatility;
    private LinearLayout categoryList;

    public static void startFilterActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FilterActivity.class));
    }

    @Override
    protected Presenter providePresenter() {
        return new FilterPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        reels = (Spinner) findViewById(R.id.filter_reels);
        lines = (Spinner) findViewById(R.id.filter_lines);
        volatilityEnabled = (CheckBox) findViewById(R.id.filter_volatility_enabled);
        volatility = (Spinner) findViewById(R.id.filter_volatility);
        categoryList = (LinearLayout) findViewById(R.id.filter_categories);
        findViewById(R.id.filter_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories are kept as exclusions: each unchecked box contributes its tag, the
                // category id, as a string. The loop casts every child to CheckBox, which holds
                // because showOptions puts nothing else into categoryList.
                List<String> excluded = new ArrayList<>();
                for (int i = 0; i < categoryList.getChildCount(); i++) {
                    CheckBox box = (CheckBox) categoryList.getChildAt(i);
                    if (!box.isChecked()) {
                        excluded.add(String.valueOf(box.getTag()));
                    }
                }
                ((FilterContract.Presenter) getPresenter()).onApply((String) reels.getSelectedItem(),
                        (String) lines.getSelectedItem(), volatilityEnabled.isChecked(),
                        volatility.getSelectedItemPosition(), excluded);
            }
        });
    }

    @Override
    public void showOptions(List<String> reelOptions, List<String> lineOptions, List<Integer> volatilities,
                            List<Category> categories, FilterSettings current) {
        reels.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, reelOptions));
        // indexOf returns -1 when the saved value is not among the options, and Math.max turns
        // that into 0, so the first option is selected. For example, saved reels "6" with options
        // ["3", "5"] selects "3".
        reels.setSelection(Math.max(0, reelOptions.indexOf(current.reels)));
        lines.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, lineOptions));
        lines.setSelection(Math.max(0, lineOptions.indexOf(current.lines)));
        volatility.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, volatilities));
        volatilityEnabled.setChecked(current.volatilityEnabled);
        // An out-of-range saved index is ignored, and the spinner stays on whatever position the
        // new adapter starts at.
        if (current.volatilityIndex >= 0 && current.volatilityIndex < volatilities.size()) {
            volatility.setSelection(current.volatilityIndex);
        }
        categoryList.removeAllViews();
        for (Category category : categories) {
            CheckBox box = new CheckBox(this);
            box.setText(category.getDisplayName());
            box.setTag(category.getId());
            // A null categoryIds means nothing is excluded, so every box starts checked. Otherwise
            // ids are compared as strings, matching how Apply writes them. With categoryIds ["7"],
            // category 7 starts unchecked, and if it is left that way, Apply sends "7" again.
            box.setChecked(current.categoryIds == null || !current.categoryIds.contains(String.valueOf(category.getId())));
            categoryList.addView(box);
        }
    }

    @Override
    public void close() {
        finish();
    }
}
