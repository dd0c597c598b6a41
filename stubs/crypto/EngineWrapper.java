// Stand-in for Tink's EngineWrapper (one JCE engine kind: Cipher, Mac, Signature...).
package crypto;

import java.security.GeneralSecurityException;
import java.security.Provider;

public interface EngineWrapper {
    /** The engine for the algorithm from provider, or from the default lookup when provider is null. */
    Object getInstance(String algorithm, Provider provider) throws GeneralSecurityException;
}
