package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A name and value in a metadata attribute: the name="change" of [Event(name="change")].
 */
public interface JSAttributeNameValuePair extends JSElement {
}
