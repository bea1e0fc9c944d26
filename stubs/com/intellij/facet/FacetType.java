// Stand-in for the IDE platform's FacetType: only what this project calls.
package com.intellij.facet;

import com.intellij.openapi.module.Module;

import javax.swing.Icon;

public abstract class FacetType<F extends Facet, C> {
  private final FacetTypeId<F> myId;
  private final String myStringId;
  private final String myPresentableName;

  protected FacetType(FacetTypeId<F> id, String stringId, String presentableName) {
    myId = id;
    myStringId = stringId;
    myPresentableName = presentableName;
  }

  /** The registered instance of the type. */
  public static <T extends FacetType<?, ?>> T findInstance(Class<T> aClass) {
    return aClass.cast(EP_NAME.findExtension(aClass));
  }

  public final FacetTypeId<F> getId() {
    return myId;
  }

  public final String getStringId() {
    return myStringId;
  }

  public String getPresentableName() {
    return myPresentableName;
  }

  public abstract C createDefaultConfiguration();

  public abstract F createFacet(Module module, String name, C configuration, Facet underlyingFacet);

  public Icon getIcon() {
    return null;
  }

  public String getHelpTopic() {
    return null;
  }

  public static final com.intellij.openapi.extensions.ExtensionPointName<FacetType> EP_NAME =
    com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.facetType");

  /** The name a new facet of the type gets. */
  public String getDefaultFacetName() {
    return myPresentableName;
  }
}
