/*
 * Registers the diagram under ID and builds its data model: each request gets a new
 * SpringIntegrationDataModel for the project and the chosen element, with this provider passed in.
 */
package com.intellij.spring.integration.diagram;

import com.intellij.diagram.DiagramDataModel;
import com.intellij.diagram.DiagramPresentationModel;
import com.intellij.diagram.DiagramProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.spring.perspectives.diagrams.beans.SpringElementWrapper;

/**
 * The Spring Integration diagram: the message flows between the channels and endpoints of a Spring model.
 */
public class SpringIntegrationDiagramProvider extends DiagramProvider<SpringElementWrapper<?>> {
  public static final String ID = "SpringIntegration";

  @Override
  public String getID() {
    return ID;
  }

  @Override
  public DiagramDataModel<SpringElementWrapper<?>> createDataModel(Project project, SpringElementWrapper<?> element, VirtualFile file,
                                                                   DiagramPresentationModel presentationModel) {
    // The file and the presentation model are not passed on; the data model works from the project
    // and element alone.
    return new SpringIntegrationDataModel(project, this, element);
  }
}
