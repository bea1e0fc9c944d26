// Stand-in for the IDE platform's CachedValuesManager: a value is computed again once a dependency's stamp moves.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.psi.PsiFile;

public class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();

  public static CachedValuesManager getManager(Project project) {
    return INSTANCE;
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return new CachedValue<>() {
      private CachedValueProvider.Result<T> myResult;
      private long[] myStamps;

      @Override
      public T getValue() {
        if (!hasUpToDateValue()) {
          myResult = provider.compute();
          myStamps = stamps(myResult.getDependencyItems());
        }
        return myResult.getValue();
      }

      @Override
      public boolean hasUpToDateValue() {
        return myResult != null && java.util.Arrays.equals(myStamps, stamps(myResult.getDependencyItems()));
      }
    };
  }

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider) {
    return createCachedValue(provider, false);
  }

  private static long[] stamps(Object[] dependencies) {
    long[] stamps = new long[dependencies.length];
    for (int i = 0; i < dependencies.length; i++) {
      Object dependency = dependencies[i];
      if (dependency instanceof ModificationTracker tracker) stamps[i] = tracker.getModificationCount();
      else if (dependency instanceof PsiFile file) stamps[i] = file.getModificationStamp();
    }
    return stamps;
  }

  /** Here the value is computed on each call: nothing is cached between calls. */
  public <T> T getCachedValue(com.intellij.openapi.util.UserDataHolder dataHolder, CachedValueProvider<T> provider) {
    return provider.compute().getValue();
  }

  /** The value cached on the element; here computed on each call. */
  public static <T> T getCachedValue(com.intellij.psi.PsiElement element, CachedValueProvider<T> provider) {
    return provider.compute().getValue();
  }

  /** The value cached on the holder under the key (computed on each call where the holder keeps no user data). */
  public static <T> T getCachedValue(com.intellij.openapi.util.UserDataHolder dataHolder,
                                     com.intellij.openapi.util.Key<CachedValue<T>> key,
                                     CachedValueProvider<T> provider) {
    return INSTANCE.getCachedValue(dataHolder, key, provider, false);
  }

  /** The value cached under the key on the holder, made by the provider where none is there or it is out of date. */
  public <T> T getCachedValue(com.intellij.openapi.util.UserDataHolder dataHolder, com.intellij.openapi.util.Key<CachedValue<T>> key,
                              CachedValueProvider<T> provider, boolean trackValue) {
    CachedValue<T> value = dataHolder.getUserData(key);
    if (value == null) {
      value = createCachedValue(provider, trackValue);
      dataHolder.putUserData(key, value);
    }
    return value.getValue();
  }

  /** The value kept under the key on the holder, made by the provider where none is there yet. */
  public <T, P> T getParameterizedCachedValue(com.intellij.openapi.util.UserDataHolder dataHolder,
                                              com.intellij.openapi.util.Key<ParameterizedCachedValue<T, P>> key,
                                              ParameterizedCachedValueProvider<T, P> provider, boolean trackValue, P parameter) {
    ParameterizedCachedValue<T, P> value = dataHolder.getUserData(key);
    if (value == null) {
      T computed = provider.compute(parameter).getValue();
      value = param -> computed;
      // Kept for every later parameter and never recomputed, unlike the platform, which recomputes
      // once a dependency changes.
      dataHolder.putUserData(key, value);
    }
    return value.getValue(parameter);
  }
}
