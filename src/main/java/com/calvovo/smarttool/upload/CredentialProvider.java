package com.calvovo.smarttool.upload;

/**
 * Where the object store client gets its temporary upload credentials: the credential server's
 * URL (ending with the user's token), or none. The stand-in store client leaves the check to the
 * server, which reads the token from the upload's callback variables.
 */
public class CredentialProvider {
    private final String stsServerUrl;

    public CredentialProvider() {
        this(null);
    }

    public CredentialProvider(String stsServerUrl) {
        this.stsServerUrl = stsServerUrl;
    }
}
