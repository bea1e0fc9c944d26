package com.intellij.javaee.ui.packaging;

import com.intellij.facet.pointers.FacetPointer;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.project.Project;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.elements.PackagingElementType;

import java.util.Objects;

/**
 * A packaging element that refers to one Java EE facet through a facet pointer.
 */
public abstract class FacetPackagingElementBase extends PackagingElement<Object> {
  protected final Project myProject;
  /**
   * May be null, as with the Project constructor of the resources element; every use checks for
   * that.
   */
  protected FacetPointer<JavaeeFacet> myFacetPointer;

  protected FacetPackagingElementBase(PackagingElementType<?> type, Project project, FacetPointer<JavaeeFacet> facetPointer) {
    super(type);
    myProject = project;
    myFacetPointer = facetPointer;
  }

  public FacetPointer<JavaeeFacet> getFacetPointer() {
    return myFacetPointer;
  }

  /** The facet in the context's modules, or null when there is no pointer or the facet is gone. */
  public JavaeeFacet findFacet(PackagingElementResolvingContext context) {
    // Resolves through the context's module and facet providers, not directly in the project
    // model.
    return myFacetPointer != null ? myFacetPointer.findFacet(context.getModulesProvider(), context.getFacetsProvider()) : null;
  }

  /**
   * Two elements are equal only if they have the exact same class and both pointers have the same
   * id, so a null pointer equals nothing, not even itself.
   */
  @Override
  public boolean isEqualTo(PackagingElement<?> element) {
    return element.getClass() == getClass() && myFacetPointer != null
           && ((FacetPackagingElementBase)element).myFacetPointer != null
           && Objects.equals(myFacetPointer.getId(), ((FacetPackagingElementBase)element).myFacetPointer.getId());
  }
}
