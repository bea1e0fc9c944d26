// Stand-in for the AOP plug-in's AopAspectImpl (an aspect class annotated with @Aspect): only what this project calls.
package com.intellij.aop.jam;

import com.intellij.aop.AopAspect;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;

public abstract class AopAspectImpl implements AopAspect {
  public static final JamClassMeta<AopAspectImpl> ASPECT_META = new JamClassMeta<>(AopAspectImpl.class);

  public abstract PsiClass getPsiClass();
}
