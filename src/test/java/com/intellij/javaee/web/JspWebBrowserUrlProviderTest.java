/*
 * Tests that JspWebBrowserUrlProvider turns a JSP under a web root into a URL on a running server
 * that deploys the file's web facet. The test builds by hand each link the provider follows. The
 * project's ExecutionManager reports one running J2EEProcess. That process's server integration
 * maps a web path to a URL. The project's DeploymentManagerEx returns a deployment only for that
 * server's model paired with the fixture's facet. Against the bare fixture project, the same file
 * raises BrowserException instead.
 */
package com.intellij.javaee.web;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.browsers.OpenInBrowserRequest;
import com.intellij.ide.browsers.WebBrowserUrlProvider.BrowserException;
import com.intellij.javaee.appServerIntegrations.AppServerDeployedFileUrlProvider;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.appServers.ex.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.appServers.run.configuration.CommonStrategy;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.facet.JavaeeFacet;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.web.psi.jsp.JspWebBrowserUrlProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JspWebBrowserUrlProviderTest {
  @TempDir Path myDir;

  @Test
  void aPageOpensAtItsWebPathOnTheServerThatDeploysItsFacet() throws Exception {
    Files.createDirectories(myDir.resolve("web/a"));
    Files.writeString(myDir.resolve("web/a/b.jsp"), "");
    Files.writeString(myDir.resolve("c.jsp"), "");
    WebFacetFixture fixture = new WebFacetFixture();
    // Maps the web folder to the context root, so web/a/b.jsp has the web path /a/b.jsp.
    fixture.facet.addWebRootNoFire(WebFacetFixture.file(myDir.resolve("web")).getUrl(), "/");
    JspWebBrowserUrlProvider provider = new JspWebBrowserUrlProvider();

    CommonModel model = new CommonModel() {
      @Override
      public Object getServerModel() {
        return null;
      }

      @Override
      public AppServerIntegration getIntegration() {
        return new AppServerIntegration() {
          @Override
          public String getPresentableName() {
            return "Server";
          }

          @Override
          public AppServerDeployedFileUrlProvider getDeployedFileUrlProvider() {
            return new AppServerDeployedFileUrlProvider() {
              @Override
              public String getUrlForDeployedFile(J2EEServerInstance instance, DeploymentModel deployment, String path) {
                return "http://localhost:8080/ctx" + path;
              }
            };
          }
        };
      }
    };
    J2EEServerInstance server = new J2EEServerInstance() {
      @Override public void start(ProcessHandler processHandler) { }
      @Override public boolean connect() { return true; }
      @Override public AppServerIntegration getIntegration() { return model.getIntegration(); }
      @Override public CommonModel getCommonModel() { return model; }
    };
    // A local class so that one object is both a ProcessHandler, which ExecutionManager can list,
    // and a J2EEProcess, which exposes the server instance.
    class Run extends ProcessHandler implements J2EEProcess {
      @Override public J2EEServerInstance getServerInstance() { return server; }
      @Override public CommonStrategy getCommonStrategy() { return null; }
      @Override public void invokeTerminate() { }
      @Override public void terminate() { }
      @Override public void started() { }
    }
    Run run = new Run();
    // startNotify puts the handler into the started state before the provider inspects the running
    // processes.
    run.startNotify();
    // A dynamic proxy whose handler returns null for each call; the test only needs a
    // DeploymentModel object that can be compared by identity.
    DeploymentModel deployment = (DeploymentModel)java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DeploymentModel.class}, (p, m, a) -> null);
    Project project = new Project() {
      @Override
      public <T> T getService(Class<T> serviceClass) {
        if (serviceClass == ExecutionManager.class) return serviceClass.cast(new ExecutionManager() {
          @Override
          public ProcessHandler[] getRunningProcesses() {
            return new ProcessHandler[]{run};
          }
        });
        if (serviceClass == DeploymentManagerEx.class) return serviceClass.cast(new DeploymentManagerEx() {
          @Override
          public DeploymentModel getModelForFacet(CommonModel m, JavaeeFacet<?> facet) {
            // Answers only for this exact pair, so the provider must pass both the running
            // server's model and the file's own facet to get the deployment.
            return m == model && facet == fixture.facet ? deployment : null;
          }
        });
        // Every other service, such as PsiManager and ProjectFileIndex, comes from the fixture,
        // which ties the file to the fixture's module and facet.
        return fixture.project.getService(serviceClass);
      }
    };

    assertEquals(List.of("http://localhost:8080/ctx/a/b.jsp"),
                 provider.getUrls(request(project, WebFacetFixture.file(myDir.resolve("web/a/b.jsp")))).stream().map(Object::toString).toList());
    // Without the stubbed services above, the provider finds no server that deploys the facet and
    // throws.
    BrowserException notDeployed = assertThrows(BrowserException.class, () -> provider.getUrls(request(fixture.project, WebFacetFixture.file(myDir.resolve("web/a/b.jsp")))));
    assertEquals("No running application server deploys the web facet of the file", notDeployed.getMessage());
  }

  /**
   * Wraps the file in a minimal PsiFile bound to the given project, so the choice of project alone
   * decides which services the provider sees.
   */
  private static OpenInBrowserRequest request(Project project, VirtualFile file) {
    PsiFile psiFile = new PsiFile() {
      @Override
      public VirtualFile getVirtualFile() {
        return file;
      }

      @Override
      public String getName() {
        return file.getName();
      }

      @Override
      public Project getProject() {
        return project;
      }
    };
    return new OpenInBrowserRequest() {
      @Override
      public PsiFile getFile() {
        return psiFile;
      }
    };
  }
}
