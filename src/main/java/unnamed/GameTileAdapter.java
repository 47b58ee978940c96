/*
 * Flattens either categories with their games, or a plain game list, into one row list in which a
 * Category row is a header and a Game row is a tile. The row type decides which layout is inflated
 * and, through createLayoutManager(), how many of the grid's two columns the row spans. Jackpot
 * amounts are kept by game unique id apart from the rows, so they survive a new list and are
 * applied on bind. Every click is wrapped in a PromotionArgs subclass and passed to the listener.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Category;
import com.zaltanor.androidnative.model.api.game.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Game tiles, two to a row, under optional category headers. A tile's tap, info, favourite and a
 * header's tap go to the tile event listener.
 */
public class GameTileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GAME = 1;

    private final TileEventListener listener;
    /**
     * Holds a mix of Category and Game objects, and getItemViewType() tells them apart with
     * instanceof.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Maps game unique id to amount. setCategories() and setGames() leave this map untouched, so
     * known amounts carry over to new rows.
     */
    private final Map<String, String> jackpots = new HashMap<>();
    private boolean favoritesEnabled;

    public GameTileAdapter(TileEventListener listener) {
        this.listener = listener;
    }

    public static GridLayoutManager createLayoutManager(android.content.Context context, final GameTileAdapter adapter) {
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Headers span both columns and tiles span one. A category with three games
                // therefore fills a header row, then a row of two tiles, then a row of one.
                return adapter.getItemViewType(position) == TYPE_HEADER ? 2 : 1;
            }
        });
        return manager;
    }

    public void setCategories(List<Category> categories, boolean favoritesEnabled) {
        rows.clear();
        for (Category category : categories) {
            rows.add(category);
            // Each category is followed directly by its own games, so a header always sits just
            // above its tiles.
            rows.addAll(category.getGames());
        }
        this.favoritesEnabled = favoritesEnabled;
        notifyDataSetChanged();
    }

    public void setGames(List<Game> games, boolean favoritesEnabled) {
        rows.clear();
        rows.addAll(games);
        this.favoritesEnabled = favoritesEnabled;
        notifyDataSetChanged();
    }

    public void setJackpot(String gameId, String amount) {
        jackpots.put(gameId, amount);
        // Every matching row is refreshed, not only the first, in case a game appears under more
        // than one header.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof Game && ((Game) rows.get(i)).getUniqueId().equals(gameId)) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a Category is treated as a game tile.
        return rows.get(position) instanceof Category ? TYPE_HEADER : TYPE_GAME;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            // An empty anonymous subclass is used because ViewHolder is abstract. Binding reads
            // its views from itemView directly.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_category_header, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_game_tile, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        Object row = rows.get(position);
        if (row instanceof Category) {
            final Category category = (Category) row;
            TextView name = (TextView) view.findViewById(R.id.category_name);
            name.setText(category.getDisplayName());
            name.setTextColor(category.getColor());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onEvent(new CategoryArgs(category.getId()));
                }
            });
            // Headers have no tile views, so binding stops here.
            return;
        }
        final Game game = (Game) row;
        ((TextView) view.findViewById(R.id.game_name)).setText(game.getName());
        TextView jackpot = (TextView) view.findViewById(R.id.game_jackpot);
        String amount = jackpots.get(game.getUniqueId());
        jackpot.setText(amount);
        // The amount shows only for a progressive game with a known amount. Otherwise the view is
        // removed from the layout.
        jackpot.setVisibility(game.isProgressive() && amount != null ? View.VISIBLE : View.GONE);
        View favorite = view.findViewById(R.id.game_favorite);
        favorite.setVisibility(favoritesEnabled ? View.VISIBLE : View.GONE);
        favorite.setSelected(game.isFavorite());
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is the opposite of the game's flag at the moment of the click.
                listener.onEvent(new GameFavoriteArgs(game, !game.isFavorite()));
            }
        });
        view.findViewById(R.id.game_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent(new GameInfoArgs(game.getUniqueId()));
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent(new GameLaunchArgs(game.getUniqueId()));
            }
        });
    }
}
