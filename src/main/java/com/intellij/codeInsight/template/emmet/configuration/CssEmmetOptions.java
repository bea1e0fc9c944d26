package com.intellij.codeInsight.template.emmet.configuration;

import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of CSS Emmet: fuzzy search of abbreviations, expansion of unknown properties, automatic vendor prefixes
 * and the prefixes set for single properties.
 */
public class CssEmmetOptions {
  /**
   * These three flags are fixed; no setter changes them.
   */
  private final boolean myFuzzySearchEnabled = true;
  private final boolean myUnknownPropertiesExpansionEnabled = false;
  private final boolean myAutoInsertCssPrefixedEnabled = true;
  /**
   * getPrefixes hands out this map itself, so changes to it show in getPrefixStateForProperty.
   */
  private final Map<String, CssPrefixInfo> myPrefixes = new ConcurrentHashMap<>();

  @NotNull
  public static CssEmmetOptions getInstance() {
    // One shared instance for the whole application.
    return ApplicationManager.getApplication().getService(CssEmmetOptions.class);
  }

  public boolean isFuzzySearchEnabled() {
    return myFuzzySearchEnabled;
  }

  public boolean isUnknownPropertiesExpansionEnabled() {
    return myUnknownPropertiesExpansionEnabled;
  }

  public boolean isAutoInsertCssPrefixedEnabled() {
    return myAutoInsertCssPrefixedEnabled;
  }

  /** The prefixes set for single properties, by property name. */
  @NotNull
  public Map<String, CssPrefixInfo> getPrefixes() {
    return myPrefixes;
  }

  /** The prefixes set for the property; none when nothing is set for it. */
  @NotNull
  public CssPrefixInfo getPrefixStateForProperty(@NotNull String propertyName) {
    CssPrefixInfo info = myPrefixes.get(propertyName);
    // A fresh info that is not stored, so changes to its prefixes are lost.
    return info != null ? info : new CssPrefixInfo(propertyName);
  }
}
