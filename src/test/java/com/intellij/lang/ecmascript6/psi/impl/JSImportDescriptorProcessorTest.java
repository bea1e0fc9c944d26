package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.Language;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JSImportDescriptorProcessorTest {
  private static JSImportDescriptor descriptor(JSImportExportType type, JSModuleDescriptor module) {
    return new JSImportDescriptor() {
      @Override
      public JSImportExportType getImportType() {
        return type;
      }

      @Override
      public JSModuleDescriptor getModuleDescriptor() {
        return module;
      }
    };
  }

  private final JSModuleNameInfo lodash = new JSModuleNameInfo() {};
  private final JSModuleDescriptor global = new JSModuleDescriptor() {};

  @Test
  void onlyNamedModulesOfTheWantedFormReachTheProcessor() {
    List<JSImportDescriptor> seen = new ArrayList<>();
    JSImportDescriptorProcessor defaults = JSImportDescriptorProcessor.createModuleInfoProcessor(d -> seen.add(d), JSImportExportType.DEFAULT);
    JSImportDescriptor wanted = descriptor(JSImportExportType.DEFAULT, lodash);
    assertTrue(defaults.processDescriptor(wanted));
    assertTrue(defaults.processDescriptor(descriptor(JSImportExportType.SPECIFIER, lodash)));
    assertTrue(defaults.processDescriptor(descriptor(JSImportExportType.DEFAULT, global)));
    assertEquals(List.of(wanted), seen);

    JSImportDescriptorProcessor stopping = JSImportDescriptorProcessor.createModuleInfoProcessor(d -> false, JSImportExportType.BARE);
    assertFalse(stopping.processDescriptor(descriptor(JSImportExportType.NAMESPACE, lodash)), "a bare import wants every form");
  }

  @Test
  void wrapperHandsOnTheModule() {
    List<JSModuleNameInfo> modules = new ArrayList<>();
    JSImportDescriptorProcessor wrapper = JSImportDescriptorProcessor.moduleInfoWrapper(modules::add, JSImportExportType.SPECIFIER);
    wrapper.processDescriptor(descriptor(JSImportExportType.SPECIFIER, lodash));
    wrapper.processDescriptor(descriptor(JSImportExportType.DEFAULT, lodash));
    assertEquals(List.of(lodash), modules);
  }

  private static JSImportPathConfiguration configuration(String language, boolean forceExtension) {
    PsiElement place = new PsiElement() {
      @Override
      public Language getLanguage() {
        return new Language(language) {};
      }
    };
    return new JSImportPathConfiguration() {
      @Override
      public VirtualFile getFileToImport() {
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
    assertEquals(JSModuleNameInfo.ExtensionSettings.CODE_STYLE, configuration("TypeScript", false).getPathSettings());
    assertEquals(JSModuleNameInfo.ExtensionSettings.FORCE_JS_EXTENSION, configuration("TypeScript", true).getPathSettings());
    assertEquals(JSModuleNameInfo.ExtensionSettings.FORCE_EXTENSION, configuration("ECMAScript 6", true).getPathSettings());
  }
}
