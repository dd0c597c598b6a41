// Stand-in for the Android Keystore's JCA provider "AndroidKeyStore", which Robolectric lacks: keeps EC key pairs in memory and hands on to the JDK's EC.
package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys live only in this process's memory and are gone when it ends, unlike the Android Keystore,
 * which keeps them on the device across runs of the app.
 */
public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /** alias -> key, as long as this class lives (one run of the app). */
    static final Map<String, Entry> ENTRIES = Collections.synchronizedMap(new LinkedHashMap<>());

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android Keystore");
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Store();
            }
        });
        // Only EC key pair generation is offered here, while the Android Keystore provider also
        // offers RSA, symmetric key generation and its own Signature and Cipher services.
        putService(new Service(this, "KeyPairGenerator", "EC", Generator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new Generator();
            }
        });
    }

    /**
     * Registers the provider unless this one is in place. One left by another class loader
     * (another Robolectric sandbox) is replaced, since it can't read this loader's specs.
     */
    public static void install() {
        Provider current = Security.getProvider(NAME);
        if (current instanceof AndroidKeyStoreProvider) {
            return;
        }
        if (current != null) {
            Security.removeProvider(NAME);
        }
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    static final class Entry {
        final KeyPair keyPair;
        final Certificate certificate;
        final Date created = new Date();

        Entry(KeyPair keyPair) {
            this.keyPair = keyPair;
            this.certificate = new KeyCertificate(keyPair.getPublic());
        }
    }

    /** The certificate the keystore hands out for a key; it carries only the public key. */
    static final class KeyCertificate extends Certificate {
        final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        @Override
        public byte[] getEncoded() throws CertificateEncodingException {
            // The Android Keystore gives generated keys a self-signed X.509 certificate that
            // encodes and verifies; this one has neither an encoding nor a signature.
            throw new CertificateEncodingException("The stand-in certificate has no encoding; use getPublicKey().");
        }

        @Override
        public void verify(PublicKey key) throws SignatureException {
            throw new SignatureException("The stand-in certificate carries no signature.");
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws SignatureException {
            verify(key);
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof KeyCertificate && ((KeyCertificate) other).publicKey.equals(publicKey);
        }

        @Override
        public int hashCode() {
            return publicKey.hashCode();
        }

        @Override
        public String toString() {
            return "AndroidKeyStore stand-in certificate: " + publicKey;
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            Entry entry = ENTRIES.get(alias);
            // Gives the JDK private key with its key material, whereas the Android Keystore
            // returns a key whose material can't be exported.
            return entry == null ? null : entry.keyPair.getPrivate();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : new Certificate[] {entry.certificate};
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.certificate;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry == null ? null : entry.created;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Importing is refused in this stub, whereas the Android Keystore accepts imported key
            // entries and trusted certificate entries.
            throw new KeyStoreException("The stand-in keystore only holds keys made by its KeyPairGenerator.");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("The stand-in keystore only holds keys made by its KeyPairGenerator.");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("The stand-in keystore only holds keys made by its KeyPairGenerator.");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (ENTRIES) {
                return Collections.enumeration(new ArrayList<>(ENTRIES.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            synchronized (ENTRIES) {
                for (Map.Entry<String, Entry> entry : ENTRIES.entrySet()) {
                    if (entry.getValue().certificate.equals(cert)) {
                        return entry.getKey();
                    }
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("InputStream not supported");
            }
        }
    }

    /** Makes an EC key pair under the spec's alias, on the spec's curve (P-256 when none). */
    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;
        private KeyPairGenerator generator;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new InvalidParameterException("Cannot initialize without a KeyGenParameterSpec parameter");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Unsupported params class: " + params + ". Supported: KeyGenParameterSpec");
            }
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            AlgorithmParameterSpec curve = spec.getAlgorithmParameterSpec();
            try {
                KeyPairGenerator jdk = null;
                // The JDK's own EC, never this provider's.
                for (Provider provider : Security.getProviders("KeyPairGenerator.EC")) {
                    if (!NAME.equals(provider.getName())) {
                        jdk = KeyPairGenerator.getInstance("EC", provider);
                        break;
                    }
                }
                if (jdk == null) {
                    throw new InvalidAlgorithmParameterException("No EC key pair generator");
                }
                // Only the curve is taken from the spec; its key size, purposes and
                // user-authentication settings are ignored here, while the Android Keystore
                // applies them.
                jdk.initialize(curve != null ? curve : new ECGenParameterSpec("secp256r1"), random);
                this.generator = jdk;
                this.alias = spec.getKeystoreAlias();
            } catch (NoSuchAlgorithmException e) {
                throw new InvalidAlgorithmParameterException(e);
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            if (generator == null) {
                throw new IllegalStateException("Not initialized");
            }
            KeyPair keyPair = generator.generateKeyPair();
            ENTRIES.put(alias, new Entry(keyPair));
            return keyPair;
        }
    }
}
