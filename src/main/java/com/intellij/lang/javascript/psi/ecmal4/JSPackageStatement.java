package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * An ActionScript package block: package a.b { ... }.
 */
public interface JSPackageStatement extends JSElement {
}
