/*
 * Computes browser URLs for JSP and JSPX files, and for HTML files that belong to a web facet.
 * getUrls finds the file's deployment-relative path and expands it into candidate paths through
 * the facet's servlet URL patterns. It then asks the first started J2EE server process that has a
 * deployment model for the facet to turn each candidate into a URL. A BrowserException is thrown
 * when there is no web facet or no such process.
 */
package com.intellij.javaee.web.psi.jsp;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.ide.browsers.OpenInBrowserRequest;
import com.intellij.ide.browsers.WebBrowserUrlProvider;
import com.intellij.javaee.J2EEBundle;
import com.intellij.javaee.appServerIntegrations.AppServerDeployedFileUrlProvider;
import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.appServers.ex.openapi.ex.DeploymentManagerEx;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.javaee.web.CommonServlet;
import com.intellij.javaee.web.WebUtil;
import com.intellij.javaee.web.deployment.JspDeploymentManager;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.model.xml.ServletMapping;
import com.intellij.javaee.web.model.xml.WebApp;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.jsp.JspLanguage;
import com.intellij.psi.jsp.JspxLanguage;
import com.intellij.util.Url;
import com.intellij.util.Urls;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.xml.util.HtmlUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JspWebBrowserUrlProvider extends WebBrowserUrlProvider implements DumbAware {
  @NotNull
  @Override
  public Collection<Url> getUrls(@NotNull OpenInBrowserRequest request) throws BrowserException {
    Project project = request.getProject();
    // Files outside any web facet fail at once with the "not configured" message.
    WebFacet webFacet = WebUtil.getWebFacet(request.getVirtualFile(), project);
    if (webFacet == null) {
      throw new BrowserException(J2EEBundle.message("browser.web.faced.not.configured"));
    }

    // The relative path is computed under a read action. A null path skips the process search
    // entirely and ends in the "no suitable configuration" exception.
    String path = ReadAction.compute(() -> JspDeploymentManager.getInstance().computeRelativeTargetPath(request.getFile(), webFacet));
    if (path != null) {
      Set<String> pathsToTest = processServletMappingUrlPatterns(path, webFacet);

      for (ProcessHandler processHandler : ExecutionManager.getInstance(project).getRunningProcesses()) {
        // Only live, started J2EE processes are considered: terminated, terminating or not yet
        // start-notified handlers are skipped.
        if (processHandler.isProcessTerminated() || processHandler.isProcessTerminating() || !processHandler.isStartNotified() || !(processHandler instanceof J2EEProcess)) {
          continue;
        }

        J2EEServerInstance serverInstance = ((J2EEProcess)processHandler).getServerInstance();
        CommonModel model = serverInstance.getCommonModel();

        // A null deployment model means this server does not deploy the facet, so the loop moves
        // on to the next process.
        DeploymentModel deploymentModel = DeploymentManagerEx.getInstanceEx(project).getModelForFacet(model, webFacet);
        if (deploymentModel != null) {
          AppServerDeployedFileUrlProvider deployedUrlProvider = model.getIntegration().getDeployedFileUrlProvider();
          Set<Url> urls = new HashSet<>();
          for (String pathToTest : pathsToTest) {
            String url;
            // An ApplicationServerUrlMapping provider also receives the facet. Any other provider
            // is given only the server, the deployment model and the path.
            if (deployedUrlProvider instanceof ApplicationServerUrlMapping) {
              url = ((ApplicationServerUrlMapping)deployedUrlProvider)
                .getUrlForDeployedFile(serverInstance, deploymentModel, webFacet, pathToTest);
            }
            else {
              url = deployedUrlProvider.getUrlForDeployedFile(serverInstance, deploymentModel, pathToTest);
            }

            if (url != null) {
              // Unparseable URLs are dropped by addIfNotNull. The first server deploying the facet
              // returns its set even if every candidate was dropped and the set is empty.
              ContainerUtil.addIfNotNull(urls, Urls.parseFromIdea(url));
            }
          }
          return urls;
        }
      }
    }

    throw new BrowserException(J2EEBundle.message("browser.no.suitable.configuration.running"));
  }

  @NotNull
  private static Set<String> processServletMappingUrlPatterns(@NotNull String path, @NotNull WebFacet facet) {
    List<ServletMapping> mappings = ReadAction.compute(() -> {
      WebApp webApp = facet.getRoot();
      return webApp == null ? Collections.emptyList() : webApp.getServletMappings();
    });

    if (mappings.isEmpty()) {
      return Collections.singleton(path);
    }

    Set<String> result = new HashSet<>();
    for (ServletMapping servletMapping : mappings) {
      CommonServlet servlet = servletMapping.getServletName().getValue();
      // Mappings whose servlet-name does not resolve to a servlet contribute no candidates.
      if (servlet != null) {
        for (GenericDomValue<String> urlPattern : servletMapping.getUrlPatterns()) {
          String value = urlPattern.getValue();
          if (value != null) {
            ContainerUtil.addIfNotNull(result, getPath(path, value.trim()));
          }
        }
      }
    }
    return result;
  }

  // Applies a path-prefix ("/x/*") or extension ("*.x") servlet mapping to the file path; null for other patterns
  @Nullable
  private static String getPath(@NotNull String filePath, @NotNull String servletMapping) {
    if (servletMapping.startsWith("/")) {
      if (servletMapping.endsWith("/*")) {
        return servletMapping.substring(0, servletMapping.lastIndexOf("/*")) + filePath;
      }
      else if (servletMapping.endsWith("*") || !servletMapping.contains("*")) {
        return null;
      }
    }

    // Extension example: "*.do" with "/a/index.jsp" strips the last dot onward and gives
    // "/a/index.do". A path with no dot, such as "/a/readme", becomes "/a/readme.do". "*." alone
    // leaves an empty extension, so the method falls through to null.
    if (servletMapping.startsWith("*.")) {
      String ext = servletMapping.substring(servletMapping.indexOf("*.") + 2);
      if (StringUtil.isNotEmpty(ext)) {
        int extIndex = filePath.lastIndexOf('.');
        String name = extIndex < 0 ? filePath : (filePath).substring(0, extIndex);
        return name + "." + ext;
      }
    }

    return null;
  }

  @Override
  public boolean canHandleElement(@NotNull OpenInBrowserRequest request) {
    // Files whose base language is plain text are rejected before any other check.
    Language language = request.getFile().getViewProvider().getBaseLanguage();
    if (language == PlainTextLanguage.INSTANCE) {
      return false;
    }

    // JSP and JSPX files are accepted without checking for a web facet; getUrls reports a missing
    // facet later as an exception.
    if (language instanceof JspLanguage || language instanceof JspxLanguage) {
      return true;
    }

    // HTML files are accepted only when they lie in a web facet.
    if (HtmlUtil.isHtmlFile(request.getFile())) {
      return WebUtil.getWebFacet(request.getVirtualFile(), request.getProject()) != null;
    }
    return false;
  }
}
