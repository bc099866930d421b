/*
 * Contract for a component that builds its services once through init, as ServiceRegistry does.
 */
package com.ixvifen.eaccount.data;

public interface ServiceInitializer {

    void init();
}
