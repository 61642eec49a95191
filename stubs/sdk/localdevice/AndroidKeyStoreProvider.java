// Stand-in for the device's "AndroidKeyStore" JCA provider, which Robolectric lacks: an in-memory KeyStore and an AES
// KeyGenerator taking KeyGenParameterSpec. Keys stay in this JVM and, unlike on a device, are extractable.
package localdevice;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AndroidKeyStoreProvider extends Provider {
    private static final long serialVersionUID = 1L;

    public static final String NAME = "AndroidKeyStore";

    /**
     * Keys live only in this provider object, so they are lost when the JVM ends or when install
     * replaces the provider. On a device, Keystore keys persist across app restarts.
     */
    private final Map<String, SecretKey> keys = new LinkedHashMap<>();
    private final Map<String, Date> created = new LinkedHashMap<>();

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android Keystore system");
        putService(new Service(this, "KeyStore", NAME, KeyStoreSpiImpl.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new KeyStoreSpiImpl(AndroidKeyStoreProvider.this);
            }
        });
        putService(new Service(this, "KeyGenerator", "AES", AesKeyGeneratorSpi.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new AesKeyGeneratorSpi(AndroidKeyStoreProvider.this);
            }
        });
    }

    // Registers the provider unless one of this class is there; one left by another class loader (an earlier
    // Robolectric sandbox) is replaced, since it could not read this loader's KeyGenParameterSpec.
    public static synchronized Provider install() {
        Provider existing = Security.getProvider(NAME);
        if (existing != null && existing.getClass() == AndroidKeyStoreProvider.class) {
            return existing;
        }
        if (existing != null) {
            Security.removeProvider(NAME);
        }
        Provider provider = new AndroidKeyStoreProvider();
        Security.addProvider(provider);
        return provider;
    }

    private synchronized void store(String alias, SecretKey key) {
        keys.put(alias, key);
        created.put(alias, new Date());
    }

    private static final class KeyStoreSpiImpl extends KeyStoreSpi {
        private final AndroidKeyStoreProvider owner;

        KeyStoreSpiImpl(AndroidKeyStoreProvider owner) {
            this.owner = owner;
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) {
                throw new IllegalArgumentException("InputStream not supported");
            }
            if (password != null) {
                throw new IllegalArgumentException("password not supported");
            }
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream");
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            synchronized (owner) {
                return owner.keys.get(alias);
            }
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            SecretKey key = (SecretKey) engineGetKey(alias, null);
            return key == null ? null : new KeyStore.SecretKeyEntry(key);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            synchronized (owner) {
                Date date = owner.created.get(alias);
                return date == null ? null : new Date(date.getTime());
            }
        }

        /**
         * Only secret keys are taken here, while the platform keystore also stores private keys
         * with their certificate chain.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            if (!(key instanceof SecretKey)) {
                throw new KeyStoreException("Only secret keys are supported by this stand-in");
            }
            owner.store(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Operation not supported because key encoding is unknown");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            // Always fails, whereas the platform keystore can hold trusted certificate entries.
            throw new KeyStoreException("Certificate entries are not supported by this stand-in");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (owner) {
                owner.keys.remove(alias);
                owner.created.remove(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (owner) {
                return Collections.enumeration(new java.util.ArrayList<>(owner.keys.keySet()));
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            synchronized (owner) {
                return owner.keys.containsKey(alias);
            }
        }

        @Override
        public int engineSize() {
            synchronized (owner) {
                return owner.keys.size();
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }
    }

    private static final class AesKeyGeneratorSpi extends KeyGeneratorSpi {
        private final AndroidKeyStoreProvider owner;
        private String alias;
        private int keySize;
        private SecureRandom random;

        AesKeyGeneratorSpi(AndroidKeyStoreProvider owner) {
            this.owner = owner;
        }

        @Override
        protected void engineInit(SecureRandom random) {
            throw new IllegalStateException("Cannot initialize without a KeyGenParameterSpec parameter");
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
            throw new InvalidParameterException("Cannot initialize without a KeyGenParameterSpec parameter");
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("Unsupported params: "
                        + (params == null ? "null" : params.getClass().getName()) + "; KeyGenParameterSpec required");
            }
            // Only the alias and the key size are read from the spec. Purposes, block modes,
            // paddings and user-authentication settings are ignored, while the platform keystore
            // enforces them each time the key is used.
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            // An unset size (-1) becomes 256 bits here; the platform AES generator defaults to 128
            // bits.
            int size = spec.getKeySize() == -1 ? 256 : spec.getKeySize();
            if (size != 128 && size != 192 && size != 256) {
                throw new InvalidAlgorithmParameterException("Unsupported key size: " + size);
            }
            if (spec.getKeystoreAlias() == null || spec.getKeystoreAlias().isEmpty()) {
                throw new InvalidAlgorithmParameterException("Keystore alias must not be empty");
            }
            this.alias = spec.getKeystoreAlias();
            this.keySize = size;
            this.random = random != null ? random : new SecureRandom();
        }

        @Override
        protected SecretKey engineGenerateKey() {
            if (alias == null) {
                throw new IllegalStateException("Not initialized");
            }
            byte[] material = new byte[keySize / 8];
            random.nextBytes(material);
            SecretKey key = new SecretKeySpec(material, "AES");
            owner.store(alias, key);
            return key;
        }
    }
}
