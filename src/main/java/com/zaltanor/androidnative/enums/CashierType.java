package com.zaltanor.androidnative.enums;

/**
 * Which cashier page to open.
 */
public enum CashierType {
    DEPOSIT,
    WITHDRAW
}
