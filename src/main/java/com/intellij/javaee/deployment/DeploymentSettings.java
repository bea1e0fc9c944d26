package com.intellij.javaee.deployment;

import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an application server run configuration deploys: one deployment model per artifact, in the order they were added.
 */
public class DeploymentSettings {
  private final CommonModel myCommonModel;
  /**
   * A LinkedHashMap keeps the order in which artifacts were first asked for, and
   * getDeploymentModels returns the models in that order.
   */
  private final Map<Artifact, DeploymentModel> myModels = new LinkedHashMap<>();

  public DeploymentSettings(CommonModel commonModel) {
    myCommonModel = commonModel;
  }

  /** The artifact's deployment model; the first call for an artifact adds it to what the configuration deploys. */
  public DeploymentModel getOrCreateModel(Artifact artifact) {
    // A model is made only once per artifact, so later calls return the same object. Its
    // deployment method and source are always null.
    return myModels.computeIfAbsent(artifact, a -> new DeploymentModel() {
      @Override
      public CommonModel getCommonModel() {
        return myCommonModel;
      }

      @Override
      public DeploymentMethod getDeploymentMethod() {
        return null;
      }

      @Override
      public Artifact getArtifact() {
        return a;
      }

      @Override
      public DeploymentSource getDeploymentSource() {
        return null;
      }
    });
  }

  public List<DeploymentModel> getDeploymentModels() {
    // A copy, so callers may change the list without touching the settings, and later additions do
    // not show in it.
    return new ArrayList<>(myModels.values());
  }
}
