package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An ActionScript metadata attribute of a declaration: [Bindable], [Event(name="change")].
 */
public interface JSAttribute extends JSElement {
}
