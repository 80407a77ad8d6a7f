// Stand-in for the secure-keyboard SDK's CEditText (vendor SDK, not served; no real keys): a plain
// EditText on the system keyboard. getValue(serverTime) gives the upper-case hex of the UTF-8 bytes
// of serverTime + "|" + text, which the backend replacement decodes, checking the time is one it
// handed out; getMeasureValue() the MD5 hex of the text, so equal texts give equal values.
package cn.cloudcore.iprotect.plugin;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CEditText extends EditText {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private CEditTextAttrSet attrSet = new CEditTextAttrSet();

    public CEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(CEditTextAttrSet attrSet) {
        this.attrSet = attrSet;
        setTextColor(attrSet.textColor);
        if (attrSet.maxLength > 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(attrSet.maxLength)});
        }
    }

    // no real keys: the stand-in's value is not encrypted
    public void publicKeyECC(String x, String y) {
    }

    public void setAlgorithmCode(String algorithmCode) {
    }

    public String getValue(String serverTime) {
        return hex((serverTime + "|" + getText()).getBytes(UTF_8));
    }

    public String getMeasureValue() {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(getText().toString().getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 0 when the text holds both letters and digits, within the attr set's minLength..maxLength, else 1. */
    public int verify() {
        int length = getLength();
        String text = getText().toString();
        return length >= attrSet.minLength && (attrSet.maxLength <= 0 || length <= attrSet.maxLength)
                && text.matches(".*[A-Za-z].*") && text.matches(".*[0-9].*") ? 0 : 1;
    }

    public int getLength() {
        return getText().length();
    }

    public void clear() {
        setText("");
    }

    public void openCKbd() {
        requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
    }

    public void closeCKbd() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
