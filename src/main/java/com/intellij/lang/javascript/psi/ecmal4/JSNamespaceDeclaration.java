package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An ActionScript namespace declaration: namespace ns = "uri".
 */
public interface JSNamespaceDeclaration extends JSElement {
}
