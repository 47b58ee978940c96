/*
 * Builds ActiveCoupon from Gson-parsed ActiveCouponData JSON and checks the status and type it
 * derives from the coupon flags and the free-spin sections.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.enums.CouponStatus;
import com.zaltanor.androidnative.model.api.coupons.ActiveCoupon;
import com.zaltanor.androidnative.model.api.coupons.ActiveCouponData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The active coupon's status and type, from the coupon data the server sends.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponRulesTest {

    private static ActiveCoupon coupon(String json) {
        return new ActiveCoupon(new Gson().fromJson(json, ActiveCouponData.class));
    }

    /**
     * Builds a JSON member for a valid coupon with id 7, the two flags given and one restricted
     * game, 201-1-0; callers wrap it in braces and may append more sections.
     */
    private static String info(boolean freeSpin, boolean depositPending) {
        return "\"CouponInfoReturn\":{\"CouponInfo\":{\"IsValid\":true,\"CouponCode\":\"C\",\"CouponId\":7,"
                + "\"IsFreeSpin\":" + freeSpin + ",\"IsDepositPending\":" + depositPending + "},\"RestrictedGames\":[\"201-1-0\"]}";
    }

    @Test
    public void noCouponIsAvailableAndNotActive() {
        // With only an empty Coupons list and no CouponInfoReturn, the coupon counts as available
        // with no active type.
        ActiveCoupon coupon = coupon("{\"Coupons\":[]}");
        assertEquals(CouponStatus.AVAILABLE, coupon.getActiveCouponStatus());
        assertEquals(ActiveCouponType.NO_ACTIVE_COUPON, coupon.getActiveCouponType());
    }

    @Test
    public void aCouponAwaitingADepositIsPending() {
        // Deposit pending and free spin off gives PENDING status and PENDING_DEPOSIT type, and the
        // restricted list still comes through.
        ActiveCoupon coupon = coupon("{" + info(false, true) + "}");
        assertEquals(CouponStatus.PENDING, coupon.getActiveCouponStatus());
        assertEquals(ActiveCouponType.PENDING_DEPOSIT, coupon.getActiveCouponType());
        assertEquals("201-1-0", coupon.getRestrictedGames().get(0));
    }

    @Test
    public void aFreeSpinCouponWithSpinsLeftIsFreeSpin() {
        // With 3 of 10 spins remaining, the free-spin coupon is ACTIVE in status and FREESPIN in
        // type.
        ActiveCoupon coupon = coupon("{" + info(true, false)
                + ",\"FreeSpinInfoReturn\":{\"FreeSpinInfo\":{\"GameId\":104,\"MachId\":1,\"SpinsRemaining\":3,\"SpinsNeeded\":10}}}");
        assertEquals(CouponStatus.ACTIVE, coupon.getActiveCouponStatus());
        assertEquals(ActiveCouponType.FREESPIN, coupon.getActiveCouponType());
    }

    @Test
    public void aFreeSpinCouponWithNoSpinsLeftIsActive() {
        // At 0 spins remaining the same coupon's type drops back to ACTIVE.
        ActiveCoupon coupon = coupon("{" + info(true, false)
                + ",\"FreeSpinInfoReturn\":{\"FreeSpinInfo\":{\"GameId\":104,\"MachId\":1,\"SpinsRemaining\":0,\"SpinsNeeded\":10}}}");
        assertEquals(ActiveCouponType.ACTIVE, coupon.getActiveCouponType());
    }

    @Test
    public void completedFreeSpinsAwaitingADepositAskForIt() {
        // A completed free-spin section awaiting deposit, with no FreeSpinInfo present, gives
        // COMPLETE_FREE_SPIN_PENDING_DEPOSIT.
        ActiveCoupon coupon = coupon("{" + info(true, false)
                + ",\"CompletedFreeSpinInfoReturn\":{\"CompletedFreeSpinInfo\":{\"IsFreeSpinAwaitingDeposit\":true,\"FreeSpinWinningsFormatted\":\"$5.00\"}}}");
        assertEquals(ActiveCouponType.COMPLETE_FREE_SPIN_PENDING_DEPOSIT, coupon.getActiveCouponType());
    }
}
