/*
 * Attaches the presenter while the fragment is started and detaches it on stop; in between, the
 * presenter drives the view through showError, showEmpty and showGameIds. Game ids are resolved
 * through the game library and handed to a tile adapter. The message text appears only for the
 * error and empty states. Detailed errors and lost connections go to the host activity.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites tab: the player's favourite games as tiles, or a line saying there are none.
 * Tile events are tagged by the presenter, then go to the lobby's tile event listener.
 */
public class FavoritesFragment extends Fragment implements FavoritesContract.View {

    /**
     * Created with the fragment, so it outlives a recreated view; only attach and detach follow
     * the lifecycle.
     */
    private final FavoritesCategoryPresenter presenter = new FavoritesCategoryPresenter();
    /**
     * Must be set before any tile event fires, because the tile callback calls it without a null
     * check.
     */
    private TileEventListener tileEventListener;
    private GameTileAdapter adapter;
    private TextView message;

    public void setTileEventListener(TileEventListener listener) {
        this.tileEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_favorites, container, false);
        message = (TextView) root.findViewById(R.id.favorites_message);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.favorites_list);
        adapter = new GameTileAdapter(new TileEventListener() {
            @Override
            public void onEvent(PromotionArgs args) {
                // The presenter sees each event first, then the lobby's listener gets the same
                // args.
                presenter.onEvent(args);
                tileEventListener.onEvent(args);
            }
        });
        list.setLayoutManager(GameTileAdapter.createLayoutManager(getContext(), adapter));
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching in onStart, after onCreateView, means adapter and message exist before the
        // presenter can call a show method.
        presenter.attachView(this);
    }

    @Override
    public void onStop() {
        // Detaches the same view that onStart attached, before the base class stops.
        presenter.detachView(this);
        super.onStop();
    }

    @Override
    public void showError() {
        showMessage(R.string.favorites_error);
    }

    @Override
    public void showEmpty() {
        showMessage(R.string.favorites_empty);
    }

    @Override
    public void showGameIds(List<String> gameIds) {
        GameLibrary library = ServiceLocator.getGameLibrary();
        List<Game> games = new ArrayList<>();
        for (String id : gameIds) {
            // Games are looked up one at a time in id order, so the tiles keep the presenter's
            // order; for example ids b, a give tiles b, a.
            games.add(library.getGame(id));
        }
        message.setVisibility(View.GONE);
        adapter.setGames(games, true);
    }

    private void showMessage(int textId) {
        message.setText(textId);
        message.setVisibility(View.VISIBLE);
        // Empties the tiles so the message is the only content shown.
        adapter.setGames(new ArrayList<Game>(), true);
    }

    /**
     * The host activity must implement ErrorView, or this cast throws ClassCastException; the same
     * holds for showNoConnection.
     */
    @Override
    public void showError(ErrorInfo errorInfo) {
        ((ErrorView) getActivity()).showError(errorInfo);
    }

    @Override
    public void showNoConnection() {
        ((ErrorView) getActivity()).showNoConnection();
    }
}
