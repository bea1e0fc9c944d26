/*
 * Checks that diagram nodes for a module, a Spring file set and an annotation-configured context
 * report the expected qualified names, titles and tooltips, and that the module and file-set names
 * resolve back to equal nodes. The helpers build a Module that reports only its name and a Project
 * whose only answered service is a ModuleManager holding the given modules. The test registers the
 * file set with SpringFileSetService and builds the project before any resolveByFQN call. A
 * file-set qualified name joins the owning module's name and the file-set name.
 */
package com.intellij.spring.diagram.contexts.beans;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.spring.SpringLocalModelFactory;
import com.intellij.spring.facet.SpringFacet;
import com.intellij.spring.facet.SpringFileSet;
import com.intellij.spring.facet.SpringFileSetService;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class LocalModelWrappersTest {
  /**
   * Returns a Module whose only overridden member is getName, so each node built from it differs
   * from another only by that name.
   */
  static Module module(String name) {
    return new Module() {
      @Override public String getName() { return name; }
    };
  }

  static Project projectWith(Module... modules) {
    ModuleManager manager = new ModuleManager(List.of(modules));
    return new Project() {
      // Any service other than ModuleManager yields null, so the project answers only for its
      // module list.
      @Override public <T> T getService(Class<T> serviceClass) { return serviceClass == ModuleManager.class ? serviceClass.cast(manager) : null; }
    };
  }

  @Test
  void moduleAndFileSetNodesResolveBackFromTheirQualifiedNames() {
    Module web = module("web");
    SpringFacet facet = new SpringFacet(web);
    SpringFileSet fileSet = new SpringFileSet() {
      @Override public String getName() { return "main/context"; }
      @Override public SpringFacet getFacet() { return facet; }
    };
    SpringFileSetService.getInstance().addFileSet(fileSet);
    Project project = projectWith(web);

    LocalModelGraphElementWrapper<?> moduleNode = ModuleLocalModelWrapper.create(web);
    // The qualified name is the "module=" prefix followed by the module name, here "web".
    assertEquals("module=web", moduleNode.getQualifiedName());
    assertEquals(moduleNode, ModuleLocalModelWrapper.resolveByFQN(moduleNode.getQualifiedName(), project));

    LocalModelGraphElementWrapper<?> fileSetNode = FilesetLocalModelWrapper.create(fileSet);
    // The module name "web" and the file-set name "main/context" are joined by a slash after the
    // "fileset=" prefix.
    assertEquals("fileset=web/main/context", fileSetNode.getQualifiedName());
    assertEquals(fileSetNode, FilesetLocalModelWrapper.resolveByFQN(fileSetNode.getQualifiedName(), project));

    // A name with the module prefix gives null from the file-set resolver, while a correctly
    // prefixed name for an unknown file set or module throws IllegalArgumentException.
    assertNull(FilesetLocalModelWrapper.resolveByFQN("module=web", project));
    assertThrows(IllegalArgumentException.class, () -> FilesetLocalModelWrapper.resolveByFQN("fileset=web/other", project));
    assertThrows(IllegalArgumentException.class, () -> ModuleLocalModelWrapper.resolveByFQN("module=api", project));
  }

  @Test
  void annotationContextNodeShowsItsClassAndCounts() {
    PsiClass config = new PsiClass() {
      @Override public String getName() { return "AppConfig"; }
      @Override public String getQualifiedName() { return "com.example.AppConfig"; }
    };
    LocalModelWrapper<?> node = LocalModelWrapper.create(
      SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(config, module("app"), Set.of()));
    // create chooses the wrapper type from the kind of local model; an annotation model gives
    // LocalAnnotationModelWrapper.
    assertInstanceOf(LocalAnnotationModelWrapper.class, node);
    // The title is the configuration class's simple name, while the qualified name is its fully
    // qualified class name.
    assertEquals("AppConfig", node.getTitle());
    assertEquals("com.example.AppConfig", node.getQualifiedName());
    // The tooltip is a one-row HTML table labelling the class's qualified name as the context.
    assertEquals("<html><table><tr><td><strong>Context:</strong></td><td>com.example.AppConfig</td></tr></table></html>", node.getToolTip());
  }
}
