/*
 * Holds a JPA facet's settings and saves and loads them as XML: a validation flag, an optional
 * default provider name, two string-to-string maps and a set of descriptor files supplied by the
 * creator. readExternal and writeExternal use the same tag names in the same order, so a written
 * element reads back into the same fields. The maps and the descriptor set are handed out as live
 * objects, so editor tabs and callers change this configuration directly. createEditorTabs builds
 * the single general tab on top of this object.
 */
package com.intellij.jpa.facet;

import com.intellij.facet.ui.FacetEditorContext;
import com.intellij.facet.ui.FacetEditorTab;
import com.intellij.facet.ui.FacetEditorsFactory;
import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.libraries.FacetLibrariesValidator;
import com.intellij.facet.ui.libraries.FacetLibrariesValidatorDescription;
import com.intellij.jpa.JpaVersion;
import com.intellij.jpa.facet.ui.JpaGeneralEditorTab;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.JDOMExternalizer;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.JdomKt;
import com.intellij.util.descriptors.ConfigFileInfoSet;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;

public class JpaFacetConfigurationImpl implements JpaFacetConfiguration{
  @NonNls private static final String DATASOURCE_MAPPING = "datasource-mapping";
  @NonNls private static final String FACTORY_ENTRY = "factory-entry";
  @NonNls private static final String VALIDATION_ENABLED = "validation-enabled";
  @NonNls private static final String PROVIDER_NAME = "provider-name";
  private boolean myValidationEnabled = true;
  private String myDefaultProviderName;
  /**
   * Both maps are final and returned as is by their getters, so callers fill them in place; they
   * are saved as nested entries under their own tag names.
   */
  private final Map<String, String> myUnitToDataSourceMap = new HashMap<>();
  private final Map<String, String> myUnitToNamingStrategyMap = new HashMap<>();
  /**
   * Comes from the constructor and is never replaced; its own contents are read and written after
   * this object's fields.
   */
  private final ConfigFileInfoSet myDescriptorsConfiguration;

  public JpaFacetConfigurationImpl(ConfigFileInfoSet descriptorsConfiguration) {
    myDescriptorsConfiguration = descriptorsConfiguration;
  }

  @Override
  public ConfigFileInfoSet getDescriptorsConfiguration() {
    return myDescriptorsConfiguration;
  }

  /**
   * The facet's JPA version is found under the project's DumbService with alternative resolve
   * enabled, so the tab can still be built while indexing is running. The library validator for
   * that version is registered with the validators manager first and then passed to the tab.
   */
  public FacetEditorTab[] createEditorTabs(FacetEditorContext context, final FacetValidatorsManager validatorsManager) {
    final JpaFacet jpaFacet = (JpaFacet) context.getFacet();
    final DumbService dumbService = DumbService.getInstance(jpaFacet.getModule().getProject());
    return dumbService.computeWithAlternativeResolveEnabled(() -> {
      final JpaVersion version = JpaUtil.getJpaVersion(jpaFacet);
      final FacetLibrariesValidator validator = FacetEditorsFactory.getInstance().createLibrariesValidator(
        JpaUtil.getJpaLibraryInfos(version), new FacetLibrariesValidatorDescription(version.getVersionTitle()), context, validatorsManager);
      // Registered with no components attached; the tab gets the same validator instance.
      validatorsManager.registerValidator(validator, new JComponent[0]);
      // The tab is given this object, so edits made in the tab change these fields directly.
      return new FacetEditorTab[]{new JpaGeneralEditorTab(this, context, validator)};
    });
  }

  /**
   * Reads the tags that writeExternal produces, using the same tag and entry names, and then lets
   * the descriptor set read the same element.
   */
  public void readExternal(Element element) throws InvalidDataException {
    myValidationEnabled = JDOMExternalizer.readBoolean(element, VALIDATION_ENABLED);
    myDefaultProviderName = JDOMExternalizer.readString(element, PROVIDER_NAME);
    JDOMExternalizer.readMap(element, myUnitToDataSourceMap, DATASOURCE_MAPPING, FACTORY_ENTRY);
    JDOMExternalizer.readMap(element, myUnitToNamingStrategyMap, "naming-strategy-map", "unit-entry");
    myDescriptorsConfiguration.readExternal(element);
  }

  public void writeExternal(Element element) throws WriteExternalException {
    JdomKt.addOptionTag(element, VALIDATION_ENABLED, Boolean.toString(myValidationEnabled), "setting");
    // An empty or null provider name writes no tag at all.
    if (!StringUtil.isEmpty(myDefaultProviderName)) {
      JdomKt.addOptionTag(element, PROVIDER_NAME, myDefaultProviderName, "setting");
    }
    JDOMExternalizer.writeMap(element, myUnitToDataSourceMap, DATASOURCE_MAPPING, FACTORY_ENTRY);
    JDOMExternalizer.writeMap(element, myUnitToNamingStrategyMap, "naming-strategy-map", "unit-entry");
    myDescriptorsConfiguration.writeExternal(element);
  }

  @Override
  public Map<String, String> getUnitToDataSourceMap() {
    // Returns the live map, not a copy; changes go straight into what writeExternal saves.
    return myUnitToDataSourceMap;
  }

  @Override
  public String getDefaultJPAProviderName() {
    return myDefaultProviderName;
  }

  @Override
  public void setDefaultJPAProviderName(String defaultProvider) {
    myDefaultProviderName = defaultProvider;
  }

  @Override
  public Map<String, String> getUnitToNamingStrategyMap() {
    // Returns the live map; it is saved under the naming-strategy-map tag with unit-entry items.
    return myUnitToNamingStrategyMap;
  }
}
