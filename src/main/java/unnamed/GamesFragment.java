/*
 * Hosts the lobby grid. onCreateView() puts a promotion banner view at the top of the layout and a
 * two-column tile list below it, and both feed one wrapper listener. The presenter is attached in
 * onStart() and detached in onStop(), so category and jackpot updates reach the adapter only while
 * the fragment is started. Errors go to the hosting activity, which must implement ErrorView.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltanor.androidnative.R;
import com.zaltanor.androidnative.model.api.game.Category;

import java.util.List;

/**
 * The lobby's games grid under the promotion banner row: each category's header and its game
 * tiles. Tile and banner events go to the lobby's tile event listener.
 */
public class GamesFragment extends Fragment implements GamesContract.View {

    private final GamesPresenter presenter = new GamesPresenter();
    private TileEventListener tileEventListener;
    private GameTileAdapter adapter;

    public void setTileEventListener(TileEventListener listener) {
        this.tileEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_games, container, false);
        // The wrapper reads tileEventListener when an event fires, so setTileEventListener() may
        // be called after the view has been created.
        TileEventListener events = new TileEventListener() {
            @Override
            public void onEvent(PromotionArgs args) {
                tileEventListener.onEvent(args);
            }
        };
        PromotionCategoryView promotions = new PromotionCategoryView(getContext());
        promotions.setTileEventListener(events);
        // Index 0 places the banners before the layout's existing children, above the games list.
        root.addView(promotions, 0);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.games_list);
        adapter = new GameTileAdapter(events);
        list.setLayoutManager(GameTileAdapter.createLayoutManager(getContext(), adapter));
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attaching here, after the view exists, matters because the presenter's callbacks use the
        // adapter created in onCreateView().
        presenter.attachView(this);
    }

    @Override
    public void onStop() {
        presenter.detachView(this);
        super.onStop();
    }

    @Override
    public void showCategories(List<Category> categories, boolean favoritesEnabled) {
        adapter.setCategories(categories, favoritesEnabled);
    }

    @Override
    public void showJackpot(String gameId, String amount) {
        adapter.setJackpot(gameId, amount);
    }

    @Override
    public void showError(ErrorInfo errorInfo) {
        ((ErrorView) getActivity()).showError(errorInfo);
    }

    @Override
    public void showNoConnection() {
        ((ErrorView) getActivity()).showNoConnection();
    }
}
