/*
 * Checks flow discovery in a module whose single web facet has one web root on a temporary folder.
 * Hand-built Project, Module, FacetManager and PsiManager stubs answer only the service classes
 * the test asks for and return null for any other. The PsiManager wraps every virtual folder it is
 * given in a PsiDirectory that carries the folder's name. The test expects processAllFlows to
 * report only "checkout" and findFlowDefinitionByName to find checkout as a directory but not
 * resources.
 */
package com.intellij.jsf.flows;

import com.intellij.facet.FacetManager;
import com.intellij.facet.FacetTypeId;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FlowsCommonUtilsTest {
  @TempDir Path myDir;

  @Test
  void foldersOfAWebRootAreFlowsByNameExceptWebInfAndResources() throws IOException {
    Path web = Files.createDirectories(myDir.resolve("web"));
    // WEB-INF and resources are created next to checkout so the expected list shows that these two
    // names are skipped.
    for (String folder : List.of("checkout", "WEB-INF", "resources")) Files.createDirectories(web.resolve(folder));
    // A plain file in the root makes the expected list also show that files are not reported as
    // flows.
    Files.writeString(web.resolve("index.xhtml"), "");

    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        // Inside the PsiManager below, this would mean the manager, so the outer project is
        // captured here for getProject.
        Project project = this;
        return serviceClass != PsiManager.class ? null : serviceClass.cast(new PsiManager() {
          @Override public Project getProject() { return project; }

          @Override
          public PsiDirectory findDirectory(VirtualFile file) {
            return new PsiDirectory() {
              @Override public String getName() { return file.getName(); }
              @Override public VirtualFile getVirtualFile() { return file; }
            };
          }
        });
      }
    };
    WebFacet facet = new WebFacet() {
      @Override public List<WebRoot> getWebRoots() { return List.of(new WebRoot("file://" + web, "/")); }
    };
    Module module = new Module() {
      @Override public Project getProject() { return project; }

      @Override
      public <T> T getService(Class<T> serviceClass) {
        return serviceClass != FacetManager.class ? null : serviceClass.cast(new FacetManager() {
          @Override
          @SuppressWarnings("unchecked")
          public <F> Collection<F> getFacetsByType(FacetTypeId<F> typeId) { return typeId == WebFacet.ID ? (Collection<F>)List.of(facet) : List.of(); }
        });
      }
    };

    List<String> flows = new ArrayList<>();
    // The processor returns List.add, which is true here, so processing is never stopped early and
    // processAllFlows is expected to report true.
    assertTrue(FlowsCommonUtils.processAllFlows(pair -> flows.add(pair.second), module));
    assertEquals(List.of("checkout"), flows);
    Pair<PsiElement, String> checkout = FlowsCommonUtils.findFlowDefinitionByName(module, "checkout");
    assertInstanceOf(PsiDirectory.class, checkout.first);
    assertNull(FlowsCommonUtils.findFlowDefinitionByName(module, "resources"));
  }
}
