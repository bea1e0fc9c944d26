package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * A class: its members are the declarations directly inside it.
 */
public interface JSClass extends JSElement {
}
