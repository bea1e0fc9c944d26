package com.intellij.lang.javascript.modules.imports;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where an import takes its names from: a module known by name, a file, a global.
 */
public interface JSModuleDescriptor {
  /** The name an import statement writes for the module. */
  @NotNull
  String getModuleName();

  /** The module element (file or module declaration), when known. */
  @Nullable
  default PsiElement getModule() {
    // Null by default: a descriptor may be known only by its name, with no element behind it.
    return null;
  }

  /** A module given by its element and name. */
  final class SimpleModuleDescriptor implements JSModuleDescriptor {
    /**
     * The element may be null; the name is always set.
     */
    @Nullable private final PsiElement myModule;
    @NotNull private final String myModuleName;

    /**
     * With a null element, getModule returns null, as the default does.
     */
    public SimpleModuleDescriptor(@Nullable PsiElement module, @NotNull String moduleName) {
      myModule = module;
      myModuleName = moduleName;
    }

    @Override
    public @NotNull String getModuleName() {
      return myModuleName;
    }

    @Override
    public @Nullable PsiElement getModule() {
      return myModule;
    }
  }
}
