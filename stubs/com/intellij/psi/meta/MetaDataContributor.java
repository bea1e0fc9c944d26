// Stand-in for the IDE platform's MetaDataContributor: only what this project calls.
package com.intellij.psi.meta;

public interface MetaDataContributor {
  void contributeMetaData(MetaDataRegistrar registrar);

  /** The host's part: the meta data a metaDataContributor of plugin.xml registers for a filter that accepts the element. */
  static PsiMetaData registered(com.intellij.psi.PsiElement element) {
    Class<?>[] found = {null};
    try {
      for (java.util.Map<String, String> contributor : com.intellij.ide.plugins.PluginLauncher.registrations("metaDataContributor")) {
        ((MetaDataContributor)com.intellij.ide.plugins.PluginLauncher.create(contributor.get("implementation")))
          .contributeMetaData((filter, metaClass) -> {
            if (found[0] == null && filter.isAcceptable(element, null)) found[0] = metaClass;
          });
      }
      if (found[0] == null) return null;
      PsiMetaData data = (PsiMetaData)found[0].getConstructor().newInstance();
      data.init(element);
      return data;
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
