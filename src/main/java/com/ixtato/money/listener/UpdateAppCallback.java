package com.ixtato.money.listener;

/**
 * Callback interface whose one method receives an integer event code.
 */
public interface UpdateAppCallback {
    void callback(int event);
}
