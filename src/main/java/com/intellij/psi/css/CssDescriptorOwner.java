package com.intellij.psi.css;

/**
 * An element whose meaning the CSS descriptors give: a declaration (its property) or a function.
 */
public interface CssDescriptorOwner extends CssElement {
}
