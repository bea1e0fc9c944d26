package com.intellij.psi.css.descriptor;

/**
 * Descriptor of a pseudo-class or pseudo-element of the CSS scheme.
 */
public interface CssPseudoSelectorDescriptor extends CssElementDescriptor {
}
