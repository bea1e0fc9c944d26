package com.intellij.lang.javascript.modules;

import com.intellij.javascript.JSFileReference;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * A module named by a path to its file or folder. The written name keeps or drops the file's extension as the
 * settings say.
 */
public class JSModuleNameInfoImpl implements JSModuleNameInfo {
  /**
   * Only these extensions are swapped for .js under FORCE_JS_EXTENSION; any other extension is
   * kept.
   */
  private static final String[] TYPESCRIPT_EXTENSIONS = {".d.ts", ".ts", ".tsx", ".mts", ".cts"};

  @NotNull private final String myPath;
  @NotNull private final VirtualFile myModuleFileOrDirectory;
  @NotNull private final VirtualFile myResolvedFile;
  @NotNull private final PsiElement myPlace;
  private final String @NotNull [] myExtensions;
  @NotNull private final ExtensionSettings mySettings;

  public JSModuleNameInfoImpl(@NotNull String path,
                              @NotNull VirtualFile moduleFileOrDirectory,
                              @NotNull VirtualFile resolvedFile,
                              @NotNull PsiElement place,
                              String @NotNull [] extensions,
                              @NotNull ExtensionSettings settings) {
    myPath = path;
    myModuleFileOrDirectory = moduleFileOrDirectory;
    myResolvedFile = resolvedFile;
    myPlace = place;
    myExtensions = extensions;
    mySettings = settings;
  }

  /**
   * The path as given when EXACT or when it names a folder. For a file: without its extension under the code style
   * (unless the style asks for explicit extensions); with it when forced; with .js in place of a TypeScript extension
   * when .js is forced.
   */
  @Override
  public @NotNull String getModuleName() {
    if (mySettings == ExtensionSettings.EXACT || myModuleFileOrDirectory.isDirectory()) return myPath;
    String extension = JSFileReference.findExtension(myPath, myExtensions);
    // A path with none of the known extensions is returned as it stands, whatever the settings.
    if (extension == null) return myPath;
    // For example, ./util.ts with the found extension .ts gives ./util.
    String withoutExtension = myPath.substring(0, myPath.length() - extension.length());
    switch (mySettings) {
      case CODE_STYLE:
        // The style is read on every call, so a change to it shows up without a new object.
        return JSCodeStyleSettings.getSettings(myPlace).USE_EXPLICIT_JS_EXTENSION ? myPath : withoutExtension;
      case FORCE_JS_EXTENSION:
        // For example, ./a.tsx gives ./a.js, while a non-TypeScript file keeps its path.
        return JSFileReference.findExtension(myPath, TYPESCRIPT_EXTENSIONS) != null ? withoutExtension + ".js" : myPath;
      default:
        // FORCE_EXTENSION keeps the extension as written.
        return myPath;
    }
  }

  @Override
  @NotNull
  public VirtualFile getModuleFileOrDirectory() {
    return myModuleFileOrDirectory;
  }

  @NotNull
  public VirtualFile getResolvedFile() {
    return myResolvedFile;
  }

  @Override
  public String toString() {
    // Shows the written name, so the result follows the settings.
    return getModuleName();
  }
}
