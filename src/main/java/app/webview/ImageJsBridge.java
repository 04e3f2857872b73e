package app.webview;

import af.a_2;
import af.b_2;

import android.content.Context;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cf.l_2;
import cf.p_2;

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

import kf.d_2;

import qe.x_2;

import re.h_2;

public final class ImageJsBridge {

    private final Context context;
    private final WebView webView;
    private final p_2<String, String, x_2> onImageFavAction;
    private final l_2<String, x_2> onImageShareAction;
    private final String cipherTransform = "AES/CBC/PKCS7Padding";
    private final String macAlgorithm = "HmacSHA256";


    public ImageJsBridge(Context context, WebView webView, p_2<? super String, ? super String, x_2> onImageFavAction, l_2<? super String, x_2> onImageShareAction) {
        super();

        this.context = context;
        this.webView = webView;
        this.onImageFavAction = (p_2<String, String, x_2>) onImageFavAction;
        this.onImageShareAction = (l_2<String, x_2>) onImageShareAction;

    }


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


    private final byte[] readAsset(String assetName) {
        InputStream inputStream = null;
        byte[] result = new byte[0];

        try {
            inputStream = this.context.getAssets().open(assetName);
            try {
                result = a_2.c(inputStream);
            } catch (Throwable error) {
                b_2.a(inputStream, error);
                throw error;
            }
            b_2.a(inputStream, null);
         } catch (Exception error) {
            error.printStackTrace();
            result = new byte[0];
        }

        return result;

    }


    private final void postPayload(String encoded) {
       webView.post(() -> evaluatePayload(this, encoded));

    }


    private static final void evaluatePayload(ImageJsBridge bridge, String encoded) {
        bridge.webView.evaluateJavascript("javascript:handleEncryptedPayload('" + bridge.escapeJs(encoded) + "');", null);
    }


    @JavascriptInterface
    public final void encryptPayload(String jsonPayload, String pemFileName) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] aesKeyBytes = readAsset(String.valueOf(pemFileName));
        SecretKeySpec aesKey = new SecretKeySpec(aesKeyBytes, "AES");

        Cipher cipher = Cipher.getInstance(this.cipherTransform);
        byte[] ivBytes = new byte[cipher.getBlockSize()];
        new SecureRandom().nextBytes(ivBytes);
        cipher.init(1, aesKey, new IvParameterSpec(ivBytes));

        byte[] ciphertextRaw = cipher.doFinal(jsonPayload.getBytes(d_2.b));


        Mac hmacSha256 = Mac.getInstance(this.macAlgorithm);
        hmacSha256.init(new SecretKeySpec(aesKeyBytes, "HmacSHA256"));
        byte[] hmacBytes = hmacSha256.doFinal(ciphertextRaw);


        // Payload layout: IV, HMAC, ciphertext
        byte[] combinedBytes = h_2.m(ivBytes, hmacBytes);

        byte[] finalBytes = h_2.m(combinedBytes, ciphertextRaw);
        String encodedPayload = Base64.encodeToString(finalBytes, 2);

        this.postPayload(encodedPayload);
    }


    @JavascriptInterface
    public final void imageAction(String action, String base64ImageString) {
        try {
            this.onImageFavAction.o(action, base64ImageString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @JavascriptInterface
    public final void imageShareAction(String base64ImageString) {
        try {
            this.onImageShareAction.i(base64ImageString);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
