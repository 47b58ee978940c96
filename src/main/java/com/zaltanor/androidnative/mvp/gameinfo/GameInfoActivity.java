/*
 * Shows one game's details, identified by the game id extra that GameInfoPresenter is built with.
 * The presenter delivers the game through showGame, which fills the text views from format strings
 * and sets up the favourite control. The Play and favourite buttons only notify the presenter,
 * which decides what follows and may call openUrl.
 */
package com.zaltanor.androidnative.mvp.gameinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Game;

import unnamed.BaseActivity;
import unnamed.ExternalLinks;
import unnamed.GameInfoContract;
import unnamed.GameInfoPresenter;
import unnamed.Presenter;

/**
 * A game's name, description and figures, with Play and, while logged in, a favourite toggle.
 */
public class GameInfoActivity extends BaseActivity implements GameInfoContract.View {

    private static final String EXTRA_GAME_ID = "EXTRA_GAME_ID";

    private TextView name;
    private TextView description;
    private TextView lines;
    private TextView reels;
    private TextView volatility;
    private View favorite;

    public static void startGameInfoActivity(Activity activity, String gameId) {
        activity.startActivity(new Intent(activity, GameInfoActivity.class).putExtra(EXTRA_GAME_ID, gameId));
    }

    @Override
    protected Presenter providePresenter() {
        // A missing extra gives the presenter a null game id.
        return new GameInfoPresenter(getIntent().getStringExtra(EXTRA_GAME_ID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_info);
        name = (TextView) findViewById(R.id.game_info_name);
        description = (TextView) findViewById(R.id.game_info_description);
        lines = (TextView) findViewById(R.id.game_info_lines);
        reels = (TextView) findViewById(R.id.game_info_reels);
        volatility = (TextView) findViewById(R.id.game_info_volatility);
        favorite = findViewById(R.id.game_info_favorite);
        // This view never changes the favourite's selected state on a click; only showGame sets
        // it.
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GameInfoContract.Presenter) getPresenter()).onFavoriteClicked();
            }
        });
        findViewById(R.id.game_info_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GameInfoContract.Presenter) getPresenter()).onPlayClicked();
            }
        });
    }

    @Override
    public void showGame(Game game, boolean favoritesEnabled) {
        setTitle(game.getName());
        name.setText(game.getName());
        description.setText(game.getDescription());
        lines.setText(getString(R.string.game_info_lines, game.getLines()));
        // The reels text is formatted from two values, reels and then rows.
        reels.setText(getString(R.string.game_info_reels, game.getReels(), game.getRows()));
        volatility.setText(getString(R.string.game_info_volatility, game.getVolatility()));
        // Without favourites the button is taken out of the layout (GONE), though its selected
        // state is still set from isFavorite.
        favorite.setVisibility(favoritesEnabled ? View.VISIBLE : View.GONE);
        favorite.setSelected(game.isFavorite());
    }

    @Override
    public void openUrl(String url, boolean external, String title) {
        ExternalLinks.openUrl(this, url, external, title);
    }
}
