// Stand-in for the IDE platform's PsiElementFactory: a type made from text keeps the text as it is written.
package com.intellij.psi;

public interface PsiElementFactory {
  /** The type of the class, named by its qualified name. */
  default PsiClassType createType(PsiClass aClass) {
    String name = aClass.getQualifiedName();
    return new PsiClassType() {
      @Override
      public String getCanonicalText() {
        return name;
      }

      @Override
      public PsiClass resolve() {
        return aClass;
      }
    };
  }

  /**
   * The text is kept as written and never parsed here, unlike the platform, which parses it into a
   * type.
   */
  default PsiType createTypeFromText(String text, PsiElement context) {
    return new PsiType() {
      @Override
      public String getCanonicalText() {
        return text;
      }
    };
  }

  /** An annotation of the text; under this stand-in one that knows only its text. */
  default PsiAnnotation createAnnotationFromText(String text, PsiElement context) {
    return new PsiAnnotation() {
      @Override
      public String getText() {
        return text;
      }
    };
  }

  /** A class of the name; under this stand-in one that knows only its name. */
  default PsiClass createClass(String name) {
    return new PsiClass() {
      @Override
      public String getName() {
        return name;
      }
    };
  }

  /** A field of the name and type; under this stand-in one that knows only those. */
  default PsiField createField(String name, PsiType type) {
    return new PsiField() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public PsiType getType() {
        return type;
      }
    };
  }

  /** A method of the text; under this stand-in one that knows only its text. */
  default PsiMethod createMethodFromText(String text, PsiElement context) {
    return new PsiMethod() {
      @Override
      public String getText() {
        return text;
      }
    };
  }

  default PsiClassType createTypeByFQClassName(String qName, com.intellij.psi.search.GlobalSearchScope scope) {
    return new PsiClassType() {
      @Override
      public String getCanonicalText() {
        return qName;
      }
    };
  }

  /** A parameter list of the names and types given, in order. */
  default PsiParameterList createParameterList(String[] names, PsiType[] types) {
    PsiParameter[] parameters = new PsiParameter[names.length];
    for (int i = 0; i < names.length; i++) {
      String name = names[i];
      PsiType type = types[i];
      parameters[i] = new PsiParameter() {
        @Override public String getName() { return name; }
        @Override public PsiType getType() { return type; }
      };
    }
    return new PsiParameterList() {
      @Override public PsiParameter[] getParameters() { return parameters; }
    };
  }

  /** A reference to the class of the qualified name, which names it by its short name. */
  default PsiJavaCodeReferenceElement createFQClassNameReferenceElement(String qName, com.intellij.psi.search.GlobalSearchScope scope) {
    return new PsiJavaCodeReferenceElement() {
      @Override public String getReferenceName() { return qName.substring(qName.lastIndexOf('.') + 1); }
      @Override public String getText() { return qName; }
    };
  }

  default PsiReferenceList createReferenceList(PsiJavaCodeReferenceElement[] references) throws com.intellij.util.IncorrectOperationException {
    return new PsiReferenceList() {
      @Override public PsiJavaCodeReferenceElement[] getReferenceElements() { return references; }
    };
  }
}
