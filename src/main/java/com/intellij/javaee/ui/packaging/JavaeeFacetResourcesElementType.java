/*
 * Defines the packaging element type for the resources of Java EE facets, and offers every Java EE
 * facet found in the project's modules rather than a filtered subset. chooseAndCreate lists these
 * facets in a chooser and turns each chosen one into an element. canCreate repeats the same
 * lookup, so the action is available only when some facet exists. As a complex element type, it
 * also supplies the label of the show-content action and a modification tracker over all Java EE
 * facets for its substitutions.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.JavaeeUtil;
import com.intellij.javaee.application.facet.JavaeeApplicationFacetType;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.elements.ComplexPackagingElementType;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.ui.ArtifactEditorContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class JavaeeFacetResourcesElementType extends ComplexPackagingElementType<JavaeeFacetResourcesPackagingElement> {
  @NonNls public static final String TYPE_ID = "javaee-facet-resources";

  public static JavaeeFacetResourcesElementType getInstance() {
    return getInstance(JavaeeFacetResourcesElementType.class);
  }

  public JavaeeFacetResourcesElementType() {
    super(TYPE_ID, J2EEBundle.messagePointer("javaee.facet.resources.title"));
  }

  @NotNull
  @Override
  public List<? extends JavaeeFacetResourcesPackagingElement> chooseAndCreate(@NotNull ArtifactEditorContext context,
                                                                              @NotNull final Artifact artifact,
                                                                              @NotNull CompositePackagingElement<?> parent) {
    // No source-root filter applies here: every facet that getAllJavaeeFacets returns across all
    // modules is offered.
    final Collection<? extends JavaeeFacet> facets = JavaeeFacetSourceItemsProvider.getAllJavaeeFacets(context, context.getModulesProvider().getModules());
    final ChooseFacetsDialog dialog = new ChooseFacetsDialog(context.getProject(), new ArrayList<JavaeeFacet>(facets),
                                                             J2EEBundle.message("choose.facets"), "");
    dialog.show();
    List<JavaeeFacetResourcesPackagingElement> elements = new ArrayList<JavaeeFacetResourcesPackagingElement>();
    // A cancelled dialog yields an empty list; otherwise there is one element per chosen facet.
    if (dialog.isOK()) {
      for (JavaeeFacet facet : dialog.getChosenElements()) {
        elements.add(new JavaeeFacetResourcesPackagingElement(facet));
      }
    }
    return elements;
  }

  @Override
  @NotNull
  public JavaeeFacetResourcesPackagingElement createEmpty(@NotNull Project project) {
    // The empty element is built from the project alone, with no facet.
    return new JavaeeFacetResourcesPackagingElement(project);
  }

  @Override
  public Icon getCreateElementIcon() {
    return JavaeeApplicationFacetType.getInstance().getIcon();
  }

  @Override
  public boolean canCreate(@NotNull ArtifactEditorContext context, @NotNull Artifact artifact) {
    // Runs the full facet lookup on every call and is true when at least one Java EE facet is
    // found.
    return !JavaeeFacetSourceItemsProvider.getAllJavaeeFacets(context, context.getModulesProvider().getModules()).isEmpty();
  }

  @Override
  public String getShowContentActionText() {
    return J2EEBundle.message("show.content.of.javaee.facets");
  }

  @Override
  public ModificationTracker getAllSubstitutionsModificationTracker(@NotNull Project project) {
    // Substitutions are tracked through the tracker that JavaeeUtil provides for all Java EE
    // facets of the project.
    return JavaeeUtil.getAllJavaeeFacetModificationTracker(project);
  }
}
