package com.intellij.javaee.facet;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.ide.util.frameworkSupport.FrameworkSupportModel;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What Java EE framework support has set up while a framework support model is applied: the artifacts (one per
 * artifact type) and the run configuration. One collector is shared by everything that works on the same model.
 */
public final class JavaeeFrameworkSupportInfoCollector {
  /**
   * Weak keys let a collector be dropped once its model is no longer referenced. The synchronized
   * wrapper makes computeIfAbsent run under one lock, so two callers with the same model get the
   * same collector.
   */
  private static final Map<FrameworkSupportModel, JavaeeFrameworkSupportInfoCollector> ourCollectors =
    Collections.synchronizedMap(new WeakHashMap<>());

  /**
   * One artifact per type: setting a second artifact of a type replaces the first.
   */
  private final Map<ArtifactType, Artifact> myArtifacts = new HashMap<>();
  private RunConfiguration myRunConfiguration;

  public static JavaeeFrameworkSupportInfoCollector getOrCreateCollector(FrameworkSupportModel model) {
    // The first call for a model creates its collector; later calls get the same one.
    return ourCollectors.computeIfAbsent(model, m -> new JavaeeFrameworkSupportInfoCollector());
  }

  /** The artifact of the type that support set up, or null when there is none. */
  public Artifact getArtifact(ArtifactType type) {
    return myArtifacts.get(type);
  }

  public void setArtifact(ArtifactType type, Artifact artifact) {
    myArtifacts.put(type, artifact);
  }

  public RunConfiguration getRunConfiguration() {
    return myRunConfiguration;
  }

  public void setRunConfiguration(RunConfiguration runConfiguration) {
    myRunConfiguration = runConfiguration;
  }
}
