// Stand-in for the secure-keyboard SDK's CEditTextAttrSet (vendor SDK, not served): the settings a
// CEditText is initialized with.
package cn.cloudcore.iprotect.plugin;

public class CEditTextAttrSet {
    public int textColor;
    public boolean kbdRandom;
    public String name;
    public int minLength;
    public int maxLength;
    public int contentType;
    public boolean clearWhenOpenKbd;
    public int softkbdType;
}
