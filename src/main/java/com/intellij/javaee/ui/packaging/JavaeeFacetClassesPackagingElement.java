/*
 * Represents the compiled classes of one Java EE facet inside an artifact layout, and refers to
 * the facet through a facet pointer instead of holding it. createPackagingElementForFacetClasses
 * chooses between this element and the plain output of the facet's module, using the same
 * source-root test as the element type. The other overrides read the pointer for naming and
 * display, or resolve the facet through findFacet to report its module and source roots. When
 * findFacet yields null, they return null or an empty collection.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.facet.Facet;
import com.intellij.facet.pointers.FacetPointersManager;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementResolvingContext;
import com.intellij.packaging.impl.elements.ModuleOutputPackagingElement;
import com.intellij.packaging.impl.ui.DelegatedPackagingElementPresentation;
import com.intellij.packaging.ui.ArtifactEditorContext;
import com.intellij.packaging.ui.PackagingElementPresentation;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaeeFacetClassesPackagingElement extends FacetPackagingElementBase implements ModuleOutputPackagingElement {

  /**
   * Builds an element without a facet; getModuleName checks for this null pointer and then returns
   * null.
   */
  public JavaeeFacetClassesPackagingElement(@NotNull Project project) {
    super(JavaeeFacetClassesElementType.getInstance(), project, null);
  }

  /**
   * The pointer is created by the pointer manager of the facet's project; the facet is cast to
   * Facet for that manager's create method.
   */
  public JavaeeFacetClassesPackagingElement(@NotNull JavaeeFacet javaeeFacet) {
    super(JavaeeFacetClassesElementType.getInstance(), javaeeFacet.getModule().getProject(),
          FacetPointersManager.getInstance(javaeeFacet.getModule().getProject()).create((Facet)javaeeFacet));
  }

  /**
   * Only Web and EJB facets can get this element. Any other facet kind, or a facet whose roots
   * cover every production root of its module, falls back to the whole module output. Example: a
   * web facet over [src] in a module with production roots [src, gen] gets this element.
   */
  public static PackagingElement<?> createPackagingElementForFacetClasses(JavaeeFacet javaeeFacet, PackagingElementResolvingContext context) {
    ModuleRootModel model = context.getModulesProvider().getRootModel(javaeeFacet.getModule());
    List<String> sourceRootUrls = JavaeeFacetClassesElementType.getModuleProductionSourceRootUrls(model);
    // && binds tighter than ||, so each instanceof guards its own cast and its own containsAll
    // test.
    if (javaeeFacet instanceof WebFacet && !((WebFacet)javaeeFacet).getWebSourceRootUrls().containsAll(sourceRootUrls) ||
        javaeeFacet instanceof EjbFacet && !((EjbFacet)javaeeFacet).getEjbSourceRootUrls().containsAll(sourceRootUrls)) {
      return new JavaeeFacetClassesPackagingElement(javaeeFacet);
    }
    else {
      return PackagingElementFactory.getInstance().createModuleOutput(javaeeFacet.getModule());
    }
  }

  @Override
  public String toString() {
    // Produces facet-classes:<facet name>(<module name>), both read from the pointer.
    return "facet-classes:" + myFacetPointer.getFacetName() + "(" + myFacetPointer.getModuleName() + ")";
  }

  @NotNull
  @Override
  public PackagingElementPresentation createPresentation(@NotNull ArtifactEditorContext context) {
    // Wraps the facet node presentation, which receives the pointer and a "classes" label.
    return new DelegatedPackagingElementPresentation(
      new JavaeeFacetNodePresentation(context, myFacetPointer, "classes")
    );
  }

  @Override
  public String getModuleName() {
    return myFacetPointer != null ? myFacetPointer.getModuleName() : null;
  }

  @Override
  public Module findModule(PackagingElementResolvingContext context) {
    final JavaeeFacet facet = findFacet(context);
    return facet != null ? facet.getModule() : null;
  }

  @NotNull
  @Override
  public Collection<VirtualFile> getSourceRoots(PackagingElementResolvingContext context) {
    final JavaeeFacet facet = findFacet(context);
    // Web and EJB facets report their own source roots; any other facet kind, or an unresolved
    // facet, gives an empty collection.
    if (facet instanceof WebFacet) {
      return ((WebFacet)facet).getSourceRoots();
    }
    if (facet instanceof EjbFacet) {
      return ((EjbFacet)facet).getSourceRoots();
    }
    return Collections.emptyList();
  }
}
