package com.intellij.psi.css.descriptor;

/**
 * Descriptor of a pseudo-class (":hover").
 */
public interface CssPseudoClassDescriptor extends CssPseudoSelectorDescriptor {
}
