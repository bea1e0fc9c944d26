/*
 * Defines a packaging element that points at one Java EE facet through a facet pointer and, when
 * resolved, stands in for copies of that facet's web root folders. The project-only constructor
 * leaves the pointer null, while the facet constructor makes a pointer in the facet's project. Its
 * label reuses the facet node presentation with the suffix "resources", and its text form carries
 * the pointer id.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.Facet;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.elements.ComplexPackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.ui.DelegatedPackagingElementPresentation;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingElementPresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Element for a Java EE facet's resources; it stands for the facet's web roots, each copied to its path in the
 * artifact.
 */
public class JavaeeFacetResourcesPackagingElement extends FacetPackagingElementBase implements ComplexPackagingElement<Object> {
  public JavaeeFacetResourcesPackagingElement(Project project) {
    // No facet is known here, so the pointer is null; the presentation and toString both handle
    // that case.
    super(JavaeeFacetResourcesElementType.getInstance(), project, null);
  }

  public JavaeeFacetResourcesPackagingElement(JavaeeFacet facet) {
    // The pointer is made in the same project that is passed to the base.
    super(JavaeeFacetResourcesElementType.getInstance(), facet.getModule().getProject(),
          FacetPointersManager.getInstance(facet.getModule().getProject()).create((Facet)facet));
  }

  /** The web roots of a web facet as directory copies; a facet without web roots gives none; null if the facet is gone. */
  @Override
  public List<? extends PackagingElement<?>> getSubstitution(PackagingElementResolvingContext context, ArtifactType artifactType) {
    JavaeeFacet facet = findFacet(context);
    if (facet == null) return null;
    List<PackagingElement<?>> result = new ArrayList<>();
    // Only web facets have web roots, so any other Java EE facet that still resolves gives an
    // empty list rather than null.
    if (facet instanceof WebFacet) {
      for (WebRoot root : ((WebFacet)facet).getWebRoots()) {
        // The root's URL is turned into a local path and copied under its relative path, with the
        // parent folders created so the content lands at the same place in the artifact.
        result.add(PackagingElementFactory.getInstance()
                     .createDirectoryCopyWithParentDirectories(VfsUtilCore.urlToPath(root.getDirectoryUrl()), root.getRelativePath()));
      }
    }
    return result;
  }

  @Override
  public PackagingElementPresentation createPresentation(ArtifactEditorContext context) {
    return new DelegatedPackagingElementPresentation(new JavaeeFacetNodePresentation(context, myFacetPointer, "resources"));
  }

  @Override
  public String toString() {
    // With no pointer the text reads javaee-facet-resources:null.
    return "javaee-facet-resources:" + (myFacetPointer != null ? myFacetPointer.getId() : null);
  }
}
