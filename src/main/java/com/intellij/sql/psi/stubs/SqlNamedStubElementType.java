/*
 * Decides whether a named SQL element gets a stub, and writes the stub's name to the stub stream.
 * shouldCreateStub first matches a few composite types by identity, then falls back to the target
 * kind of the reference type given at construction. Several branches defer to an ancestor's own
 * stub decision, so the outcome for one node can depend on rules applied further up the tree.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.database.model.ObjectKind;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.util.ObjectUtils;

import java.io.IOException;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.model.ObjectKind.ARGUMENT;
import static com.intellij.database.model.ObjectKind.BODY;
import static com.intellij.database.model.ObjectKind.EXCEPTION;
import static com.intellij.database.model.ObjectKind.PACKAGE;
import static com.intellij.database.model.ObjectKind.ROUTINE;
import static com.intellij.database.model.ObjectKind.VARIABLE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_ALIAS_TYPE_DEFINITION;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_BLOCK_STATEMENT;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLLECTION_TYPE_DEFINITION;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_PARAMETER_LIST;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_RETURNS_CLAUSE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLE_ELEMENT_LIST;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TYPE_DEFINITION;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TYPE_ELEMENT;
import static com.intellij.sql.psi.SqlElementTypes.SQL_DUMMY_BLOCK;

public abstract class SqlNamedStubElementType<S extends SqlNamedElementStub<T>, T extends SqlElement> extends SqlStubElementType<S, T> {
  protected final SqlReferenceElementType myType;

  public SqlNamedStubElementType(@NonNls @NotNull String debugName, @Nullable SqlReferenceElementType refType) {
    super(debugName);
    myType = refType;
  }

  @Nullable
  public SqlReferenceElementType getTargetReferenceType() {
    return myType;
  }

  @Override
  public void serialize(@NotNull S stub, @NotNull StubOutputStream dataStream) throws IOException {
    // Only the name is written; the clause stub type's deserialize reads exactly this back with
    // readName.
    dataStream.writeName(stub.getName());
  }

  @Override
  public boolean shouldCreateStub(ASTNode node) {
    // A RETURNS clause follows its direct parent: it gets a stub only if that parent's type is a
    // stub type that itself wants one.
    if (this == SQL_RETURNS_CLAUSE) {
      ASTNode parent = node.getTreeParent();
      IElementType pType = PsiUtilCore.getElementType(parent);
      return pType instanceof IStubElementType && ((IStubElementType)pType).shouldCreateStub(parent);
    }

    // Type definitions are stubbed only under a definition parent whose kind is known and is
    // neither a body nor a routine, and never directly under a block statement.
    if (this == SQL_TYPE_DEFINITION || this == SQL_ALIAS_TYPE_DEFINITION || this == SQL_COLLECTION_TYPE_DEFINITION) {
      ASTNode parent = getSqlParent(node);
      IElementType elementType = PsiUtilCore.getElementType(parent);
      ObjectKind pKind = getDefKind(parent);
      return pKind != BODY &&
             pKind != ROUTINE &&
             pKind != null &&
             elementType != SQL_BLOCK_STATEMENT;
    }

    // With no reference type there is no target kind to decide by, so no stub.
    if (myType == null) return false;
    if (myType.getTargetKind() == EXCEPTION) {
      return getDefKind(getSqlParent(node)) == PACKAGE;
    }
    // An argument needs a parameter list as its parent and a grandparent whose stub type agrees to
    // create a stub.
    if (myType.getTargetKind() == ARGUMENT) {
      ASTNode parent = getSqlParent(node);
      ASTNode gParent = getSqlParent(parent);
      IElementType gpType = PsiUtilCore.getElementType(gParent);
      return PsiUtilCore.getElementType(parent) == SQL_PARAMETER_LIST &&
             gpType instanceof IStubElementType && ((IStubElementType)gpType).shouldCreateStub(gParent);
    }
    if (myType.getTargetKind() == ROUTINE) {
      // Routines are stubbed unless their parent is a definition whose reference targets a body; a
      // parent that is not a definition allows the stub.
      SqlDefinitionStubElementType pType = (SqlDefinitionStubElementType)ObjectUtils.tryCast(
        PsiUtilCore.getElementType(getSqlParent(node)), SqlDefinitionStubElementType.class);
      SqlReferenceElementType refType = pType == null ? null : pType.getTargetReferenceType();
      return refType == null || refType.getTargetKind() != BODY;
    }
    if (myType.getTargetKind() == SqlDbElementType.CURSOR) {
      return false;
    }
    if (myType.getTargetKind() == VARIABLE) {
      // Variables skip non-stub ancestors to reach the nearest stub-bearing one, and are stubbed
      // only if it is a package that itself gets a stub.
      ASTNode stubParent = getSqlStubParent(node);
      ObjectKind pKind = getDefKind(stubParent);
      if (pKind == null) return false;
      return pKind == PACKAGE && shouldCreateStubFor(stubParent);
    }
    // Other elements declared inside a type are left out. Otherwise the direct parent's definition
    // rule decides, and a parent that is not a definition allows the stub.
    if (isInType(node)) {
      return false;
    }

    ASTNode parent = getSqlParent(node);
    SqlDefinitionStubElementType pType = (SqlDefinitionStubElementType)ObjectUtils.tryCast(PsiUtilCore.getElementType(parent),
                                                                                           SqlDefinitionStubElementType.class);
    if (pType != null) {
      return pType.shouldCreateStub(parent);
    }
    return true;
  }

  protected boolean isInType(ASTNode node) {
    ASTNode p = getSqlParent(node);
    IElementType pType = PsiUtilCore.getElementType(p);
    // Covers both a direct member of a type element and a member one level down, through a table
    // element list.
    if (SQL_TYPE_ELEMENT.contains(pType)) return true;

    if (pType != SQL_TABLE_ELEMENT_LIST) return false;
    ASTNode gp = getSqlParent(p);
    return SQL_TYPE_ELEMENT.contains(PsiUtilCore.getElementType(gp));
  }

  @Nullable
  private static ObjectKind getDefKind(ASTNode node) {
    return getDefKind(PsiUtilCore.getElementType(node));
  }

  @Nullable
  private static ObjectKind getDefKind(IElementType elementType) {
    // Yields null for a type that is not a definition stub type or has no reference type; the
    // callers treat null as an unknown kind.
    SqlDefinitionStubElementType type = (SqlDefinitionStubElementType)ObjectUtils.tryCast(elementType, SqlDefinitionStubElementType.class);
    SqlReferenceElementType refType = type == null ? null : type.getTargetReferenceType();
    return refType == null ? null : refType.getTargetKind();
  }

  private static boolean shouldCreateStubFor(ASTNode node) {
    IElementType type = PsiUtilCore.getElementType(node);
    return type instanceof IStubElementType && ((IStubElementType)type).shouldCreateStub(node);
  }

  @Nullable
  protected static ASTNode getSqlParent(@Nullable ASTNode node) {
    node = node == null ? null : node.getTreeParent();
    // Dummy blocks are skipped as wrappers, so a chain of them is passed to reach the meaningful
    // parent. A null node gives null.
    while (node != null && node.getElementType() == SQL_DUMMY_BLOCK) {
      node = node.getTreeParent();
    }
    return node;
  }

  @Nullable
  protected static ASTNode getSqlStubParent(@Nullable ASTNode node) {
    node = node == null ? null : node.getTreeParent();
    while (node != null && !(PsiUtilCore.getElementType(node) instanceof IStubElementType)) {
      node = node.getTreeParent();
    }
    return node;
  }
}
