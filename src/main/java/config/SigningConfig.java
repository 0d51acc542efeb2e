/*
 * Holds the keystore path, the alias and both passwords as plain strings, each null until its
 * setter runs.
 */
package config;

/** The Android signing key named in the app definition. */
public class SigningConfig {
    private String keystore;
    private String keystorePassword;
    private String alias;
    private String aliasPassword;

    public void setKeystore(String keystore) {
        this.keystore = keystore;
    }

    public void setKeystorePassword(String password) {
        this.keystorePassword = password;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAliasPassword(String password) {
        this.aliasPassword = password;
    }
}
