/*
 * Hooks for new intents, restored state and activity results; BaseActivity calls registered ones
 * once, then unregisters them.
 */
package com.ixvifen.eaccount.activity.base;

import android.content.Intent;
import android.os.Bundle;

public interface ActivityCallback {

    void handleNewIntent(Intent intent);

    void restoreState(Bundle savedInstanceState);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
