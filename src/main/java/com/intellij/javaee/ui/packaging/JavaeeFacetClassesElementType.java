/*
 * Defines the packaging element type that adds the compiled classes of chosen Web and EJB facets
 * to an artifact, and offers only facets whose own source roots leave out some production source
 * root of their module. chooseAndCreate scans the modules of the editor context, shows a chooser
 * with the facets that qualify, and wraps each chosen facet in one element. canCreate runs the
 * same scan, so the action is available only when at least one facet qualifies. createEmpty builds
 * an element with no facet attached.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementType;
import com.intellij.packaging.ui.ArtifactEditorContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JavaeeFacetClassesElementType extends PackagingElementType<JavaeeFacetClassesPackagingElement> {
  /**
   * Id of this element kind, passed to the base constructor together with the title taken from the
   * message bundle.
   */
  @NonNls public static final String TYPE_ID = "javaee-facet-classes";

  /**
   * Obtains the instance of this type through the inherited lookup keyed by class; the element
   * class calls it when building elements.
   */
  public static JavaeeFacetClassesElementType getInstance() {
    return getInstance(JavaeeFacetClassesElementType.class);
  }

  public JavaeeFacetClassesElementType() {
    super(TYPE_ID, J2EEBundle.messagePointer("javaee.facet.classes.title"));
  }

  @NotNull
  @Override
  public List<? extends JavaeeFacetClassesPackagingElement> chooseAndCreate(@NotNull ArtifactEditorContext context,
                                                                            @NotNull final Artifact artifact,
                                                                            @NotNull CompositePackagingElement<?> parent) {
    // Only facets whose source roots miss some production root of their module are offered; if
    // none qualify, the dialog still opens with an empty list.
    final Collection<? extends JavaeeFacet> facets = getJavaeeFacetsWithModifiedSourceRoots(context);
    final ChooseFacetsDialog dialog = new ChooseFacetsDialog(context.getProject(), new ArrayList<>(facets),
                                                             J2EEBundle.message("dialog.title.packaging.choose.facets"), "");
    dialog.show();
    List<JavaeeFacetClassesPackagingElement> elements = new ArrayList<>();
    // Cancelling the dialog returns an empty list, so nothing is added to the parent; otherwise
    // each chosen facet yields exactly one element.
    if (dialog.isOK()) {
      for (JavaeeFacet facet : dialog.getChosenElements()) {
        elements.add(new JavaeeFacetClassesPackagingElement(facet));
      }
    }
    return elements;
  }

  // Web and EJB facets whose source roots don't include all production source roots of their module
  private static List<JavaeeFacet> getJavaeeFacetsWithModifiedSourceRoots(ArtifactEditorContext context) {
    List<JavaeeFacet> facets = new ArrayList<>();
    final ModulesProvider modulesProvider = context.getModulesProvider();
    // Computes each module's production roots once and tests every Web and EJB facet of that
    // module against them. Example: with module roots [src, gen], a web facet over [src] fails
    // containsAll and is kept, while one over [src, gen, extra] passes and is skipped. A module
    // with no production roots gives an empty list, containsAll is then true, and none of its
    // facets qualify.
    for (Module module : modulesProvider.getModules()) {
      List<String> moduleSourceRoots = getModuleProductionSourceRootUrls(modulesProvider.getRootModel(module));
      Collection<WebFacet> webFacets = context.getFacetsProvider().getFacetsByType(module, WebFacet.ID);
      for (WebFacet webFacet : webFacets) {
        if (!webFacet.getWebSourceRootUrls().containsAll(moduleSourceRoots)) {
          facets.add(webFacet);
        }
      }
      for (EjbFacet ejbFacet : context.getFacetsProvider().getFacetsByType(module, EjbFacet.ID)) {
        if (!ejbFacet.getEjbSourceRootUrls().containsAll(moduleSourceRoots)) {
          facets.add(ejbFacet);
        }
      }
    }
    return facets;
  }

  @NotNull
  public static List<String> getModuleProductionSourceRootUrls(final ModuleRootModel rootModel) {
    // The false argument excludes test roots. Arrays.asList returns a fixed-size view of the
    // array, so callers cannot add or remove entries.
    return Arrays.asList(rootModel.getSourceRootUrls(false));
  }

  @Override
  @NotNull
  public JavaeeFacetClassesPackagingElement createEmpty(@NotNull Project project) {
    // The element starts with a null facet pointer, unlike the elements that chooseAndCreate
    // builds.
    return new JavaeeFacetClassesPackagingElement(project);
  }

  @Override
  public Icon getCreateElementIcon() {
    // Reuses the icon of the Java EE application facet type.
    return JavaeeApplicationFacetType.getInstance().getIcon();
  }

  @Override
  public boolean canCreate(@NotNull ArtifactEditorContext context, @NotNull Artifact artifact) {
    // Repeats the full module and facet scan on every call and is true only when at least one Web
    // or EJB facet qualifies.
    return !getJavaeeFacetsWithModifiedSourceRoots(context).isEmpty();
  }
}
