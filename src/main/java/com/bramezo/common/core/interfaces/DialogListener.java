package com.bramezo.common.core.interfaces;

/**
 * Abstract callback that receives a dialog's result as a string.
 */
public abstract class DialogListener {
    public abstract void onResult(String result);
}
