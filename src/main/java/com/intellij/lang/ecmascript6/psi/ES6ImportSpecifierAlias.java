package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

/**
 * The alias of an imported name: the b of import { a as b } from "m".
 */
public interface ES6ImportSpecifierAlias extends JSElement {
}
