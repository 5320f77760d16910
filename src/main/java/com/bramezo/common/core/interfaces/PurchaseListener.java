package com.bramezo.common.core.interfaces;

/**
 * Callback reporting, for each item id, whether a purchase succeeded.
 */
public interface PurchaseListener {
    public void onPurchaseEvent(String itemId, boolean success);
}
