package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunctionSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeMember;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes record type members out of the members written in interfaces, object types and classes.
 */
public final class TypeScriptTypeMemberParser {
  private TypeScriptTypeMemberParser() {
  }

  /**
   * The member of an interface or object type: a property with its written type, optional and readonly as written; an
   * index signature with its key and value types; a method signature as a property of a type not known here. Null
   * for anything else (a call signature) or a member without a name or types.
   */
  @Nullable
  public static JSRecordType.TypeMember buildTypeMember(@NotNull TypeScriptTypeMember member) {
    if (member instanceof TypeScriptPropertySignature property) {
      String name = property.getName();
      if (name == null) return null;
      // Only the first direct TypeScriptType child counts; a property with none gets a null type.
      TypeScriptType type = PsiTreeUtil.getChildOfType(property, TypeScriptType.class);
      return new JSRecordTypeImpl.PropertySignatureImpl(name, type == null ? null : type.getJSType(), property.isOptional(),
                                                        property.isConst(), property);
    }
    if (member instanceof TypeScriptIndexSignature index) {
      // findChildOfType searches descendants in tree order, so the first type found is the one
      // written first, the key's.
      TypeScriptType key = PsiTreeUtil.findChildOfType(index, TypeScriptType.class);
      JSType value = index.getMemberType();
      // Key element, key type and value type must all be present, or no member is made.
      if (key == null || key.getJSType() == null || value == null) return null;
      return new JSRecordTypeImpl.IndexSignatureImpl(key.getJSType(), value, index, false);
    }
    if (member instanceof TypeScriptFunctionSignature method) {
      String name = method.getName();
      // A named method signature gets a property with a null type, neither optional nor readonly.
      return name == null ? null : new JSRecordTypeImpl.PropertySignatureImpl(name, null, false, false, method);
    }
    return null;
  }

  /**
   * The member of a class as a property of the class's type on the given side: a field with its written type, a
   * method with its function type, each with the owner's generic arguments applied. Null for a constructor, a member
   * of the other side or one without a name.
   */
  @Nullable
  public static JSRecordType.TypeMember buildTypeMemberFromElement(@NotNull JSClass owner,
                                                                  @NotNull JSNamedElement element,
                                                                  boolean staticSide,
                                                                  @NotNull JSTypeSource source,
                                                                  @Nullable JSTypeSubstitutor substitutor) {
    String name = element.getName();
    // Checked before anything else, so a member of the other side is dropped before any type is
    // built.
    if (name == null || isStatic(element) != staticSide) return null;
    JSType type;
    if (element instanceof JSFunction function) {
      if (function.isConstructor()) return null;
      type = TypeScriptTypeParser.asFunctionType(function, null);
    }
    else if (element instanceof JSVariable) {
      TypeScriptType written = TypeScriptPsiUtil.getStubOrPsiTypeElement(element);
      // A field with no written type keeps a null type.
      type = written == null ? null : written.getJSType();
    }
    else {
      return null;
    }
    // Generic arguments are applied to fields and methods alike; the member is never optional or
    // readonly, and its source is the element alone.
    return new JSRecordTypeImpl.PropertySignatureImpl(name, JSTypeUtils.applyGenericArguments(type, substitutor), false, false,
                                                      JSRecordMemberSourceFactory.createSource(List.of((PsiElement)element)));
  }

  private static boolean isStatic(@NotNull JSElement member) {
    // A member without an attribute list counts as an instance member.
    JSAttributeList attributes = member instanceof JSAttributeListOwner owner ? owner.getAttributeList() : null;
    return attributes != null && attributes.hasModifier(JSAttributeList.ModifierType.STATIC);
  }
}
