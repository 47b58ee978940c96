package com.zaltanor.androidnative.model.api.promotions;

/**
 * Reply of the mark-promotion-read request; the client ignores its content.
 */
public class PromotionRead {
}
