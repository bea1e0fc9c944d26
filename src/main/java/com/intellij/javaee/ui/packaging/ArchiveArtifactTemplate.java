/*
 * Turns an exploded artifact into the setup of a new archive artifact. The new name drops a
 * trailing " exploded". The archive file is named from the part before the first colon plus an
 * extension. The archive root holds a reference to the exploded artifact. createArtifact reads
 * only the three fields set in the constructor.
 */
package com.intellij.javaee.ui.packaging;

import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactTemplate;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.elements.PackagingElementResolvingContext;

/**
 * Template of an archive artifact (war, ear, ...) that packs an exploded artifact: its root is one archive holding
 * the exploded artifact.
 */
public class ArchiveArtifactTemplate extends ArtifactTemplate {
  private static final String EXPLODED_SUFFIX = " exploded";

  private final Artifact myExplodedArtifact;
  private final PackagingElementResolvingContext myContext;
  private final JavaeeArtifactTypeBase myArchiveType;

  public ArchiveArtifactTemplate(Artifact explodedArtifact, PackagingElementResolvingContext context, JavaeeArtifactTypeBase archiveType) {
    myExplodedArtifact = explodedArtifact;
    myContext = context;
    myArchiveType = archiveType;
  }

  @Override
  public String getPresentableName() {
    return myArchiveType.getPresentableName();
  }

  /** "web:war exploded" gives the artifact "web:war" whose archive is "web.war"; an EJB archive is a jar. */
  @Override
  public NewArtifactConfiguration createArtifact() {
    String explodedName = myExplodedArtifact.getName();
    // Only the exact trailing text, leading space included, is cut: "web exploded" gives "web",
    // while "webexploded" stays as it is.
    String name = explodedName.endsWith(EXPLODED_SUFFIX)
                  ? explodedName.substring(0, explodedName.length() - EXPLODED_SUFFIX.length())
                  : explodedName;
    int colon = name.indexOf(':');
    // colon > 0 means a colon at index 0 does not count, so ":web" keeps its whole text and, for a
    // type whose id is war, gives ":web.war".
    String archiveFileName = (colon > 0 ? name.substring(0, colon) : name) + "." + (myArchiveType instanceof EjbJarArtifactType ? "jar" : myArchiveType.getId());
    PackagingElementFactory factory = PackagingElementFactory.getInstance();
    CompositePackagingElement<?> root = factory.createArchive(archiveFileName);
    root.addOrFindChild(factory.createArtifactElement(myExplodedArtifact, myContext.getProject()));
    return new NewArtifactConfiguration(root, name, myArchiveType);
  }
}
