package com.bramezo.common.core.interfaces;

/**
 * Interface class for in app purchases
 */
public interface IAP {

    /**
     * Check if a user has purchased a particular item
     */
    public boolean hasPurchase(String id);
}
