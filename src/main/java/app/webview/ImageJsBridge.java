/*
 * Exposes three methods to page JavaScript through @JavascriptInterface. encryptPayload seals a
 * JSON string with a key read from an app asset and returns the Base64 result to the page.
 * imageAction and imageShareAction forward image data to callbacks supplied by the creator.
 * Interface calls arrive on a WebView background thread, so the encrypted result is posted to the
 * WebView and delivered on its thread through evaluateJavascript. Exceptions thrown by the
 * callbacks are printed and dropped rather than reaching the page.
 */
package app.webview;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;

public final class ImageJsBridge {

    private final Context context;
    private final WebView webView;
    private final Function2<? super String, ? super String, Unit> onImageFavAction;
    private final Function1<? super String, Unit> onImageShareAction;
    /**
     * CBC with PKCS7 padding pads the plaintext up to whole 16-byte blocks; for example, a 20-byte
     * payload becomes 32 bytes of ciphertext.
     */
    private final String cipherTransform = "AES/CBC/PKCS7Padding";
    private final String macAlgorithm = "HmacSHA256";


    public ImageJsBridge(Context context, WebView webView, Function2<? super String, ? super String, Unit> onImageFavAction, Function1<? super String, Unit> onImageShareAction) {
        super();

        this.context = context;
        this.webView = webView;
        this.onImageFavAction = onImageFavAction;
        this.onImageShareAction = onImageShareAction;

    }


    /**
     * Backslash-escapes both quote kinds, backslash, tab, newline and carriage return, so the text
     * fits inside a single-quoted JS literal. Other characters pass unchanged, and a NO_WRAP
     * Base64 string contains none of the escaped characters, so for payloads it returns its input.
     */
    private final String escapeJs(String str) {
        StringBuilder builder = new StringBuilder();
        int length = str.length();

        for (int i = 0; i < length; ++i) {
            char c = str.charAt(i);
            switch (c) {
                case '\"':
                    builder.append("\\\"");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                default:
                    builder.append(c);
                    break;
            }
        }

        return builder.toString();
    }


    /**
     * Reads the whole asset and closes the stream on both the success path and the failure path.
     * Any failure, such as a missing asset, is printed and yields an empty array instead of an
     * exception.
     */
    private final byte[] readAsset(String assetName) {
        InputStream inputStream = null;
        byte[] result = new byte[0];

        try {
            inputStream = this.context.getAssets().open(assetName);
            try {
                result = ByteStreamsKt.readBytes(inputStream);
            } catch (Throwable error) {
                CloseableKt.closeFinally(inputStream, error);
                throw error;
            }
            CloseableKt.closeFinally(inputStream, null);
         } catch (Exception error) {
            error.printStackTrace();
            result = new byte[0];
        }

        return result;

    }


    private final void postPayload(String encoded) {
       // Posting moves evaluateJavascript onto the WebView's thread, because JavascriptInterface
       // methods are called on a background thread.
       webView.post(() -> evaluatePayload(this, encoded));

    }


    private static final void evaluatePayload(ImageJsBridge bridge, String encoded) {
        // Passes null as the result callback, so whatever handleEncryptedPayload returns is
        // ignored.
        bridge.webView.evaluateJavascript("javascript:handleEncryptedPayload('" + bridge.escapeJs(encoded) + "');", null);
    }


    @JavascriptInterface
    public final void encryptPayload(String jsonPayload, String pemFileName) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The asset's raw bytes are used directly as the key, so its length must be a valid AES
        // key size or cipher.init throws.
        byte[] aesKeyBytes = readAsset(String.valueOf(pemFileName));
        SecretKeySpec aesKey = new SecretKeySpec(aesKeyBytes, "AES");

        Cipher cipher = Cipher.getInstance(this.cipherTransform);
        // The IV is one block of fresh random bytes per call (16 for AES), so equal payloads give
        // different ciphertexts.
        byte[] ivBytes = new byte[cipher.getBlockSize()];
        new SecureRandom().nextBytes(ivBytes);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(ivBytes));

        byte[] ciphertextRaw = cipher.doFinal(jsonPayload.getBytes(Charsets.UTF_8));


        Mac hmacSha256 = Mac.getInstance(this.macAlgorithm);
        // The same key bytes serve as the HMAC-SHA256 key. The 32-byte tag covers the ciphertext
        // only, not the IV.
        hmacSha256.init(new SecretKeySpec(aesKeyBytes, "HmacSHA256"));
        byte[] hmacBytes = hmacSha256.doFinal(ciphertextRaw);


        // Payload layout: IV, HMAC, ciphertext
        byte[] combinedBytes = ArraysKt.plus(ivBytes, hmacBytes);

        // Example: a 20-byte payload gives 16 IV bytes, 32 HMAC bytes and 32 ciphertext bytes, 80
        // in total, which Base64 encodes to 108 characters.
        byte[] finalBytes = ArraysKt.plus(combinedBytes, ciphertextRaw);
        String encodedPayload = Base64.encodeToString(finalBytes, Base64.NO_WRAP);

        this.postPayload(encodedPayload);
    }


    @JavascriptInterface
    public final void imageAction(String action, String base64ImageString) {
        try {
            // The action name and the image string are passed through untouched; interpreting them
            // is left to the callback.
            this.onImageFavAction.invoke(action, base64ImageString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @JavascriptInterface
    public final void imageShareAction(String base64ImageString) {
        try {
            // Like imageAction, a failure in the callback is printed and never returned to the
            // page.
            this.onImageShareAction.invoke(base64ImageString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
