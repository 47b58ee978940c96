package com.zaltanor.androidnative.model.api.user;

/**
 * Reply of the account-info request; the session keeps it but reads none of its fields.
 */
public class PlayerAccountInfo {
}
