package com.intellij.database.view.models;

import com.intellij.database.schemaEditor.model.DeColumn;
import com.intellij.database.schemaEditor.model.DeForeignKey;
import com.intellij.database.schemaEditor.model.DeObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/** The editor models of the objects of a table, made on first request and kept for the table's editor. */
public class EditorModelsCache {
  /**
   * Per object, at most one model per requested class. The objects are the keys, so lookups follow
   * DeObject's equals and hashCode.
   */
  private final Map<DeObject, Map<Class<?>, Object>> myModels = new HashMap<>();

  public EditorModelsCache() {
  }

  /** A cache for an editor whose SQL is written in the style of the settings. */
  public EditorModelsCache(@org.jetbrains.annotations.Nullable com.intellij.sql.formatter.settings.SqlCodeStyleSettings settings) {
  }

  /** The editor model of the column or foreign key, or of the name and comment of any object. */
  public <M> @NotNull M get(@NotNull DeObject object, @NotNull Class<M> modelClass) {
    // A second call with the same object and class gives the same model, so its kept edits are
    // shared by every caller. If create throws, the object keeps an empty entry but no model.
    return modelClass.cast(myModels.computeIfAbsent(object, o -> new HashMap<>()).computeIfAbsent(modelClass, c -> create(object, modelClass)));
  }

  /** The editor model already made for the object, when it is of the class. */
  public <M> @Nullable M find(@NotNull DeObject object, @NotNull Class<M> modelClass) {
    // Never creates a model; an object with no models gives null.
    Map<Class<?>, Object> models = myModels.getOrDefault(object, Map.of());
    // An exact class match wins. Otherwise any model that is an instance is taken: find(column,
    // TableChildEditorModel.class) gives the column's ColumnEditorModel. When several fit, the
    // map's order picks one.
    Object model = models.containsKey(modelClass) ? models.get(modelClass)
                                                  : models.values().stream().filter(modelClass::isInstance).findFirst().orElse(null);
    return modelClass.isInstance(model) ? modelClass.cast(model) : null;
  }

  private static @NotNull Object create(@NotNull DeObject object, @NotNull Class<?> modelClass) {
    if (modelClass == ColumnEditorModel.class && object instanceof DeColumn column) return new ColumnEditorModel(column);
    if (modelClass == ForeignKeyEditorModel.class && object instanceof DeForeignKey key) return new ForeignKeyEditorModel(key);
    // Any object can get a name and comment model, whatever its kind.
    if (modelClass == ObjectEditorModel.class) return new ObjectEditorModel<>(object);
    // Other pairs are refused, such as ColumnEditorModel for a foreign key.
    throw new IllegalArgumentException("No " + modelClass.getSimpleName() + " for " + object);
  }
}
