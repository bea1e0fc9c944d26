/*
 * Offers a popup for running the selected Docker image as a container. actionPerformed finds the
 * image runtime and server from the deployment node and picks one usable tag, if there is one. It
 * passes these to a Case object. Case lists the saved Docker deployment configurations that target
 * the same server and image, each wrapped in an Optional, and adds an empty Optional as the
 * create-new entry. Choosing an entry runs that configuration, or builds a default configuration
 * for the image and starts a deployment on the server.
 */
package com.intellij.docker.action;

import com.intellij.docker.DockerCloudConfiguration;
import com.intellij.docker.DockerCloudType;
import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.DockerRunConfigurationCreator;
import com.intellij.docker.deploymentSource.DockerImageDeploymentSourceType;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.runtimes.DockerImageRuntime;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.impl.ActionButton;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurationManager;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;
import com.intellij.remoteServer.impl.runtime.ui.tree.DeploymentNode;
import com.intellij.remoteServer.util.ApplicationActionUtils;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateContainerAction extends ImageActionBase {

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    // Without a project no run configurations can be looked up, so the action does nothing.
    if (project == null) return;
    DeploymentNode node = ApplicationActionUtils.getDeploymentTarget(e);
    DockerImageRuntime imageRuntime = ApplicationActionUtils.getApplicationRuntime(node, DockerImageRuntime.class);
    // When no image runtime is found, the action ends before any popup is built.
    if (imageRuntime == null) return;

    // A missing tag set is treated as empty, so the size check below needs no null handling.
    Set<String> tags = ObjectUtils.notNull(imageRuntime.getImageRepoTags(), Collections.emptySet());
    // A tag is kept only when the image has exactly one. For example, {"app:1"} gives "app:1",
    // while {"app:1","app:latest"} or an empty set gives null. Later matching and new
    // configurations then fall back to the image id.
    String theOnlyTag = tags.size() == 1 ? ContainerUtil.getFirstItem(tags) : null;
    // an untagged image reports "<none>:<none>", which is not a usable tag
    if (theOnlyTag != null && "<none>:<none>".equals(theOnlyTag)) theOnlyTag = null;
    @SuppressWarnings("unchecked") RemoteServer<DockerCloudConfiguration> server = (RemoteServer)node.getServerNode().getValue();
    ListPopup popup = new Case(project, server, imageRuntime.getImageId(), theOnlyTag).createPopup();
    // A mouse click on a toolbar button opens the popup at the click point; any other trigger
    // places it from the data context.
    if (e.getInputEvent() instanceof MouseEvent) {
      Component component = e.getInputEvent().getComponent();
      if (component instanceof ActionButton) {
        popup.show(new RelativePoint((MouseEvent)e.getInputEvent()));
        return;
      }
    }
    popup.showInBestPositionFor(e.getDataContext());
  }

  /**
   * Holds the inputs of one invocation: project, target server, image id and optional tag. They
   * are fixed at construction and read by the popup callbacks.
   */
  private static class Case {
    private final DockerCloudType myCloudType = DockerCloudType.getInstance();
    private final Project myProject;
    private final RemoteServer<DockerCloudConfiguration> myServer;
    private final String myImageId;
    /**
     * Null when the image has no single usable tag.
     */
    private final String myOptionalImageTag;

    Case(Project project, RemoteServer<DockerCloudConfiguration> server, String imageId, @Nullable String optionalImageTag) {
      myProject = project;
      myServer = server;
      myImageId = imageId;
      myOptionalImageTag = optionalImageTag;
    }

    public ListPopup createPopup() {
      DeploymentConfigurationManager configurationManager = DeploymentConfigurationManager.getInstance(myProject);
      // The empty Optional marks the create-new entry. indexOf finds it below because every empty
      // Optional is equal.
      Optional<RunnerAndConfigurationSettings> CREATE_NEW = Optional.empty();
      // Keeps only configurations of the Docker cloud type that deploy this image to this server.
      List<RunnerAndConfigurationSettings> existing =
        ContainerUtil.filter(configurationManager.getDeploymentConfigurations(myCloudType), this::isForTheSameServerAndImage);
      // Existing configurations come first, in the manager's order, and create-new comes last, so
      // the list is never empty.
      List<Optional<RunnerAndConfigurationSettings>> list =
        ContainerUtil.concat(ContainerUtil.map(existing, Optional::of), Collections.singletonList(CREATE_NEW));

      BaseListPopupStep<Optional<RunnerAndConfigurationSettings>> theOnlyStep =
        new BaseListPopupStep<Optional<RunnerAndConfigurationSettings>>(DockerBundle.message("CreateContainerAction.popup.title"), list) {
          @Override
          public Icon getIconFor(Optional<RunnerAndConfigurationSettings> value) {
            return null;
          }

          @Override
          public @NotNull String getTextFor(Optional<RunnerAndConfigurationSettings> value) {
            // Existing entries show the configuration name; the empty entry shows the localized
            // default-action text.
            return value.map(RunnerAndConfigurationSettings::getName)
              .orElse(DockerBundle.message("CreateContainerAction.popup.defaultAction"));
          }

          @Override
          public PopupStep<?> onChosen(Optional<RunnerAndConfigurationSettings> selectedValue, boolean finalChoice) {
            // doFinalStep ends the popup step and runs the given work as the final choice, either
            // running the existing configuration or creating a new one.
            return doFinalStep(() -> {
              if (selectedValue.isPresent()) {
                ProgramRunnerUtil.executeConfiguration(selectedValue.get(), DefaultRunExecutor.getRunExecutorInstance());
              }
              else {
                createAndRunImageConfiguration();
              }
            });
          }
        };
      // With no matching configuration, create-new is the only entry (index 0) and becomes the
      // default selection.
      if (existing.isEmpty()) theOnlyStep.setDefaultOptionIndex(list.indexOf(CREATE_NEW));
      ListPopup result = JBPopupFactory.getInstance().createListPopup(theOnlyStep);
      result.setHandleAutoSelectionBeforeShow(true);
      return result;
    }

    private void createAndRunImageConfiguration() {
      // Every new configuration uses the single shared source of the image deployment source type.
      DeploymentSource imageSource = DockerImageDeploymentSourceType.getInstance().getSingletonSource();
      DockerDeploymentConfiguration deploymentConfiguration = myCloudType
        .createDeploymentConfigurator(myProject)
        .createDefaultConfiguration(imageSource);
      // The new configuration targets the tag when one is known, otherwise the image id. For
      // example, a null tag with id "sha256:abc" stores "sha256:abc".
      deploymentConfiguration.setTheOnlyImageTag(ObjectUtils.notNull(myOptionalImageTag, myImageId));
      // The creator receives the source, configuration and server, sets up the run configuration
      // and starts the deployment.
      new DockerRunConfigurationCreator(myProject).setupAndFireDeployment(imageSource, deploymentConfiguration, myServer);
    }

    private boolean isForTheSameServerAndImage(@NotNull RunnerAndConfigurationSettings settings) {
      DeployToServerRunConfiguration<?, ?> configuration = (DeployToServerRunConfiguration<?, ?>)settings.getConfiguration();
      // The checks run in order. The null check guards the getType call, and the source-type check
      // comes before the deployment configuration is cast. Servers are compared by name, and
      // StringUtil.equals treats two nulls as equal.
      return StringUtil.equals(myServer.getName(), configuration.getServerName()) &&
             configuration.getDeploymentSource() != null &&
             configuration.getDeploymentSource().getType() instanceof DockerImageDeploymentSourceType &&
             isForTheSameImage((DockerDeploymentConfiguration)configuration.getDeploymentConfiguration());
    }

    private boolean isForTheSameImage(@NotNull DockerDeploymentConfiguration configuration) {
      // A configuration matches only if it holds exactly one image entry, and that entry equals
      // the image id or the known tag. For example, ["app:1"] with tag "app:1" matches. Two
      // entries give null, which equals neither.
      String thatIdOrTag = getTheOnlyItem(configuration.getSeparateImageTags());
      return myImageId.equals(thatIdOrTag) || myOptionalImageTag != null && myOptionalImageTag.equals(thatIdOrTag);
    }

    private static @Nullable String getTheOnlyItem(String @NotNull [] items) {
      // Zero items or more than one item give null.
      return items.length == 1 ? items[0] : null;
    }
  }
}
