package app.upload.task.credential;

import android.content.Context;

/**
 * Holds where the client's credentials are kept.
 */
public class CredentialProvider {
    private final Context context;
    private final String secretsFile;

    public CredentialProvider(Context context, String secretsFile) {
        this.context = context;
        this.secretsFile = secretsFile;
    }
}
