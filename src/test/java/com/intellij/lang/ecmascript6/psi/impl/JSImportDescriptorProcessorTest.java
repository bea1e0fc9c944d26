/*
 * Checks the static helpers of the import descriptor processor. createModuleInfoProcessor passes
 * on only descriptors whose module is a JSModuleNameInfo and whose import form suits the wanted
 * one, and moduleInfoWrapper hands on the modules of such descriptors. A filtered-out descriptor
 * does not stop the walk, because processDescriptor returns true for it. getPathSettings of a path
 * configuration picks the extension setting from the place's language and forceExtension.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSImportDescriptorProcessorTest {
  /**
   * Every descriptor imports the name "a"; only the form and the module vary between cases.
   */
  private static JSImportDescriptor descriptor(JSImportExportType type, JSModuleDescriptor module) {
    return new JSSimpleImportDescriptor(module, new ES6ImportPsiUtil.CreateImportExportInfo("a", type));
  }

  /**
   * A named module with no file or folder behind it.
   */
  private final JSModuleNameInfo lodash = new JSModuleNameInfo() {
    @Override
    public String getModuleName() {
      return "lodash";
    }

    @Override
    public com.intellij.openapi.vfs.VirtualFile getModuleFileOrDirectory() {
      return null;
    }
  };
  /**
   * A plain module descriptor, not a JSModuleNameInfo; the DEFAULT processor below skips it even
   * though its form is the wanted one.
   */
  private final JSModuleDescriptor global = () -> "global";

  @Test
  void onlyNamedModulesOfTheWantedFormReachTheProcessor() {
    List<JSImportDescriptor> seen = new ArrayList<>();
    // The callback records each descriptor it gets and returns true so the walk goes on.
    JSImportDescriptorProcessor defaults = JSImportDescriptorProcessor.createModuleInfoProcessor(d -> seen.add(d), ES6ImportPsiUtil.ImportExportType.DEFAULT);
    JSImportDescriptor wanted = descriptor(ES6ImportPsiUtil.ImportExportType.DEFAULT, lodash);
    assertTrue(defaults.processDescriptor(wanted));
    // Same named module but the specifier form: it is skipped, and true comes back without the
    // callback being called.
    assertTrue(defaults.processDescriptor(descriptor(ES6ImportPsiUtil.ImportExportType.SPECIFIER, lodash)));
    assertTrue(defaults.processDescriptor(descriptor(ES6ImportPsiUtil.ImportExportType.DEFAULT, global)));
    assertEquals(List.of(wanted), seen);

    // This callback returns false, so a false result proves the descriptor reached it: a BARE
    // processor accepts an IMPORT_BINDING_ALL descriptor.
    JSImportDescriptorProcessor stopping = JSImportDescriptorProcessor.createModuleInfoProcessor(d -> false, ES6ImportPsiUtil.ImportExportType.BARE);
    assertFalse(stopping.processDescriptor(descriptor(ES6ImportPsiUtil.ImportExportType.IMPORT_BINDING_ALL, lodash)), "a bare import wants every form");
  }

  @Test
  void wrapperHandsOnTheModule() {
    List<JSModuleNameInfo> modules = new ArrayList<>();
    JSImportDescriptorProcessor wrapper = JSImportDescriptorProcessor.moduleInfoWrapper(modules::add, ES6ImportPsiUtil.ImportExportType.SPECIFIER);
    wrapper.processDescriptor(descriptor(ES6ImportPsiUtil.ImportExportType.SPECIFIER, lodash));
    // A SPECIFIER wrapper drops the DEFAULT descriptor, so lodash ends up in the list once.
    wrapper.processDescriptor(descriptor(ES6ImportPsiUtil.ImportExportType.DEFAULT, lodash));
    assertEquals(List.of(lodash), modules);
  }

  private static JSImportPathConfiguration configuration(String language, boolean forceExtension) {
    // Only the place's language matters here; a new Language with the given id stands for the
    // file's dialect.
    PsiElement place = new PsiElement() {
      @Override
      public Language getLanguage() {
        return new Language(language) {};
      }
    };
    return new JSImportPathConfiguration() {
      @Override
      public VirtualFile getFileToImport() {
        // Throws, so the test fails if getPathSettings asks for the file to import.
        throw new UnsupportedOperationException();
      }

      @Override
      public PsiElement getPlace() {
        return place;
      }

      @Override
      public PsiElement getElementToImport() {
        return null;
      }

      @Override
      public TypeScriptConfig getTsConfig() {
        return null;
      }

      @Override
      public String[] extensions() {
        return new String[]{".ts", ".js"};
      }

      @Override
      public boolean useExistingImports() {
        return true;
      }

      @Override
      public boolean forceExtension() {
        return forceExtension;
      }

      @Override
      public String getImportedName() {
        return null;
      }

      @Override
      public boolean isProcessRootPaths() {
        return false;
      }

      @Override
      public boolean usePathMappings() {
        return false;
      }

      @Override
      public boolean relativeForSamePathMappings() {
        return false;
      }
    };
  }

  @Test
  void forcedExtensionsAreJsInTypeScript() {
    // TypeScript without forcing keeps the code style setting. Forcing gives the JS extension in
    // TypeScript and the file's own extension in ECMAScript 6.
    assertEquals(JSModuleNameInfo.ExtensionSettings.CODE_STYLE, configuration("TypeScript", false).getPathSettings());
    assertEquals(JSModuleNameInfo.ExtensionSettings.FORCE_JS_EXTENSION, configuration("TypeScript", true).getPathSettings());
    assertEquals(JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION, configuration("ECMAScript 6", true).getPathSettings());
  }
}
