package com.intellij.jpa.facet;

import com.intellij.facet.FacetConfiguration;
import com.intellij.util.descriptors.ConfigFileInfoSet;

import java.util.Map;

/**
 * The JPA facet's settings: its descriptor files, the default provider and, per unit name, data source and naming strategy.
 */
public interface JpaFacetConfiguration extends FacetConfiguration {
  ConfigFileInfoSet getDescriptorsConfiguration();

  /**
   * Maps unit names to the data source ids that getDataSourceId reads.
   */
  Map<String, String> getUnitToDataSourceMap();

  String getDefaultJPAProviderName();

  void setDefaultJPAProviderName(String defaultProvider);

  /**
   * Keyed by unit name, like the data source map.
   */
  Map<String, String> getUnitToNamingStrategyMap();
}
