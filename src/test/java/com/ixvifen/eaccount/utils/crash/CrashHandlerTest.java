/*
 * Checks that CrashHandler.init removes log files at least five days old from the log directory
 * and keeps younger ones.
 */
package com.ixvifen.eaccount.utils.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixvifen.eaccount.utils.FileStorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void startingTheAppRemovesCrashLogsFiveDaysOldOrOlder() throws Exception {
        File dir = new File(FileStorageUtils.getLogDir());
        dir.mkdirs();
        File old = new File(dir, "crash-old.log");
        File recent = new File(dir, "crash-recent.log");
        assertTrue(old.createNewFile() && recent.createNewFile());
        // The old file is five days plus one minute old and the recent one four days old, so the
        // cutoff lies between them.
        old.setLastModified(System.currentTimeMillis() - 5L * 24 * 3600 * 1000 - 60_000);
        recent.setLastModified(System.currentTimeMillis() - 4L * 24 * 3600 * 1000);

        CrashHandler.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
        // Removal may finish after init returns, so the test polls up to 100×20 ms = 2 s.
        for (int i = 0; i < 100 && old.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
