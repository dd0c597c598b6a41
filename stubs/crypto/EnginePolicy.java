// Stand-in for Tink's EngineFactory policy (gets a JCE engine for an algorithm).
package crypto;

public interface EnginePolicy {
    Object getInstance(String algorithm) throws java.security.GeneralSecurityException;
}
