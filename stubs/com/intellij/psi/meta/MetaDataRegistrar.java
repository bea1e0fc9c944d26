// Stand-in for the IDE platform's MetaDataRegistrar: only what this project calls.
package com.intellij.psi.meta;

import com.intellij.psi.filters.ElementFilter;

public interface MetaDataRegistrar {
  void registerMetaData(ElementFilter filter, Class<?> metadataDescriptorClass);
}
