/*
 * Maps a URL back to a local source file by asking running application-server processes. For each
 * J2EE process it gets the server integration's deployed-file URL provider. If the provider is an
 * ApplicationServerUrlMapping, it asks it for the source file matching the URL. The first non-null
 * file is returned, in process order, or null when none matches.
 */
package com.intellij.javaee.web.psi.jsp;

import com.intellij.execution.ExecutionManager;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javaee.appServerIntegrations.AppServerDeployedFileUrlProvider;
import com.intellij.javaee.appServerIntegrations.ApplicationServerUrlMapping;
import com.intellij.javaee.appServers.run.execution.J2EEProcess;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.fileEditor.impl.http.LocalFileFinder;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Url;

import org.jetbrains.annotations.NotNull;

public final class JavaeeLocalFileFinder extends LocalFileFinder {
  @Override
  public VirtualFile findLocalFile(@NotNull Url url, @NotNull Project project) {
    for (ProcessHandler processHandler : ExecutionManager.getInstance(project).getRunningProcesses()) {
      if (processHandler instanceof J2EEProcess) {
        J2EEProcess process = (J2EEProcess)processHandler;
        J2EEServerInstance serverInstance = process.getServerInstance();
        AppServerDeployedFileUrlProvider provider = serverInstance.getIntegration().getDeployedFileUrlProvider();
        // Providers of any other kind give no reverse mapping here, so they are skipped. Processes
        // that are not J2EE processes are skipped too.
        if (provider instanceof ApplicationServerUrlMapping) {
          VirtualFile file = ((ApplicationServerUrlMapping)provider).findSourceFile(serverInstance, process.getCommonStrategy(), url);
          if (file != null) {
            return file;
          }
        }
      }
    }

    return null;
  }
}
