// Stand-in for the IDE platform's ConfigFileMetaDataRegistry: only what this project calls.
package com.intellij.util.descriptors;

import java.util.ArrayList;
import java.util.List;

public class ConfigFileMetaDataRegistry implements ConfigFileMetaDataProvider {
  private final List<ConfigFileMetaData> myMetaData = new ArrayList<>();

  public void registerMetaData(ConfigFileMetaData... metaData) {
    myMetaData.addAll(List.of(metaData));
  }

  @Override
  public ConfigFileMetaData[] getMetaData() {
    return myMetaData.toArray(new ConfigFileMetaData[0]);
  }
}
