/*
 * Creates and uses a device-bound RSA key pair in the Android key store together with a 128-bit
 * AES key kept through L1ClubAuthSettings, and turns strings into Base64 AES ciphertext and back.
 * createNewSymmetricKeys must run first: it opens the key store into the shared keyStore field,
 * generates the pair under the package name plus KEY_ALIAS, and stores the AES key, recording
 * success or failure in the settings flags. Encrypt needs only the stored AES key. Decrypt also
 * needs the key pair and builds its alias from SharedPreferencesClubHelper's package name, so that
 * helper must be initialised for the same package.
 */
package at.cyvovio.laola1clublibrary.utils;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import at.cyvovio.laola1clublibrary.settings.L1ClubAuthSettings;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class Encryption {

    /**
     * Suffix appended to the package name to form the key store alias; Decrypt must build exactly
     * the same alias to find the pair.
     */
    private static final String KEY_ALIAS = "KEY_PAIR_ALIAS";

    /**
     * Set by createNewSymmetricKeys and opened lazily by Encrypt and Decrypt when still null;
     * stays null if the key store cannot be loaded.
     */
    private KeyStore keyStore;

    /**
     * creates an RSA Key Pair in the Android key store and a new AES key, which is saved in the settings.
     *
     * @param context context
     */
    public void createNewSymmetricKeys(Context context) {
        this.keyStore = createAndroidKeyStore();

        try {
            // Generation only happens when no pair exists yet; if the alias is already present,
            // the else branch records failure and saves a null key, so a second call drops the
            // stored AES key.
            if (keyStore != null && !keyStore.containsAlias(context.getPackageName() + KEY_ALIAS)) {
                Calendar notBefore = Calendar.getInstance();
                Calendar notAfter = Calendar.getInstance();
                // The self-signed certificate is valid from the moment of creation until one year
                // later.
                notAfter.add(Calendar.YEAR, 1);

                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(context.getPackageName() + KEY_ALIAS)
                        .setSubject(new X500Principal("CN=shdaj213hvbx1, O=931bsx1bh2"))
                        .setSerialNumber(BigInteger.ONE)
                        .setKeySize(2048)
                        .setStartDate(notBefore.getTime())
                        .setEndDate(notAfter.getTime())
                        .build();

                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(spec);
                kpg.generateKeyPair();

                KeyGenerator symmetricKey = KeyGenerator.getInstance("AES");
                // 128 bits gives a 16-byte key, well under the 245-byte limit that
                // RSA/ECB/PKCS1Padding allows with a 2048-bit key, so Decrypt can pass it through
                // RSA in a single block.
                Objects.requireNonNull(symmetricKey).init(128);

                SecretKey fK = symmetricKey.generateKey();

                if (fK != null) {
                    L1ClubAuthSettings.setKeyCreated(true);
                    L1ClubAuthSettings.saveFK(fK);
                } else {
                    L1ClubAuthSettings.setKeyCreated(false);
                    L1ClubAuthSettings.setKeyTriedToCreate(true);
                    L1ClubAuthSettings.saveFK(null);
                }
            } else {
                L1ClubAuthSettings.setKeyCreated(false);
                L1ClubAuthSettings.setKeyTriedToCreate(true);
                L1ClubAuthSettings.saveFK(null);
            }

        } catch (Exception e) {
            // Any failure, including a missing provider or algorithm, leaves the same settings
            // state as the else branch: not created, tried, and a null key.
            e.printStackTrace();
            L1ClubAuthSettings.setKeyCreated(false);
            L1ClubAuthSettings.setKeyTriedToCreate(true);
            L1ClubAuthSettings.saveFK(null);
        }
    }

    private KeyStore createAndroidKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android key store must be loaded with null before it can be queried; any failure
            // returns null, and createNewSymmetricKeys then takes its failure branch.
            keyStore.load(null);
            return keyStore;
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the Base64 form of the AES ciphertext, or null when no AES key is stored or one of
     * the listed crypto exceptions occurs; a null input throws a NullPointerException, which the
     * catch list does not cover.
     */
    public String Encrypt(String unencryptedString) {
        String encryptedString = null;

        try {
            if(keyStore == null) {
                keyStore = createAndroidKeyStore();
            }

            SecretKey fk = L1ClubAuthSettings.getFK();
            Cipher aesCipher;

            if (fk != null) {
                aesCipher = Cipher.getInstance("AES");
                aesCipher.init(Cipher.ENCRYPT_MODE, fk);
                // getBytes here and new String in Decrypt both use the platform default charset,
                // so both sides must run with the same one.
                byte[] encryptedText = aesCipher.doFinal(unencryptedString.getBytes());
                // Base64.DEFAULT inserts line breaks into the output; Decrypt decodes with the
                // same flag, so the two stay compatible.
                encryptedString = Base64.encodeToString(encryptedText, Base64.DEFAULT);
            }

        } catch (IllegalArgumentException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return encryptedString;
    }

    /**
     * Returns the plain text for a string produced by Encrypt, or null when no AES key is stored,
     * the private key is missing, or a listed exception occurs.
     */
    public String Decrypt(String encryptedString) {
        String decryptedString = null;

        try {
            if(keyStore == null) {
                keyStore = createAndroidKeyStore();
            }


            // The entry is looked up under SharedPreferencesClubHelper's package name; if no pair
            // exists, getEntry yields null and the next line throws a NullPointerException outside
            // the catch list.
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) Objects.requireNonNull(keyStore).getEntry(SharedPreferencesClubHelper.getPackageName() + KEY_ALIAS, null);
            PublicKey publicKey = privateKeyEntry.getCertificate().getPublicKey();
            PrivateKey privateKey = privateKeyEntry.getPrivateKey();

            SecretKey fK;

            if(privateKey != null) {
                if((fK = L1ClubAuthSettings.getFK()) != null) {
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    // encrypt the key
                    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                    byte[] encryptedKeyBytes = cipher.doFinal(fK.getEncoded());

                    // decrypt the key
                    cipher.init(Cipher.DECRYPT_MODE, privateKey);
                    // Encrypting with the public key and decrypting with the private key returns
                    // the same 16 bytes, so decryptedKey equals the stored AES key; a failure in
                    // either RSA step stops decryption with null.
                    byte[] decryptedKeyBytes = cipher.doFinal(encryptedKeyBytes);

                    SecretKeySpec decryptedKey = new SecretKeySpec(decryptedKeyBytes, 0, decryptedKeyBytes.length, "AES");
                    Cipher aesCipher = Cipher.getInstance("AES");
                    aesCipher.init(Cipher.DECRYPT_MODE, decryptedKey);
                    byte[] decryptedBytes = aesCipher.doFinal(Base64.decode(encryptedString, Base64.DEFAULT));
                    decryptedString = new String(decryptedBytes);
                }
            }

        } catch (IllegalArgumentException | NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException | NoSuchPaddingException | InvalidKeyException | UnrecoverableEntryException | KeyStoreException e) {
            e.printStackTrace();
        }
        return decryptedString;
    }
}
