/*
 * Tests the tsconfig service: finding the config nearest a file, deciding which files a config
 * graph takes in, following references and extends chains, and feeding strict options into type
 * evaluation. A hand-made Project answers only the config-service lookup, with one
 * TypeScriptConfigServiceImpl built over itself, and has the temporary folder as its base path.
 * write puts files on disk and finds them through the local file system. parsedBinary parses given
 * text as TypeScript with a written file as its virtual file, so type evaluation sees that file's
 * config.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptConfigServiceImplTest {
  @TempDir
  Path myDir;

  /** A project in the temporary folder whose config service is the one plugin.xml registers. */
  private final Project myProject = new Project() {
    // The service is built with the project itself, so lookups it makes through the project reach
    // this same instance.
    private final TypeScriptConfigService myService = new TypeScriptConfigServiceImpl(this);

    @Override
    public <T> T getService(Class<T> serviceClass) {
      // Any other service class gets null.
      return serviceClass == TypeScriptConfigService.class ? serviceClass.cast(myService) : null;
    }

    @Override
    public String getBasePath() {
      return myDir.toString();
    }
  };

  private final TypeScriptConfigService myService = TypeScriptConfigService.Provider.get(myProject);

  private VirtualFile write(String path, String text) throws IOException {
    Path file = myDir.resolve(path);
    // Parent folders are created first, so nested paths such as lib/node_modules/p/index.ts can be
    // written.
    Files.createDirectories(file.getParent());
    Files.writeString(file, text);
    return LocalFileSystem.getInstance().findFileByPath(file.toString());
  }

  /** The TypeScript file's first binary expression, parsed from the file on disk. */
  private JSBinaryExpression parsedBinary(VirtualFile file, String text) {
    // The view provider hands over the text directly while naming the file on disk, so the tree
    // comes from text, not disk; the tests pass the same text they wrote.
    JSFileImpl psi = new JSFileImpl(new FileViewProvider() {
      @Override
      public PsiManager getManager() {
        return PsiManager.getInstance(myProject);
      }

      @Override
      public VirtualFile getVirtualFile() {
        return file;
      }

      @Override
      public Language getBaseLanguage() {
        return JavaScriptSupportLoader.TYPESCRIPT;
      }

      @Override
      public CharSequence getContents() {
        return text;
      }
    });
    return PsiTreeUtil.findChildOfType(psi, JSBinaryExpression.class);
  }

  @Test
  void theStrictOptionOfTheNearestConfigKeepsTheFalsyLeftSideOfAnd() throws IOException {
    // The root config holds a comment, so it must be read with comments allowed; it turns on
    // strict.
    write("tsconfig.json", "{\n  // checks\n  \"compilerOptions\": {\"strict\": true}\n}");
    VirtualFile strict = write("src/a.ts", "0 && 'y';");
    // loose/tsconfig.json is nearer to loose/b.ts than the root config, so it, not the root,
    // decides b's options.
    write("loose/tsconfig.json", "{}");
    VirtualFile loose = write("loose/b.ts", "0 && 'y';");

    // Under strict, "0 && 'y'" is typed as a union that keeps the falsy left side; under the loose
    // config it is not a union.
    assertInstanceOf(JSUnionType.class, JSResolveUtil.getElementJSType(parsedBinary(strict, "0 && 'y';"), false));
    assertFalse(JSResolveUtil.getElementJSType(parsedBinary(loose, "0 && 'y';"), false) instanceof JSUnionType);
  }

  @Test
  void aConfigTakesInItsPatternsFilesAndReferencesWithTheExtensionsItAllows() throws IOException {
    // The root takes src by include, extra/x.ts by files and lib by reference. other/c.ts is in
    // none of these.
    VirtualFile rootConfig = write("tsconfig.json", "{\"include\": [\"src\"], \"files\": [\"extra/x.ts\"], \"references\": [{\"path\": \"./lib\"}]}");
    VirtualFile libConfig = write("lib/tsconfig.json", "{\"compilerOptions\": {\"allowJs\": true}}");
    VirtualFile source = write("src/a.ts", "");
    VirtualFile script = write("src/b.js", "");
    VirtualFile extra = write("extra/x.ts", "");
    VirtualFile other = write("other/c.ts", "");
    VirtualFile libScript = write("lib/d.js", "");
    VirtualFile libPackage = write("lib/node_modules/p/index.ts", "");
    VirtualFile types = write("node_modules/@types/n/index.d.ts", "");
    write("web/jsconfig.json", "{}");
    VirtualFile page = write("web/e.js", "");

    TypeScriptConfig config = myService.getPreferableConfig(source);
    assertEquals(rootConfig, config.getConfigFile());
    // The config comes from a tsconfig.json file, so it is not one based on a folder.
    assertFalse(config.isDirectoryBased());
    assertTrue(myService.configGraphIncludesFile(source, config));
    assertTrue(myService.configGraphIncludesFile(extra, config));
    assertFalse(myService.configGraphIncludesFile(other, config));
    // src/b.js matches the include, but the root config has no allowJs, so the JavaScript file
    // stays out.
    assertFalse(myService.configGraphIncludesFile(script, config), "no allowJs");
    assertTrue(myService.configGraphIncludesFile(libScript, config), "through the reference, which allows JavaScript");
    assertFalse(myService.configGraphIncludesFile(libPackage, config), "node_modules is excluded by default");
    assertTrue(myService.createConfigScope(config).contains(source));

    // Only the root is listed: lib's config is reached by reference, and the jsconfig.json under
    // web is not counted either.
    assertEquals(List.of(rootConfig), myService.getRootConfigFiles(), "the referenced config is no root");
    assertEquals(libConfig, myService.getPreferableJSConfig(libScript).getConfigFile());
    // web/jsconfig.json sets nothing, yet as a JS config it allows JavaScript for e.js.
    assertTrue(myService.getPreferableJSConfig(page).isJSConfig());
    assertTrue(myService.getPreferableJSConfig(page).allowJs());
    assertNull(myService.getPreferableJSConfig(source), "the root config does not allow JavaScript");
    // A config whose top-level value is an array, not an object, gives null.
    assertNull(myService.parseConfigFile(write("broken/tsconfig.json", "[1, 2]")));

    // The typings file is implicitly included relative to the @types folder two levels above it; a
    // package file under lib/node_modules is not included relative to its package folder.
    assertTrue(myService.isImplicitIncludedNodeModulesFile(myProject, types, types.getParent().getParent()));
    assertFalse(myService.isImplicitIncludedNodeModulesFile(myProject, libPackage, libPackage.getParent()));
  }

  @Test
  void anExtendedBaseGivesItsOptionsAndPatternsUnlessTheConfigSetsThem() throws IOException {
    // This sets up a chain: app extends shared/tsconfig.base, named without .json, which extends
    // the package @base/strict found under node_modules.
    write("node_modules/@base/strict/tsconfig.json", "{\"compilerOptions\": {\"strict\": true, \"allowJs\": true}, \"include\": [\"lib\"]}");
    write("shared/tsconfig.base.json", "{\"extends\": \"@base/strict\", \"include\": [\"src\"]}");
    // app sets allowJs false and has no include of its own, so strict comes from the package and
    // the include comes from shared.
    VirtualFile config = write("app/tsconfig.json", "{\"extends\": \"../shared/tsconfig.base\", \"compilerOptions\": {\"allowJs\": false}}");
    VirtualFile source = write("app/a.ts", "0 && 'y';");

    TypeScriptConfig parsed = myService.parseConfigFile(config);
    // strict true from the package, two links up, reaches app/a.ts, so the && is a union.
    assertInstanceOf(JSUnionType.class, JSResolveUtil.getElementJSType(parsedBinary(source, "0 && 'y';"), false));
    // The config's own false overrides the package's allowJs true.
    assertFalse(parsed.allowJs());
    assertTrue(myService.configGraphIncludesFile(write("shared/src/b.ts", ""), parsed), "the base's include, from the base's folder");
    // app/a.ts is not under shared/src, so the inherited include leaves it out.
    assertFalse(myService.configGraphIncludesFile(source, parsed));
  }
}
