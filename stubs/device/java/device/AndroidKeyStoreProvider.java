// Stand-in for the device's Android Keystore (the "AndroidKeyStore" JCA provider that Android
// installs in every app process; the JDK has none): keys live in memory for the life of the JVM,
// and the crypto is the JDK's. Only what the app's keystore code uses: the KeyStore and the RSA
// KeyPairGenerator that takes a KeyGenParameterSpec, and the RSA cipher for its private keys. A key
// generated with user authentication required is usable only within its validity window after the
// device last confirmed the user (userAuthenticated(), the lock screen's or biometric's success);
// outside it Cipher.init throws UserNotAuthenticatedException, as on a device.
// Tests and the start command call install(), as the device would.
package device;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.UserNotAuthenticatedException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.NoSuchPaddingException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.*;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {
    public static final String NAME = "AndroidKeyStore";

    /** alias -> key pair, shared by every KeyStore instance of the provider, as on a device. */
    static final Map<String, Entry> KEYS = new ConcurrentHashMap<>();

    /** authSeconds: how long a user authentication unlocks the private key; -1 when it needs none. */
    record Entry(KeyPair pair, Date created, int authSeconds) {}

    /** When the device last confirmed the user, in epoch milliseconds; 0 for never. */
    private static volatile long lastAuthenticated;

    /** The device's credential or biometric check succeeded: keys needing user authentication open. */
    public static void userAuthenticated() { lastAuthenticated = System.currentTimeMillis(); }

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android Keystore");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("Cipher.RSA/ECB/PKCS1Padding", RsaCipher.class.getName());
        put("Cipher.RSA/ECB/PKCS1Padding SupportedKeyClasses", AuthBoundKey.class.getName());
    }

    /** Registers the provider once (again if another class loader registered an older one). */
    public static synchronized void install() {
        Provider old = Security.getProvider(NAME);
        if (old != null && old.getClass() == AndroidKeyStoreProvider.class) return;
        if (old != null) Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    /** The key store: aliases of the generated key pairs. Loading takes no stream; nothing is written. */
    public static final class Store extends KeyStoreSpi {
        /**
         * A stream is ignored here; Android's key store throws IllegalArgumentException for a
         * non-null one.
         */
        @Override public void engineLoad(InputStream stream, char[] password) {}

        @Override public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the Android Keystore is not written to a stream");
        }

        @Override public Key engineGetKey(String alias, char[] password) {
            Entry e = KEYS.get(alias);
            if (e == null) return null;
            // A key needing authentication for every use (validity -1) comes back unbound and is
            // never refused here; on Android each use needs a confirmation.
            return e.authSeconds() < 0 ? e.pair().getPrivate() : new AuthBoundKey(e.pair().getPrivate(), e.authSeconds());
        }

        @Override public Certificate engineGetCertificate(String alias) {
            Entry e = KEYS.get(alias);
            // Not an X509Certificate, and verify compares keys rather than checking a signature;
            // Android gives a self-signed X.509 certificate.
            return e == null ? null : new PublicKeyCertificate(e.pair().getPublic());
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) {
            Certificate c = engineGetCertificate(alias);
            return c == null ? null : new Certificate[] {c};
        }

        @Override public Date engineGetCreationDate(String alias) {
            Entry e = KEYS.get(alias);
            return e == null ? null : e.created();
        }

        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0)
                throw new KeyStoreException("a private key with its certificate is needed");
            KEYS.put(alias, new Entry(new KeyPair(chain[0].getPublicKey(), (PrivateKey) key), new Date(), -1));
        }

        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded key entries are not supported");
        }

        /**
         * Android also takes trusted certificate entries; this store refuses them.
         */
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("certificate entries are not supported");
        }

        @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
        @Override public Enumeration<String> engineAliases() { return Collections.enumeration(new ArrayList<>(KEYS.keySet())); }
        @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
        @Override public int engineSize() { return KEYS.size(); }
        @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
        @Override public boolean engineIsCertificateEntry(String alias) { return false; }

        @Override public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> e : KEYS.entrySet())
                if (e.getValue().pair().getPublic().equals(cert.getPublicKey())) return e.getKey();
            return null;
        }
    }

    /** RSA key pairs, generated by the JDK and kept under the spec's alias. */
    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec))
                throw new InvalidAlgorithmParameterException("a KeyGenParameterSpec is needed");
            spec = (KeyGenParameterSpec) params;
        }

        @Override public void initialize(int keysize, SecureRandom random) {
            throw new IllegalArgumentException("the Android Keystore needs a KeyGenParameterSpec with the alias");
        }

        @Override public KeyPair generateKeyPair() {
            if (spec == null) throw new IllegalStateException("not initialized");
            try {
                KeyPairGenerator jdk = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                jdk.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = jdk.generateKeyPair();
                // The spec's purposes, paddings and digests are dropped, so nothing limits the
                // key's use; Android refuses a cipher outside them.
                KEYS.put(spec.getKeystoreAlias(), new Entry(pair, new Date(),
                        spec.isUserAuthenticationRequired() ? spec.getUserAuthenticationValidityDurationSeconds() : -1));
                // This private key is the JDK's own: it has an encoding and no authentication
                // check, unlike the one Android returns.
                return pair;
            } catch (GeneralSecurityException e) {
                throw new ProviderException(e);
            }
        }
    }

    /**
     * A private key that needs user authentication. Like a device's keystore key it gives out no
     * encoding, so only this provider's cipher takes it.
     */
    static final class AuthBoundKey implements PrivateKey {
        final PrivateKey key;
        final int authSeconds;

        AuthBoundKey(PrivateKey key, int authSeconds) {
            this.key = key;
            this.authSeconds = authSeconds;
        }

        @Override public String getAlgorithm() { return key.getAlgorithm(); }
        @Override public String getFormat() { return null; }
        @Override public byte[] getEncoded() { return null; }
    }

    /** RSA with PKCS#1 padding on an AuthBoundKey, refused outside its authentication window. */
    public static final class RsaCipher extends CipherSpi {
        private Cipher jdk;

        @Override protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            if (!(key instanceof AuthBoundKey bound)) throw new InvalidKeyException("not a key of this key store");
            // A validity of 0 asks for an authentication per use; a cipher object carries none here.
            if (System.currentTimeMillis() - lastAuthenticated > bound.authSeconds * 1000L)
                throw new UserNotAuthenticatedException("User not authenticated");
            try {
                jdk = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
            } catch (NoSuchAlgorithmException | NoSuchProviderException | NoSuchPaddingException e) {
                throw new ProviderException(e);
            }
            jdk.init(opmode, bound.key, random);
        }

        @Override protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidKeyException { engineInit(opmode, key, random); }
        @Override protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
                throws InvalidKeyException { engineInit(opmode, key, random); }
        @Override protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!mode.equalsIgnoreCase("ECB")) throw new NoSuchAlgorithmException(mode);
        }
        @Override protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            if (!padding.equalsIgnoreCase("PKCS1Padding")) throw new NoSuchPaddingException(padding);
        }
        @Override protected int engineGetBlockSize() { return 0; }
        @Override protected int engineGetOutputSize(int inputLen) { return jdk.getOutputSize(inputLen); }
        @Override protected byte[] engineGetIV() { return null; }
        @Override protected AlgorithmParameters engineGetParameters() { return null; }
        @Override protected byte[] engineUpdate(byte[] input, int offset, int len) { return jdk.update(input, offset, len); }
        @Override protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outOffset)
                throws javax.crypto.ShortBufferException { return jdk.update(input, offset, len, output, outOffset); }
        @Override protected byte[] engineDoFinal(byte[] input, int offset, int len)
                throws javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return jdk.doFinal(input, offset, len);
        }
        @Override protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outOffset)
                throws javax.crypto.ShortBufferException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            return jdk.doFinal(input, offset, len, output, outOffset);
        }
    }

    /** The self-signed certificate of a generated pair, reduced to what it carries: the public key. */
    static final class PublicKeyCertificate extends Certificate {
        private final PublicKey key;

        PublicKeyCertificate(PublicKey key) {
            super("X.509");
            this.key = key;
        }

        @Override public PublicKey getPublicKey() { return key; }
        @Override public byte[] getEncoded() { return key.getEncoded(); }

        @Override public void verify(PublicKey signer) throws SignatureException {
            if (!key.equals(signer)) throw new SignatureException("not signed by that key");
        }

        @Override public void verify(PublicKey signer, String provider) throws SignatureException { verify(signer); }
        @Override public String toString() { return "Android Keystore certificate of " + key.getAlgorithm() + " key"; }
    }
}
