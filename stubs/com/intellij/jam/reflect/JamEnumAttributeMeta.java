// Stand-in for the IDE platform's JamEnumAttributeMeta (an enum attribute): only what this project calls.
package com.intellij.jam.reflect;

import com.intellij.jam.JamEnumAttributeElement;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElementRef;

public abstract class JamEnumAttributeMeta<E extends Enum<E>, JamType> extends JamAttributeMeta<JamType> {
  protected final Class<E> myEnumClass;

  protected JamEnumAttributeMeta(String attributeName, Class<E> enumClass) {
    super(attributeName);
    myEnumClass = enumClass;
  }

  public static class Single<E extends Enum<E>> extends JamEnumAttributeMeta<E, JamEnumAttributeElement<E>> {
    public Single(String attributeName, Class<E> enumClass) {
      super(attributeName, enumClass);
    }

    @Override
    public JamEnumAttributeElement<E> getJam(PsiElementRef<? extends PsiAnnotation> ref) {
      return new JamEnumAttributeElement<>(findValue(ref), myEnumClass);
    }

    /** The attribute; its value is the default when the attribute is not set. */
    public JamEnumAttributeElement<E> getJam(PsiElementRef<? extends PsiAnnotation> ref, E defaultValue) {
      return new JamEnumAttributeElement<>(findValue(ref), myEnumClass, defaultValue);
    }
  }
}
