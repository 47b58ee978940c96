package unnamed;

/**
 * A tap on a category's header, asking for the category screen.
 */
public class CategoryArgs extends PromotionArgs {

    public final int categoryId;

    public CategoryArgs(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public Type getType() {
        return Type.CATEGORY_OPEN;
    }
}
