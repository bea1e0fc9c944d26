/*
 * Builds a minimal project, one module and one web facet that refer to each other, for web tests
 * to attach web roots to. The project answers PsiManager and a ProjectFileIndex that maps every
 * file to the module. The module's FacetManager returns the facet for any type id. Each object
 * needs the others before all of them exist, so they meet through one-element arrays filled in
 * order, with the facet made last.
 */
package com.intellij.javaee.web;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.facet.WebFacetImpl;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

/** A project with one module whose one web facet is made by the web facet type; its other services are the registered ones. */
public final class WebFacetFixture {
  public final Project project;
  public final Module module;
  public final WebFacetImpl facet;

  public WebFacetFixture() {
    this(null);
  }

  /** A fixture whose project's base folder (its content root) is the given one. */
  public WebFacetFixture(Path basePath) {
    // One-slot arrays act as effectively final holders, so the anonymous classes below can reach
    // objects assigned later in this constructor.
    Project[] projects = new Project[1];
    Module[] modules = new Module[1];
    WebFacetImpl[] facets = new WebFacetImpl[1];
    PsiManager psiManager = new PsiManager() {
      @Override
      public Project getProject() {
        return projects[0];
      }
    };
    project = projects[0] = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == PsiManager.class) return serviceClass.cast(psiManager);
        // Any file maps to the one module, so even a file outside every web root still finds the
        // module and its facet.
        return serviceClass == ProjectFileIndex.class ? serviceClass.cast((ProjectFileIndex)file -> modules[0]) : Project.super.getService(serviceClass);
      }

      @Override
      public String getBasePath() {
        return basePath == null ? null : basePath.toString();
      }
    };
    module = modules[0] = new Module() {
      @Override
      public Project getProject() {
        return project;
      }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Only FacetManager is answered; every other module service is null.
        return serviceClass != FacetManager.class ? null : serviceClass.cast(new FacetManager() {
          @Override
          @SuppressWarnings("unchecked")
          public <F> Collection<F> getFacetsByType(FacetTypeId<F> typeId) {
            // The type id is ignored, so every lookup returns the single web facet.
            return (Collection<F>)List.of(facets[0]);
          }

          @Override
          @SuppressWarnings("unchecked")
          public <F> F getFacetByType(FacetTypeId<F> typeId) {
            return (F)facets[0];
          }
        });
      }
    };
    // Created last, once the module exists, because the facet type is given the module.
    facet = facets[0] = (WebFacetImpl)WebFacetType.getInstance().createFacet(module, "Web", WebFacetType.getInstance().createDefaultConfiguration(), null);
  }

  public static VirtualFile file(Path path) {
    // Looks the file up by its URL, so the file must already exist on disk; a missing path gives
    // null.
    return VirtualFileManager.getInstance().findFileByUrl("file://" + path);
  }

  /** The file at the path as the project's PSI manager reads it. */
  public PsiFile psi(Path path) {
    return PsiManager.getInstance(project).findFile(file(path));
  }
}
