package com.intellij.psi.css;

import com.intellij.psi.css.descriptor.CssValueOwnerDescriptor;

/**
 * What the CSS scheme knows of a media feature ("min-width", "orientation"...): its value grammar, contexts and
 * media groups.
 */
public interface CssMediaFeatureDescriptor extends CssValueOwnerDescriptor, CssMediaGroupAwareDescriptor {
}
