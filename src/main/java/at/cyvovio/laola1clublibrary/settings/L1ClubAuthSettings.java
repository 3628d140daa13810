/*
 * Keeps the club auth token and the state of an AES key in shared preferences. The token lives in
 * the store from getClubPref(), while the key, its flags and the O_N_E_U flag live in the store
 * from get(). Once isKeyCreated() is true, the token is encrypted on write and decrypted on read,
 * and each direction falls back to the raw text when Encryption returns null. All writes use
 * apply(), which updates memory at once and writes to disk later.
 */
package at.cyvovio.laola1clublibrary.settings;

import android.content.SharedPreferences;
import android.util.Base64;

import at.cyvovio.laola1clublibrary.utils.Encryption;
import at.cyvovio.laola1clublibrary.utils.SharedPreferencesClubHelper;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class L1ClubAuthSettings {

    private static final String KEY_CREATED = "key_created";
    private static final String KEY_TRIED_TO_CREATE = "keyTriedToCreate";
    private static final String LAOLA1AUTHTOKEN = "l1authtoken";

    /**
     * Returns null when no token is stored.
     */
    public static String getLaola1AuthToken(){
        String token = SharedPreferencesClubHelper.getClubPref().getString(LAOLA1AUTHTOKEN, null);
        // Decryption runs only once the key flag is set. A null result leaves the raw stored value
        // as the return value.
        if (token != null && isKeyCreated()){
            Encryption encryption = new Encryption();
            String decodedToken = encryption.Decrypt(token);
            if (decodedToken != null){
                token = decodedToken;
            }
        }
        return token;
    }

    public static void setLaola1AuthToken(String token){
        SharedPreferences.Editor editor = SharedPreferencesClubHelper.getClubPref().edit();
        if (token != null){
            // If the flag is false, or encryption returns null, the token is stored as plain text,
            // which getLaola1AuthToken then returns unchanged through its own fallback.
            if (isKeyCreated()){
                Encryption encryption = new Encryption();
                String encodedToken = encryption.Encrypt(token);
                if (encodedToken != null){
                    editor.putString(LAOLA1AUTHTOKEN, encodedToken);
                } else {
                    editor.putString(LAOLA1AUTHTOKEN, token);
                }
            } else{
                editor.putString(LAOLA1AUTHTOKEN, token);
            }
        } else {
            // Putting null into a SharedPreferences editor removes the entry, so the next read
            // returns null.
            editor.putString(LAOLA1AUTHTOKEN, null);
        }
        editor.apply();
    }

    /**
     * Saves the key into shared preferences.
     */
    public static void saveFK(SecretKey k) {
        SharedPreferences.Editor editor = SharedPreferencesClubHelper.get().edit();
        if (k != null) {
            // The key bytes are stored as Base64 text under F_X, and getFK decodes them with the
            // same DEFAULT flag. A null key writes nothing.
            String key = Base64.encodeToString(k.getEncoded(), Base64.DEFAULT);
            editor.putString("F_X", key);
            editor.apply();
        }
    }

    /**
     * Returns whether creating a key has already been tried.
     */
    public static boolean isKeyTriedToCreate() {
        return SharedPreferencesClubHelper.get().getBoolean(KEY_TRIED_TO_CREATE, false);
    }

    public static void setKeyTriedToCreate(boolean b){
        // Sets a flag only; it neither creates nor checks a key.
        SharedPreferences.Editor ed = SharedPreferencesClubHelper.get().edit();
        ed.putBoolean(KEY_TRIED_TO_CREATE, b);
        ed.apply();
    }

    /**
     * Returns if a key was marked as created in the shared preferences or not.
     */
    public static boolean isKeyCreated() {
        return SharedPreferencesClubHelper.get().getBoolean(KEY_CREATED, false);
    }

    public static void setKeyCreated(boolean b){
        // Switching this flag changes whether the token methods call Encryption at all.
        SharedPreferences.Editor ed = SharedPreferencesClubHelper.get().edit();
        ed.putBoolean(KEY_CREATED, b);
        ed.apply();
    }

    /**
     * Decodes the AES key stored in the shared preferences.
     */
    public static SecretKey getFK() {
        String x = SharedPreferencesClubHelper.get().getString("F_X", null);
        SecretKey k = null;
        if (x != null) {
            byte[] decodedKey = Base64.decode(x, Base64.DEFAULT);
            // The whole decoded byte array becomes the AES key. With no stored value, the method
            // returns null.
            k = new SecretKeySpec(decodedKey, 0, decodedKey.length, "AES");
        }
        return k;
    }

    /**
     * Removes the key from the shared preferences.
     */
    public static void removeFK() {
        SharedPreferences.Editor ed = SharedPreferencesClubHelper.get().edit();
        // Removes only the key. KEY_CREATED keeps its value until setKeyCreated changes it.
        ed.remove("F_X");
        ed.apply();
    }

    /**
     * Stores a boolean if an old, not encrypted user is logged in.
     */
    public void oldUserIsNotEncrypted(boolean b) {
        // Unlike the other methods, this one and isOldUserLogged are instance methods, so they
        // need an L1ClubAuthSettings object. The value lives under O_N_E_U.
        SharedPreferences.Editor ed = SharedPreferencesClubHelper.get().edit();
        ed.putBoolean("O_N_E_U", b);
        ed.apply();
    }

    /**
     * Returns if an old, not encrypted user is logged in.
     */
    public boolean isOldUserLogged() {
        // Returns false when the flag was never stored.
        return SharedPreferencesClubHelper.get().getBoolean("O_N_E_U", false);
    }

}
