package unnamed;

import com.zaltanor.androidnative.enums.AuthScreenReferrer;

/**
 * A screen that opens what a promotion action leads to.
 */
public interface PromotionView extends GameLaunchView {

    void openUrl(String url, boolean external, String title);

    void openDeposit();

    void openCoupon(String code);

    void openLogin(AuthScreenReferrer referrer);

    void openSignUp(AuthScreenReferrer referrer);
}
