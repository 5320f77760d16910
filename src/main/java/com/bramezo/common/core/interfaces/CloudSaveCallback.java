package com.bramezo.common.core.interfaces;

/**
 * Receives a loaded save or, on conflict, both copies plus the id CloudSave.resolve takes.
 */
public interface CloudSaveCallback {
    public void onResult(byte[] data);
    public void onConflict(int saveSlot, String conflictId, byte[] localData, byte[] remoteData);
}
