/*
 * Builds the label of a facet node in the artifact editor from a facet pointer and a suffix word,
 * taking the facet and module names from the pointer and the wording from J2EEBundle messages.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingElementPresentation;

/**
 * Shows a facet element as "'facet' part (module)", e.g. "'Web' classes (app)".
 */
public class JavaeeFacetNodePresentation extends PackagingElementPresentation {
  private final ArtifactEditorContext myContext;
  private final FacetPointer<JavaeeFacet> myFacetPointer;
  private final String mySuffix;

  public JavaeeFacetNodePresentation(ArtifactEditorContext context, FacetPointer<JavaeeFacet> facetPointer, String suffix) {
    myContext = context;
    myFacetPointer = facetPointer;
    mySuffix = suffix;
  }

  @Override
  public String getPresentableName() {
    // A null pointer has no names to show, so only the suffix goes into the fallback message.
    if (myFacetPointer == null) return J2EEBundle.message("javaee.facet.node.unknown", mySuffix);
    return J2EEBundle.message("javaee.facet.node.text", myFacetPointer.getFacetName(), mySuffix, myFacetPointer.getModuleName());
  }
}
