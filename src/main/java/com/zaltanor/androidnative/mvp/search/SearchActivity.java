/*
 * A game and category search screen driven by SearchPresenter through the
 * SearchContract.SearchListener interface. Each edit of the query field is reported to the
 * presenter, which answers through showLoading and showResults. A tapped result goes back as
 * onGameSelected or onCategorySelected, and showCategory opens the category screen. The category
 * id from the start extras is sent on every onStart. Leaving is also the presenter's call: back is
 * reported as onSearchDismissed, and only dismiss finishes the activity.
 */
package com.zaltanor.androidnative.mvp.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.mvp.game.categoryscreen.CategoryScreenActivity;

import java.util.List;

import unnamed.BaseActivity;
import unnamed.ExternalLinks;
import unnamed.GameCategory;
import unnamed.GameItem;
import unnamed.Presenter;
import unnamed.SearchContract;
import unnamed.SearchPresenter;

/**
 * Searches the lobby's games and categories by name; before any typing it lists the recent picks.
 * A picked game is launched, a picked category opens the category screen.
 */
public class SearchActivity extends BaseActivity implements SearchContract.SearchView {

    private static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";

    private View loading;
    private View clearHistory;
    private ArrayAdapter<SearchContract.SearchResultItem> adapter;

    public static void startSearchActivity(Activity activity) {
        // Passes -1 as the category id when none applies.
        startSearchActivity(activity, -1);
    }

    /**
     * The category with this id (the screen searched from) is left out of the results.
     */
    public static void startSearchActivity(Activity activity, int categoryId) {
        activity.startActivity(new Intent(activity, SearchActivity.class).putExtra(EXTRA_CATEGORY_ID, categoryId));
    }

    @Override
    protected Presenter providePresenter() {
        return new SearchPresenter();
    }

    /**
     * The cast relies on SearchPresenter implementing SearchContract.SearchListener.
     */
    private SearchContract.SearchListener listener() {
        return (SearchContract.SearchListener) getPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        loading = findViewById(R.id.search_loading);
        clearHistory = findViewById(R.id.search_clear_history);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener().clearHistory();
            }
        });
        adapter = new ArrayAdapter<SearchContract.SearchResultItem>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                SearchContract.SearchResultItem item = getItem(position);
                view.setText(item.result.getDisplayName());
                // Categories are drawn in the item's own color, and every other result uses
                // text_dark.
                view.setTextColor(item.result instanceof GameCategory ? item.color : getResources().getColor(R.color.text_dark, null));
                return view;
            }
        };
        ListView results = (ListView) findViewById(R.id.search_results);
        results.setAdapter(adapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchContract.SearchResultItem item = adapter.getItem(position);
                // Any result that is not a GameItem is treated as a GameCategory.
                if (item.result instanceof GameItem) {
                    listener().onGameSelected((GameItem) item.result);
                } else {
                    listener().onCategorySelected((GameCategory) item.result);
                }
            }
        });
        ((EditText) findViewById(R.id.search_query)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No text means no query: the history is shown.
                listener().onQueryChanged(s.length() == 0 ? null : s.toString());
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from a screen opened from here, so the
        // presenter receives the id again each time. The default -1 applies when the extra is
        // missing.
        listener().onCategoryIdSelected(getIntent().getIntExtra(EXTRA_CATEGORY_ID, -1));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key alone does not close the screen;
        // dismiss does.
        listener().onSearchDismissed();
    }

    @Override
    public void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showResults(List<SearchContract.SearchResultItem> items, boolean isHistory) {
        // The clear-history button shows only for a non-empty history list and is hidden for
        // search results and for empty history.
        clearHistory.setVisibility(isHistory && !items.isEmpty() ? View.VISIBLE : View.GONE);
        // The old rows are cleared before the new ones are added, so each call replaces the whole
        // list.
        adapter.clear();
        adapter.addAll(items);
    }

    @Override
    public void showCategory(GameCategory category) {
        // The category screen opens on top, and this activity stays underneath because nothing
        // finishes it here.
        CategoryScreenActivity.startCategoryScreenActivity(this, category.getId());
    }

    @Override
    public void dismiss() {
        finish();
    }

    @Override
    public void openUrl(String url, boolean external, String title) {
        ExternalLinks.openUrl(this, url, external, title);
    }
}
