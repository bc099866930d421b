/*
 * Declares an empty public interface with no methods in the app package.
 */
package com.ixvifen.eaccount.app;

public interface AppHook {
}
