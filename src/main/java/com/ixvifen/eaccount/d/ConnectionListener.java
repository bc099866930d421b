/*
 * Listener notified with an ApiResult when a connection is established or lost.
 */
package com.ixvifen.eaccount.d;

import com.ixvifen.eaccount.result.ApiResult;

public interface ConnectionListener
{
    public void onConnected(ApiResult result);

    public void onDisconnected(ApiResult result);
}
