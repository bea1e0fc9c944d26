package com.intellij.javaee.ui;

import com.intellij.psi.PsiDirectory;

/**
 * What a create dialog collects for a new element: its name, and the package and directory of its class.
 */
public class NewAbstractDataHolder {
  private String myName = "";
  /**
   * Kept non-null so the qualified name never has a stray "null" in it.
   */
  private String myPackage = "";
  private PsiDirectory myClassDirectory;

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public void setPackage(String packageName) {
    // A null package is stored as "", the default package.
    myPackage = packageName == null ? "" : packageName;
  }

  public PsiDirectory getClassDirectory() {
    return myClassDirectory;
  }

  public void setClassDirectory(PsiDirectory directory) {
    myClassDirectory = directory;
  }

  /** The simple name of the class to create: the element's name. */
  public String getClassName() {
    return myName;
  }

  /** The class name qualified with the package. */
  public String getQualifiedClassName() {
    // Package "com.example" and name "Foo" give "com.example.Foo"; an empty package gives "Foo"
    // with no leading dot.
    return myPackage.isEmpty() ? getClassName() : myPackage + "." + getClassName();
  }
}
