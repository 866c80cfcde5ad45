package com.velberia.shiyou.melvotor;

/**
 * Told once whether init found a strategy and started its platform.
 */
public interface IMelvotorInitializeCallback {
    void onInitializeCallback(boolean success);
}
