package com.badlogic.gdx.pay;

/**
 * Stand-in for the static PurchaseSystem facade of older gdx-pay releases, which no registry
 * serves. Every call is handed on to the PurchaseManager that the program's start sets.
 */
public final class PurchaseSystem {

    private static PurchaseManager manager;

    private PurchaseSystem() {
    }

    public static void setManager(PurchaseManager purchaseManager) {
        manager = purchaseManager;
    }

    public static boolean hasManager() {
        return manager != null;
    }

    public static boolean installed() {
        return manager != null && manager.installed();
    }

    public static void install(PurchaseObserver observer, PurchaseManagerConfig config) {
        manager.install(observer, config, true);
    }

    public static void purchase(String identifier) {
        manager.purchase(identifier);
    }

    public static void purchaseRestore() {
        manager.purchaseRestore();
    }
}
