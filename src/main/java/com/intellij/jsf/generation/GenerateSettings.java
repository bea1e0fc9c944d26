package com.intellij.jsf.generation;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.persistence.model.PersistencePackage;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.xml.XmlFile;

/**
 * What JSF page generation for the entities of one persistence unit works with: the folder of the pages, the
 * package of the managed beans, the faces-config that declares them, and how they are named.
 */
public class GenerateSettings {
  /**
   * The three fields isReadyToGenerate checks; each stays null until its setter is called.
   */
  private XmlFile myFacesConfig;
  private PsiPackage myManagedBeanPackage;
  private VirtualFile myPagesGenerateDirectory;
  /**
   * Starts empty, so the bean name is the bare decapitalized entity name; keep it non-null, since
   * bean names are built by concatenation.
   */
  private String myManagedBeanSuffix = "";
  /**
   * All three options start off.
   */
  private boolean myAutoCreateNames;
  private boolean myCreateSubdirectories;
  private boolean myGenerateIndexPage;

  public GenerateSettings(Module module, PersistencePackage persistenceUnit, PersistenceModelBrowser browser) {
  }

  /** Generation can start once the faces-config, the managed bean package and the pages folder are all chosen. */
  public boolean isReadyToGenerate() {
    // The suffix and the three options have defaults and are not checked.
    return myFacesConfig != null && myManagedBeanPackage != null && myPagesGenerateDirectory != null;
  }

  public XmlFile getFacesConfig() {
    return myFacesConfig;
  }

  public void setFacesConfig(XmlFile facesConfig) {
    myFacesConfig = facesConfig;
  }

  public PsiPackage getManagedBeanPackage() {
    return myManagedBeanPackage;
  }

  public void setManagedBeanPackage(PsiPackage managedBeanPackage) {
    myManagedBeanPackage = managedBeanPackage;
  }

  public VirtualFile getPagesGenerateDirectory() {
    return myPagesGenerateDirectory;
  }

  public void setPagesGenerateDirectory(VirtualFile pagesGenerateDirectory) {
    myPagesGenerateDirectory = pagesGenerateDirectory;
  }

  public String getManagedBeanSuffix() {
    return myManagedBeanSuffix;
  }

  public void setManagedBeanSuffix(String managedBeanSuffix) {
    myManagedBeanSuffix = managedBeanSuffix;
  }

  public boolean isAutoCreateNames() {
    return myAutoCreateNames;
  }

  public void setAutoCreateNames(boolean autoCreateNames) {
    myAutoCreateNames = autoCreateNames;
  }

  public boolean isCreateSubdirectories() {
    return myCreateSubdirectories;
  }

  public void setCreateSubdirectories(boolean createSubdirectories) {
    myCreateSubdirectories = createSubdirectories;
  }

  public boolean isGenerateIndexPage() {
    return myGenerateIndexPage;
  }

  public void setGenerateIndexPage(boolean generateIndexPage) {
    myGenerateIndexPage = generateIndexPage;
  }
}
