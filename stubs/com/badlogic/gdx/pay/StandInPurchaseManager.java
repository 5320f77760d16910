package com.badlogic.gdx.pay;

/**
 * Billing stand-in: no store can be reached here, so it answers as a store where nothing was
 * bought. Every purchase is cancelled and a restore finds no transactions.
 */
public class StandInPurchaseManager implements PurchaseManager {

    private PurchaseObserver observer;

    @Override
    public String storeName() {
        return "StandIn";
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        if (observer == null) {
            throw new IllegalStateException("Not installed");
        }
        observer.handlePurchaseCanceled();
    }

    @Override
    public void purchaseRestore() {
        if (observer == null) {
            throw new IllegalStateException("Not installed");
        }
        observer.handleRestore(new Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        return Information.UNAVAILABLE;
    }
}
