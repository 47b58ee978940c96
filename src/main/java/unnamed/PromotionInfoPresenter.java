package unnamed;

public class PromotionInfoPresenter extends BaseViewPresenter implements PromotionTileContract.Presenter {

    @Override
    protected void onAttach(BaseView view) {
        PromotionTileContract.View cv = (PromotionTileContract.View) view;
        bindView(cv);
    }

    @Override
    protected void onDetach(BaseView view) {
        PromotionTileContract.View cv = (PromotionTileContract.View) view;
        unbindView(cv);
    }

    /**
     * Nothing to bind, because this presenter registers no listeners.
     */
    protected void bindView(PromotionTileContract.View view) {

    }

    protected void unbindView(PromotionTileContract.View view) {

    }

    /**
     * Sends a new TileActionEvent with no fields set. Nothing is sent while no view is attached.
     */
    @Override
    public void onActionClick() {
        PromotionTileContract.View view = (PromotionTileContract.View) getView();
        TileActionEvent event = new TileActionEvent();

        if (view != null) {
            view.openAction(event);
        }
    }
}
