/*
 * Pairs a module descriptor with an imported-element descriptor and forwards every element query
 * to the latter. Two descriptors are equal when their module names match and their element
 * descriptors are equal.
 */
package com.intellij.lang.javascript.modules.imports;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * An import made of a module and what is taken from it.
 */
public class JSSimpleImportDescriptor implements JSImportDescriptor {
  @NotNull private final JSModuleDescriptor myModuleDescriptor;
  @NotNull private final JSImportedElementDescriptor myElementDescriptor;

  public JSSimpleImportDescriptor(@NotNull JSModuleDescriptor moduleDescriptor, @NotNull JSImportedElementDescriptor elementDescriptor) {
    myModuleDescriptor = moduleDescriptor;
    myElementDescriptor = elementDescriptor;
  }

  @Override
  public @NotNull JSModuleDescriptor getModuleDescriptor() {
    return myModuleDescriptor;
  }

  @Override
  public @NotNull JSImportExportType getImportType() {
    return myElementDescriptor.getImportType();
  }

  @Override
  public ES6ImportExportDeclaration.@NotNull ImportExportPrefixKind getImportExportPrefixKind() {
    return myElementDescriptor.getImportExportPrefixKind();
  }

  @Override
  public @Nullable String getExportedName() {
    return myElementDescriptor.getExportedName();
  }

  @Override
  public @Nullable String getImportedName() {
    return myElementDescriptor.getImportedName();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof JSSimpleImportDescriptor)) return false;
    JSSimpleImportDescriptor other = (JSSimpleImportDescriptor)o;
    // Only the module name is compared, not the module element: a SimpleModuleDescriptor(null,
    // "m") and one holding the file of m count as the same. The element descriptor's equals
    // decides the rest; without its own equals, only the same instance matches.
    return myModuleDescriptor.getModuleName().equals(other.myModuleDescriptor.getModuleName()) &&
           myElementDescriptor.equals(other.myElementDescriptor);
  }

  @Override
  public int hashCode() {
    // Hashes the same two values that equals compares, so equal descriptors get equal hash codes.
    return Objects.hash(myModuleDescriptor.getModuleName(), myElementDescriptor);
  }
}
