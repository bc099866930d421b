/*
 * Declares no members; BaseActivity implements it as a marker type.
 */
package com.ixvifen.eaccount.activity.base;

public interface MessageHost {
}
