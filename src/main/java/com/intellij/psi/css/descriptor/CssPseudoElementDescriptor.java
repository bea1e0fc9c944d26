package com.intellij.psi.css.descriptor;

/**
 * Descriptor of a pseudo-element ("::before").
 */
public interface CssPseudoElementDescriptor extends CssPseudoSelectorDescriptor {
}
