package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSProperty;

/**
 * A property of a destructuring assignment pattern: ({ a = 1 } = value).
 */
public interface ES6AssignmentProperty extends JSProperty {
}
