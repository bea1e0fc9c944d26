package com.intellij.database.model.diff;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicModel;
import com.intellij.database.psi.DbDataSource;
import com.intellij.database.script.generator.ScriptCategory;
import com.intellij.database.script.generator.ScriptGenerators;
import com.intellij.database.script.generator.ScriptingSingleModelTaskBuilder;
import com.intellij.openapi.project.Project;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicNamespace;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.ide.diff.DiffElement;
import com.intellij.openapi.diagnostic.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One database object in a side of a schema diff; containers (the root, databases, schemas) hold their objects as
 * children, other objects are leaves.
 */
public class DbDiffElement extends DiffElement<BasicElement> {
  static final Logger LOG = Logger.getInstance(DbDiffElement.class);

  private final DbDiffRoot myRoot;
  private final BasicElement myValue;
  private final BasicModElement myAltElement;
  private final String myPath;
  private DbDiffElement[] myChildren;

  public DbDiffElement(@NotNull DbDiffRoot root, @NotNull BasicElement value, @Nullable BasicModElement altElement) {
    // A tree's top node has path "/". Each child adds its name: "/", then "/public", then
    // "/public/users".
    this(root, value, altElement, "/");
  }

  private DbDiffElement(@NotNull DbDiffRoot root, @NotNull BasicElement value, @Nullable BasicModElement altElement, @NotNull String path) {
    myRoot = root;
    myValue = value;
    myAltElement = altElement;
    myPath = path;
  }

  public static boolean isContainer(@NotNull BasicElement e) {
    return e instanceof BasicRoot || e instanceof BasicNamespace;
  }

  public @NotNull DbDiffRoot getRoot() {
    return myRoot;
  }

  /** The value turned into the other side's database, or null when it could not be. */
  public @Nullable BasicModElement getAltElement() {
    return myAltElement;
  }

  @Override
  public @NotNull String getPath() {
    return myPath;
  }

  @Override
  public @NotNull String getName() {
    // A null name becomes empty, so the diff never gets null.
    String name = myValue.getName();
    return name == null ? "" : name;
  }

  @Override
  public boolean isContainer() {
    // The top node of a tree started at the compared element's parent also counts as a container,
    // even if the parent itself is not one. It holds the compared element as its only child.
    return isContainer(myValue) || myValue != myRoot.getRootElement() && myPath.equals("/");
  }

  /**
   * A tree that starts at the parent of the compared element holds that element alone; a container holds all its
   * objects.
   */
  @Override
  public DbDiffElement[] getChildren() {
    // Built on the first call and then kept for the life of this element; later changes to the
    // model do not show.
    if (myChildren == null) {
      List<BasicElement> values = new ArrayList<>();
      BasicElement compared = myRoot.getRootElement();
      // The top node of a tree started at the parent lists only the compared element, not its
      // siblings.
      if (myPath.equals("/") && myValue != compared) values.add(compared);
      else if (isContainer(myValue)) myValue.getChildren().forEach(values::add);
      List<DbDiffElement> children = new ArrayList<>(values.size());
      for (BasicElement value : values) {
        // Only the top path ends with "/", so it is not doubled: "/" and "t" give "/t", "/s" and
        // "t" give "/s/t". Children get no alt element.
        children.add(new DbDiffElement(myRoot, value, null, (myPath.endsWith("/") ? myPath : myPath + "/") + value.getName()));
      }
      myChildren = children.toArray(new DbDiffElement[0]);
    }
    return myChildren;
  }

  @Override
  public @NotNull BasicElement getValue() {
    return myValue;
  }

  /**
   * A leaf's content is its object's definition as the project's script generator writes it, without the name of its
   * own schema, so that objects of schemas with other names compare by what they are.
   */
  @Override
  public byte @Nullable [] getContent() {
    BasicModel model = myValue.getModel();
    // Containers have no content of their own, and neither has an element outside any model.
    if (isContainer() || model == null) return null;
    ScriptingSingleModelTaskBuilder builder = new ScriptingSingleModelTaskBuilder(model, ScriptCategory.CREATE_DEFINITION);
    builder.getElements().add(myValue);
    // With its parent namespace set as current, the script leaves out the schema name.
    if (myValue.getParent() instanceof BasicNamespace namespace) builder.setCurrentNamespace(namespace);
    DbDataSource dataSource = myRoot.getDataSource();
    // With no data source, the script is made with no project.
    Project project = dataSource == null ? null : dataSource.getProject();
    // A fixed charset makes equal scripts give equal bytes on either side.
    return ScriptGenerators.INSTANCE.byModel(model).makeScript(project, builder.build()).getScript().getBytes(StandardCharsets.UTF_8);
  }
}
