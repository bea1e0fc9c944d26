// Stand-in for the IDE platform's MetaDataContributor: only what this project calls.
package com.intellij.psi.meta;

public interface MetaDataContributor {
  void contributeMetaData(MetaDataRegistrar registrar);
}
