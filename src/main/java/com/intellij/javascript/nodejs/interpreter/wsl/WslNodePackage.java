package com.intellij.javascript.nodejs.interpreter.wsl;

import com.intellij.javascript.nodejs.util.NodePackage;
import com.intellij.javascript.nodejs.util.NodePackageRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A package inside a WSL distribution, given by its Linux path.
 */
public class WslNodePackage extends NodePackage {
  public WslNodePackage(@NotNull String linuxPath) {
    super(linuxPath);
  }

  /** The reference's package as a WSL one: only a package given as such is known; a name is not looked up. */
  public static @Nullable WslNodePackage resolvePackageRefAsWsl(@NotNull WslNodeInterpreter interpreter, @NotNull NodePackageRef ref) {
    // Only the reference's constant package is checked; the interpreter is not read, and a package
    // of another kind gives null.
    return ref.getConstantPackage() instanceof WslNodePackage pkg ? pkg : null;
  }
}
