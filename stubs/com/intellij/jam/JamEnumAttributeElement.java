// Stand-in for the IDE platform's JamEnumAttributeElement (an enum value of an annotation attribute): only what this
// project calls.
package com.intellij.jam;

import com.intellij.psi.PsiAnnotationMemberValue;
import com.intellij.util.xml.GenericValue;

public class JamEnumAttributeElement<E extends Enum<E>> implements GenericValue<E> {
  private final PsiAnnotationMemberValue myValue;
  private final Class<E> myEnumClass;

  public JamEnumAttributeElement(PsiAnnotationMemberValue value, Class<E> enumClass) {
    myValue = value;
    myEnumClass = enumClass;
    myDefault = null;
  }

  private final E myDefault;

  public JamEnumAttributeElement(PsiAnnotationMemberValue value, Class<E> enumClass, E defaultValue) {
    myValue = value;
    myEnumClass = enumClass;
    myDefault = defaultValue;
  }

  /** The constant's name as written (DiscriminatorType.CHAR gives CHAR); null when unset. */
  @Override
  public String getStringValue() {
    String text = myValue == null ? null : myValue.getText();
    return text == null ? null : text.substring(text.lastIndexOf('.') + 1).trim();
  }

  /** The constant of that name, null when unset or unknown. */
  @Override
  public E getValue() {
    String name = getStringValue();
    if (name == null) return myDefault;
    for (E constant : myEnumClass.getEnumConstants()) {
      if (constant.name().equals(name)) return constant;
    }
    return null;
  }
}
