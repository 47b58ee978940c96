/*
 * Minimal presenter for PromotionCardContract views. Attach and detach do nothing, and an action
 * click hands the view a new TileActionEvent with none of its fields assigned.
 */
package unnamed;

public class PromotionInfoPresenter extends BaseViewPresenter implements PromotionCardContract.Presenter {

    @Override
    protected void onAttach(BaseView view) {
        PromotionCardContract.View cv = (PromotionCardContract.View) view;
        bindView(cv);
    }

    @Override
    protected void onDetach(BaseView view) {
        PromotionCardContract.View cv = (PromotionCardContract.View) view;
        unbindView(cv);
    }

    protected void bindView(PromotionCardContract.View view) {

    }

    protected void unbindView(PromotionCardContract.View view) {

    }

    @Override
    public void onActionClick() {
        PromotionCardContract.View view = (PromotionCardContract.View) getView();
        TileActionEvent event = new TileActionEvent();

        if (view != null) {
            view.openAction(event);
        }
    }
}
