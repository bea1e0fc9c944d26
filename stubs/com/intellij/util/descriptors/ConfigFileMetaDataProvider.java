// Stand-in for the IDE platform's ConfigFileMetaDataProvider: only what this project calls.
package com.intellij.util.descriptors;

public interface ConfigFileMetaDataProvider {
  ConfigFileMetaData[] getMetaData();
}
