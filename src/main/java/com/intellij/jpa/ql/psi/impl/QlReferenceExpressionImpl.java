/*
 * Finds what a query name or dotted path stands for and derives its type from that target. resolve
 * handles a bare name through entity, alias, class and package lookups. A dotted path resolves its
 * qualifier recursively first, then looks in that package or among the model attributes and enum
 * fields of the qualifier's class. getType and the PsiReference both call resolve afresh on each
 * use, and nothing is cached. The model comes from the containing QlFile and the project from the
 * containing file.
 */
package com.intellij.jpa.ql.psi.impl;

import com.intellij.jpa.ql.QlFile;
import com.intellij.jpa.ql.model.QlAttribute;
import com.intellij.jpa.ql.model.QlModel;
import com.intellij.jpa.ql.psi.QlAliasDefinition;
import com.intellij.jpa.ql.psi.QlExpression;
import com.intellij.jpa.ql.psi.QlFromClause;
import com.intellij.jpa.ql.psi.QlQueryExpression;
import com.intellij.jpa.ql.psi.QlReferenceExpression;
import com.intellij.jpa.ql.psi.QlSelectClause;
import com.intellij.jpa.ql.psi.QlSelectStatement;
import com.intellij.jpa.ql.psi.QlStatement;
import com.intellij.jpa.ql.psi.QlVisitor;
import com.intellij.jpa.ql.types.QlClassType;
import com.intellij.jpa.ql.types.QlCollectionType;
import com.intellij.jpa.ql.types.QlType;
import com.intellij.jpa.ql.types.QlTypeUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name or a path. An unqualified name is an entity where an entity is declared (FROM), else an alias of an enclosing
 * query, else an entity, else a Java package or class. A qualified name is an attribute of the qualifier's class, an
 * enum constant, or a class or package below the qualifier's package.
 */
public class QlReferenceExpressionImpl extends QlCompositeElementImpl implements QlReferenceExpression {
  @Override
  public @Nullable QlExpression getQualifier() {
    // A path a.b has the expression a as its first child. A single name's first child is its
    // identifier, which yields null when it is a token rather than an expression.
    final PsiElement first = getFirstChild();
    return first instanceof QlExpression ? (QlExpression)first : null;
  }

  @Override
  public @NotNull PsiElement getIdentifier() {
    // For a.b.c the identifier is c, while the qualifier a.b is resolved on its own by its own
    // resolve call.
    return getLastChild();
  }

  @Override
  public @Nullable Object resolve() {
    final String name = getIdentifier().getText();
    final QlExpression qualifier = getQualifier();
    if (qualifier == null) {
      // In a declaring position no alias is consulted, so FROM Order o reaches the entity even
      // when an enclosing query has an alias order, which would otherwise match because aliases
      // compare ignoring case.
      if (isEntityDeclaration()) return findEntityOrClass(name);
      final QlAliasDefinition alias = findAlias(this, name);
      if (alias != null) return alias;
      final Object entity = findEntityOrClass(name);
      // Falling back to a package lets a path start at a package: java resolves to a package, then
      // the qualified branch turns java.util into a package and java.util.List into a class.
      return entity != null ? entity : findPackage(name);
    }

    // A qualifier that is not a reference has no target here and only its type is used below.
    final Object qualifierTarget = qualifier instanceof QlReferenceExpression ? ((QlReferenceExpression)qualifier).resolve() : null;
    if (qualifierTarget instanceof PsiPackage) {
      final String qName = ((PsiPackage)qualifierTarget).getQualifiedName() + "." + name;
      final Project project = getProjectOrNull();
      if (project == null) return null;
      // A class of the joined name wins over a subpackage of the same name.
      final PsiClass psiClass = JavaPsiFacade.getInstance(project).findClass(qName, GlobalSearchScope.allScope(project));
      return psiClass != null ? psiClass : findPackage(qName);
    }

    final QlType type = qualifier.getType();
    if (type instanceof QlClassType) {
      final PsiClass psiClass = ((QlClassType)type).getTargetClass();
      final QlModel model = getModel();
      if (model != null) {
        // Model attributes are checked before enum fields, and names must match exactly, unlike
        // aliases.
        for (QlAttribute attribute : model.getAttributes(psiClass)) {
          if (attribute.getName().equals(name)) return attribute;
        }
      }
      // Only fields declared in the enum class itself are found, not inherited ones.
      if (psiClass.isEnum()) return psiClass.findFieldByName(name, false);
    }
    return null;
  }

  /** The type of what the name stands for; an alias declared over a collection stands for one item of it. */
  @Override
  public @Nullable QlType getType() {
    final Object target = resolve();
    if (target instanceof QlAliasDefinition) {
      final QlAliasDefinition alias = (QlAliasDefinition)target;
      final QlExpression expression = alias.getExpression();
      final QlType type = expression == null ? null : expression.getType();
      // Only FROM aliases are unwrapped: a FROM alias over a collection-typed path stands for one
      // element, while any other alias keeps the collection type.
      if (alias.getParent() instanceof QlFromClause && type instanceof QlCollectionType) {
        return ((QlCollectionType)type).getComponentType();
      }
      return type;
    }
    if (target instanceof QlAttribute) return QlTypeUtil.getType((QlAttribute)target, getProjectOrNull());
    if (target instanceof PsiClass) return new QlClassType((PsiClass)target);
    // An enum constant is typed as its declaring enum class.
    if (target instanceof PsiField && ((PsiField)target).getContainingClass() != null) {
      return new QlClassType(((PsiField)target).getContainingClass());
    }
    return null;
  }

  @Override
  public @NotNull PsiReference getReference() {
    return new PsiReference() {
      @Override
      public @NotNull PsiElement getElement() {
        return QlReferenceExpressionImpl.this;
      }

      @Override
      public @NotNull TextRange getRangeInElement() {
        // The range is made relative to this element: with the element at 10 and the identifier at
        // 14..18 the result is 4..8.
        return getIdentifier().getTextRange().shiftRight(-getTextRange().getStartOffset());
      }

      @Override
      public @Nullable PsiElement resolve() {
        final Object target = QlReferenceExpressionImpl.this.resolve();
        // Attributes are turned into their PSI element; classes, packages, fields and aliases are
        // PsiElements and pass through unchanged.
        if (target instanceof QlAttribute) return ((QlAttribute)target).getPsiElement();
        return target instanceof PsiElement ? (PsiElement)target : null;
      }
    };
  }

  @Override
  public void accept(@NotNull QlVisitor visitor) {
    visitor.visitReferenceExpression(this);
  }

  /** Whether the name declares what a FROM clause (or an UPDATE or DELETE) ranges over. */
  private boolean isEntityDeclaration() {
    final PsiElement parent = getParent();
    // A name placed directly in a FROM clause counts, as does the expression of an alias
    // definition held by a FROM clause or a statement.
    if (parent instanceof QlFromClause) return true;
    return parent instanceof QlAliasDefinition && ((QlAliasDefinition)parent).getExpression() == this &&
           (parent.getParent() instanceof QlFromClause || parent.getParent() instanceof QlStatement);
  }

  @Nullable
  private Object findEntityOrClass(String name) {
    final QlModel model = getModel();
    final PsiClass entity = model == null ? null : model.findEntityClass(name);
    if (entity != null) return entity;
    final Project project = getProjectOrNull();
    return project == null ? null : JavaPsiFacade.getInstance(project).findClass(name, GlobalSearchScope.allScope(project));
  }

  @Nullable
  private PsiPackage findPackage(String qName) {
    final Project project = getProjectOrNull();
    return project == null ? null : JavaPsiFacade.getInstance(project).findPackage(qName);
  }

  /** The alias of that name (ignoring case, as identification variables do) in the nearest query that declares it. */
  @Nullable
  static QlAliasDefinition findAlias(@NotNull PsiElement place, @NotNull String name) {
    // Ancestors are walked from the nearest outwards, stopping at the file, so an inner query's
    // alias shadows an outer one of the same name.
    for (PsiElement scope = place.getParent(); scope != null && !(scope instanceof PsiFile); scope = scope.getParent()) {
      if (!(scope instanceof QlQueryExpression || scope instanceof QlStatement)) continue;
      for (QlAliasDefinition alias : getAliases(scope)) {
        // Within one scope the first alias in child order wins.
        if (alias.getIdentifier().getText().equalsIgnoreCase(name)) return alias;
      }
    }
    return null;
  }

  /** The aliases a query or statement declares in its FROM and SELECT clauses (or, for UPDATE and DELETE, itself). */
  @NotNull
  static List<QlAliasDefinition> getAliases(@NotNull PsiElement scope) {
    final List<QlAliasDefinition> result = new ArrayList<>();
    // Only direct children and items one level inside FROM and SELECT clauses are collected; a
    // select statement also takes its nested query expressions' aliases recursively.
    for (PsiElement child : scope.getChildren()) {
      if (child instanceof QlAliasDefinition) result.add((QlAliasDefinition)child);
      else if (child instanceof QlFromClause || child instanceof QlSelectClause) {
        for (PsiElement item : child.getChildren()) {
          if (item instanceof QlAliasDefinition) result.add((QlAliasDefinition)item);
        }
      }
      else if (scope instanceof QlSelectStatement && child instanceof QlQueryExpression) {
        result.addAll(getAliases(child));
      }
    }
    return result;
  }

  @Nullable
  private QlModel getModel() {
    final PsiFile file = getContainingFile();
    // Outside a QlFile there is no model, so only Java classes and packages resolve.
    return file instanceof QlFile ? ((QlFile)file).getQlModel() : null;
  }

  @Nullable
  private Project getProjectOrNull() {
    final PsiFile file = getContainingFile();
    // Without a file or its manager there is no project, and callers then return null instead of
    // searching.
    return file == null || file.getManager() == null ? null : file.getProject();
  }
}
