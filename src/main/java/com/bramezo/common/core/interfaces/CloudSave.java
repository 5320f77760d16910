/*
 * Contract for save slots: load answers through a CloudSaveCallback, update writes bytes, and
 * resolve settles a conflict by its id.
 */
package com.bramezo.common.core.interfaces;

/**
 * Interface to enable cloud saves
 */
public interface CloudSave {
    public void load(int saveSlot, CloudSaveCallback callback);
    public void update(int saveSlot, byte[] data);
    public void resolve(int saveSlot, String conflictId, byte[] data);
}
