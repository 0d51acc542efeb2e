/*
 * Holds the re-signing details: a signing identity, its hash and two provisioning profiles, each a
 * plain string that stays null until its setter is called.
 */
package config;

/** The iOS signing identity and provisioning profiles named in the app definition. */
public class ResigningConfig {
    private String signingIdentity;
    private String signingIdentityHash;
    private String provisioningProfile;
    private String extProvisioningProfile;

    public void setSigningIdentity(String identity) {
        this.signingIdentity = identity;
    }

    public void setSigningIdentityHash(String hash) {
        this.signingIdentityHash = hash;
    }

    public void setProvisioningProfile(String profile) {
        this.provisioningProfile = profile;
    }

    public void setExtProvisioningProfile(String profile) {
        this.extProvisioningProfile = profile;
    }
}
