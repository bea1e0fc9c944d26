// Stand-in for the IDE platform's ConfigFileFactory: only what this project calls. A container's files are the info
// set's URLs found through the file manager and read through the PSI manager, looked up each time they are asked for.
package com.intellij.util.descriptors;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.List;

public class ConfigFileFactory {
  private static final ConfigFileFactory INSTANCE = new ConfigFileFactory();

  public static ConfigFileFactory getInstance() {
    return INSTANCE;
  }

  public ConfigFileContainer createConfigFileContainer(Project project, ConfigFileMetaDataProvider metaDataProvider,
                                                       ConfigFileInfoSet configuration) {
    // This container leaves getConfiguration at its null default; the platform's container gives
    // back the info set it was made with.
    return new ConfigFileContainer() {
      @Override
      public ConfigFile getConfigFile(ConfigFileMetaData metaData) {
        for (ConfigFile file : getConfigFiles()) {
          if (file.getMetaData() == metaData) return file;
        }
        return null;
      }

      @Override
      public ConfigFile[] getConfigFiles() {
        List<ConfigFile> files = new ArrayList<>();
        for (ConfigFileInfo info : configuration.getConfigFileInfos()) {
          VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByUrl(info.getUrl());
          PsiFile psiFile = virtualFile == null ? null : PsiManager.getInstance(project).findFile(virtualFile);
          files.add(new ConfigFile() {
            @Override
            public XmlFile getPsiFile() {
              return psiFile instanceof XmlFile xmlFile ? xmlFile : null;
            }

            @Override
            public ConfigFileMetaData getMetaData() {
              return info.getMetaData();
            }

            @Override
            public VirtualFile getVirtualFile() {
              return virtualFile;
            }
          });
        }
        return files.toArray(new ConfigFile[0]);
      }
    };
  }

  /** Makes the file at the URL from the version's template; no files are made under this stand-in. */
  public VirtualFile createFile(Project project, String url, ConfigFileVersion version, boolean forceNew) {
    return null;
  }

  public ConfigFileMetaDataRegistry createMetaDataRegistry() {
    return new ConfigFileMetaDataRegistry();
  }

  public ConfigFileInfoSet createConfigFileInfoSet(ConfigFileMetaDataProvider metaDataProvider) {
    return new ConfigFileInfoSet(metaDataProvider);
  }
}
