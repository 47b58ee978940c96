/*
 * Shows the games of one category, whose id arrives as an Intent extra and is handed to
 * CategoryScreenPresenter. The presenter pushes the category back through showCategory, which sets
 * the title and fills a GameTileAdapter. Tile taps go from the adapter to the presenter as
 * TileEventListener events. openGameInfo and openUrl hand navigation off to the game info screen
 * and to ExternalLinks.
 */
package com.zaltanor.androidnative.mvp.game.categoryscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.mvp.gameinfo.GameInfoActivity;

import unnamed.BaseActivity;
import unnamed.CategoryScreenContract;
import unnamed.CategoryScreenPresenter;
import unnamed.ExternalLinks;
import unnamed.GameTileAdapter;
import unnamed.Presenter;
import unnamed.PromotionArgs;
import unnamed.TileEventListener;

/**
 * One category's games, titled with the category's name.
 */
public class CategoryScreenActivity extends BaseActivity implements CategoryScreenContract.View {

    private static final String EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID";

    private GameTileAdapter adapter;

    public static void startCategoryScreenActivity(Activity activity, int categoryId) {
        activity.startActivity(new Intent(activity, CategoryScreenActivity.class).putExtra(EXTRA_CATEGORY_ID, categoryId));
    }

    @Override
    protected Presenter providePresenter() {
        // A missing extra yields -1, and that is the id the presenter receives.
        return new CategoryScreenPresenter(getIntent().getIntExtra(EXTRA_CATEGORY_ID, -1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_screen);
        // Each tile event is forwarded to the presenter, so the presenter must implement
        // TileEventListener or the cast fails on the first tap.
        adapter = new GameTileAdapter(new TileEventListener() {
            @Override
            public void onEvent(PromotionArgs args) {
                ((TileEventListener) getPresenter()).onEvent(args);
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.category_games);
        // The layout manager is built with the adapter it will serve, so the adapter has to be
        // created before this call.
        list.setLayoutManager(GameTileAdapter.createLayoutManager(this, adapter));
        list.setAdapter(adapter);
    }

    @Override
    public void showCategory(Category category, boolean favoritesEnabled) {
        setTitle(category.getDisplayName());
        adapter.setGames(category.getGames(), favoritesEnabled);
    }

    @Override
    public void openGameInfo(String gameId) {
        GameInfoActivity.startGameInfoActivity(this, gameId);
    }

    @Override
    public void openUrl(String url, boolean external, String title) {
        ExternalLinks.openUrl(this, url, external, title);
    }
}
