package com.valmeren.pettranslationEn.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security-related methods. For a secure implementation, all of this code
 * should be implemented on a server that communicates with the
 * application on the device. For the sake of simplicity and clarity of this
 * example, this code is included here and is executed on the device. If you
 * must verify the purchases on the phone, you should obfuscate this code to
 * make it harder for an attacker to replace the code with stubs that treat all
 * purchases as verified.
 */

class Security {
    /**
     * The key is an X.509-encoded RSA public key in Base64. Signatures are checked with
     * SHA1withRSA, and both must match how the store signs purchase data.
     */
    private static final String TAG = "IABUtil/Security";//Google支付Tag
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzjGr2n5ovLHhEE5BM5SDfk15riQO7kh0epY6GBdFuYpCB41HlvwESD6pfDqoJkw1iKpHI/F4Lwjf0rXISBh44DJTibze4IsJ11oFWwaQVsMci/a9xsjrrO/oWwdGbMSJVxe5hQtQ0FPP0fl3qabN6PEuDszGOslNrQD3CNDcV8k665nJdYYFqGxJMDigAg1d3Zgx3oiLeB5X/55Zhw1I0TDZ/efrek6rpelStxX1FOQN7aj8k0vPiccqgK5pWBmbs+bmeW0IpPuahJyrMFc/HqbHVAub3jRVCQ7ZYTG0WzM3Jl9qM6C6D4ZcsGMNu5dfWxWpRXSJ6RHyGwz6a6RcYQIDAQAB";//Base64公钥

    public static boolean verifyPurchase(String signedData, String signature) {
        // Missing data, signature or key returns false without any crypto work.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE_64_ENCODED_PUBLIC_KEY) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        try {
            // A key that cannot be parsed becomes an IOException, which becomes false. Every
            // verification failure ends in false; only a missing algorithm throws.
            return verify(generatePublicKey(BASE_64_ENCODED_PUBLIC_KEY), signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Error generating PublicKey from encoded key: " + e.getMessage());
            return false;
        }
    }
    /**
     * Generates a PublicKey instance from a string containing the Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IOException
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // Base64.DEFAULT accepts padded input and tolerates line breaks in the key text.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            // X509EncodedKeySpec expects the full SubjectPublicKeyInfo structure, not a bare RSA
            // modulus.
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            String msg = "Invalid key specification: " + e;
            Log.w(TAG, msg);
            throw new IOException(msg);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed signature on the data.
     * Returns true if the data is correctly signed.
     *
     * @param publicKey  public key associated with the developer account
     * @param signedData signed data from server
     * @param signature  server signature
     * @return true if the data and signature match
     */
    private static Boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 is treated as a failed check, not an error.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // These bytes must be exactly the bytes that were signed. Any change to the JSON text
            // makes verification fail.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                Log.w(TAG, "Signature verification failed...");
                return false;//返回为false就是验签失败
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            // "SHA1withRSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");
        }
        // An invalid key or a signature error is logged and falls through to false.
        return false;
    }
}
