/*
 * Derives a player's coupon state from an ActiveCouponData response. The constructor unwraps the
 * optional coupon-info, free-spin and completed-free-spin returns, computes a CouponStatus from
 * the coupon info, and then computes an ActiveCouponType from that status and the two free-spin
 * infos. The no-arg constructor and the setters let callers build or change an instance directly,
 * but none of them recompute status or type.
 */
package com.zaltanor.androidnative.model.api.coupons;

import com.zaltanor.androidnative.enums.ActiveCouponType;
import com.zaltanor.androidnative.enums.CouponStatus;

import java.util.List;

import unnamed.AppLogger;
import unnamed.Logger;

public class ActiveCoupon {

    /**
     * Debug log that records which parts of the response were present.
     */
    private static final Logger LOGGER = AppLogger.getLogger(ActiveCoupon.class);

    private CouponInfo couponInfo;
    private FreeSpinInfo freeSpinInfo;
    private CompletedFreeSpinInfo completedFreeSpinInfo;
    private List<String> restrictedGames;
    /**
     * Null after the no-arg constructor until setActiveCouponStatus is called.
     */
    private CouponStatus activeCouponStatus;
    /**
     * Computed once in the data constructor and not updated by any setter.
     */
    private ActiveCouponType activeCouponType;

    /**
     * With no CouponInfoReturn, status and type are AVAILABLE and NO_ACTIVE_COUPON. When a return
     * is present, both free-spin infos and the status must be set before the type, because
     * createActiveCouponType reads all three.
     */
    public ActiveCoupon(ActiveCouponData data) {
        ActiveCouponData.CouponInfoReturn couponInfoReturn = data.getCouponInfoReturn();
        // Restricted games come from the same wrapper as the coupon info and are null when that
        // wrapper is absent.
        restrictedGames = couponInfoReturn != null ? couponInfoReturn.getRestrictedGames() : null;

        if (couponInfoReturn != null) {
            // The wrapper can be present with a null coupon info; status and type then resolve to
            // AVAILABLE and NO_ACTIVE_COUPON.
            couponInfo = couponInfoReturn.getCouponInfo();

            createFreeSpinInfo(data);
            createCompleteFreeSpinInfo(data);

            activeCouponStatus = createCouponStatus(couponInfo);
            activeCouponType = createActiveCouponType();
        } else {
            LOGGER.d("Player does not have an Active Coupon");
            couponInfo = null;
            activeCouponStatus = CouponStatus.AVAILABLE;
            activeCouponType = ActiveCouponType.NO_ACTIVE_COUPON;
        }
    }

    public FreeSpinInfo getFreeSpinInfo() {
        return freeSpinInfo;
    }

    public List<String> getRestrictedGames() {
        return restrictedGames;
    }

    public CouponStatus getActiveCouponStatus() {
        return activeCouponStatus;
    }

    public ActiveCouponType getActiveCouponType() {
        return activeCouponType;
    }

    public CompletedFreeSpinInfo getCompletedFreeSpinInfo() {
        return completedFreeSpinInfo;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    /**
     * Sets the field to null when the wrapper is missing; a present wrapper may still hold a null
     * info.
     */
    private void createFreeSpinInfo(ActiveCouponData data) {
        ActiveCouponData.FreeSpinInfoReturn freeSpinInfoReturn = data.getFreeSpinInfoReturn();

        if (freeSpinInfoReturn != null) {
            LOGGER.d("Player's Active Coupon is Free Spin Info");
            freeSpinInfo = freeSpinInfoReturn.getFreeSpinInfo();
        } else {
            freeSpinInfo = null;
            LOGGER.d("Player has no Free Spin Coupon");
        }
    }

    private void createCompleteFreeSpinInfo(ActiveCouponData data) {
        ActiveCouponData.CompletedFreeSpinInfoReturn completedFreeSpinInfoReturn = data.getCompletedFreeSpinInfoReturn();

        if (completedFreeSpinInfoReturn != null) {
            LOGGER.d("Player's Active Coupon is Complete Free Spin Info");
            completedFreeSpinInfo = completedFreeSpinInfoReturn.getCompletedFreeSpinInfo();
        } else {
            completedFreeSpinInfo = null;
            LOGGER.d("Player has no Complete Free Spin Info");
        }
    }

    /**
     * Decision order: with no coupon info, the result is NO_ACTIVE_COUPON. A non-free-spin coupon
     * maps its status directly (PENDING to PENDING_DEPOSIT, ACTIVE to ACTIVE, AVAILABLE to
     * NO_ACTIVE_COUPON). A free-spin coupon with live free-spin info maps the same way, except
     * ACTIVE depends on the remaining spins. A free-spin coupon with only completed info ignores
     * the status entirely.
     */
    private ActiveCouponType createActiveCouponType() {
        if (couponInfo == null) {
            return ActiveCouponType.NO_ACTIVE_COUPON;
        } else if (couponInfo.isFreeSpin()) {
            if (freeSpinInfo != null) {
                CouponStatus status = getActiveCouponStatus();

                // When reached from the constructor, couponInfo is non-null, so the status is
                // PENDING or ACTIVE. Any status outside the three listed cases throws.
                switch (status) {
                    case PENDING:
                        return ActiveCouponType.PENDING_DEPOSIT;
                    case ACTIVE:
                        // With 3 spins remaining the result is FREESPIN; at 0 the coupon falls
                        // back to ACTIVE.
                        return freeSpinInfo.getSpinsRemaining() > 0 ? ActiveCouponType.FREESPIN : ActiveCouponType.ACTIVE;
                    case AVAILABLE:
                        return ActiveCouponType.NO_ACTIVE_COUPON;
                    default:
                        throw new IllegalArgumentException("Unknown Status: " + status);
                }
            } else {
                // Completed info takes precedence over the status: awaiting a deposit gives
                // COMPLETE_FREE_SPIN_PENDING_DEPOSIT, and otherwise there is no active coupon.
                if (completedFreeSpinInfo != null) {
                    return completedFreeSpinInfo.isFreeSpinAwaitingDeposit()
                            ? ActiveCouponType.COMPLETE_FREE_SPIN_PENDING_DEPOSIT : ActiveCouponType.NO_ACTIVE_COUPON;
                } else {
                    CouponStatus status = getActiveCouponStatus();

                    switch (status) {
                        case PENDING:
                            return ActiveCouponType.PENDING_DEPOSIT;
                        case ACTIVE:
                            return ActiveCouponType.ACTIVE;
                        case AVAILABLE:
                            return ActiveCouponType.NO_ACTIVE_COUPON;
                        default:
                            throw new IllegalArgumentException("Unknown Status: " + status);
                    }
                }
            }
        } else {
            CouponStatus status = getActiveCouponStatus();
            switch (status) {
                case PENDING:
                    return ActiveCouponType.PENDING_DEPOSIT;
                case ACTIVE:
                    return ActiveCouponType.ACTIVE;
                case AVAILABLE:
                    return ActiveCouponType.NO_ACTIVE_COUPON;
                default:
                    throw new IllegalArgumentException("Unknown Status: " + status);
            }
        }
    }

    /**
     * A null coupon gives AVAILABLE; otherwise a pending deposit gives PENDING and anything else
     * gives ACTIVE.
     */
    private CouponStatus createCouponStatus(CouponInfo couponInfo) {
        return couponInfo == null ? CouponStatus.AVAILABLE : couponInfo.isDepositPending() ? CouponStatus.PENDING : CouponStatus.ACTIVE;
    }

    /**
     * Leaves every field null, including status and type, for callers to fill through the setters.
     */
    public ActiveCoupon() {
    }

    /**
     * Returns false rather than failing when no coupon info is set.
     */
    public boolean isFreeSpin() {
        return couponInfo != null && couponInfo.isFreeSpin();
    }

    /**
     * Changing the status here does not update activeCouponType.
     */
    public void setActiveCouponStatus(CouponStatus activeCouponStatus) {
        this.activeCouponStatus = activeCouponStatus;
    }

    /**
     * Does not recompute status or type from the new info.
     */
    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    /**
     * Does not recompute activeCouponType, so FREESPIN and ACTIVE may no longer match the
     * remaining spins.
     */
    public void setFreeSpinInfo(FreeSpinInfo freeSpinInfo) {
        this.freeSpinInfo = freeSpinInfo;
    }
}
