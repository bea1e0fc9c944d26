package com.intellij.jpa.model.xml.impl.converters;

/**
 * Class names in mapping files: a name without a package is taken in the package the mappings declare.
 */
public final class ClassConverterBase {
  private ClassConverterBase() {
  }

  /** The name in the package; the name alone when there is no package or the name is already qualified. */
  public static String getQualifiedClassName(String name, String packageName) {
    // A dot marks the name as already qualified: "Emp" with package "a.b" gives "a.b.Emp", while
    // "x.Emp" is returned unchanged.
    if (name == null || name.indexOf('.') > -1 || packageName == null || packageName.isEmpty()) return name;
    return packageName + "." + name;
  }
}
