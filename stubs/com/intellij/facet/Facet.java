// Stand-in for the IDE platform's Facet: only what this project calls.
package com.intellij.facet;

public abstract class Facet<C> extends com.intellij.openapi.util.UserDataHolderBase implements com.intellij.openapi.Disposable {
  private FacetType myFacetType;
  private com.intellij.openapi.module.Module myModule;
  private String myName;
  private C myConfiguration;

  protected Facet() {
  }

  /**
   * The underlying facet is dropped here, while the platform keeps it for getUnderlyingFacet.
   */
  protected Facet(FacetType facetType, com.intellij.openapi.module.Module module, String name, C configuration, Facet underlyingFacet) {
    myFacetType = facetType;
    myModule = module;
    myName = name;
    myConfiguration = configuration;
  }

  public FacetType getType() {
    return myFacetType;
  }

  public FacetTypeId getTypeId() {
    return myFacetType.getId();
  }

  public com.intellij.openapi.module.Module getModule() {
    return myModule;
  }

  public String getName() {
    return myName;
  }

  public C getConfiguration() {
    return myConfiguration;
  }

  public void initFacet() {
  }

  @Override
  public void dispose() {
  }
}
