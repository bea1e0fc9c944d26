// Stand-in for the IDE platform's JavaClassReferenceProvider: only what this project calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public class JavaClassReferenceProvider extends PsiReferenceProvider {
  public static final CustomizationKey<Boolean> ADVANCED_RESOLVE = new CustomizationKey<>();
  public static final CustomizationKey<Boolean> RESOLVE_QUALIFIED_CLASS_NAME = new CustomizationKey<>();
  public static final CustomizationKey<Boolean> ALLOW_DOLLAR_NAMES = new CustomizationKey<>();

  public static final class CustomizationKey<T> {
  }

  private final Map<CustomizationKey<?>, Object> myOptions = new HashMap<>();

  public <T> void setOption(CustomizationKey<T> option, T value) {
    myOptions.put(option, value);
  }

  /**
   * Gives no references here, whatever the element and options set. The platform's provider builds
   * Java class references from the element's text.
   */
  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    return PsiReference.EMPTY_ARRAY;
  }
}
