package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.BaseGeneratedModelUtil;

/**
 * Dialect-specific overrides of generated model behaviour.
 */
public class RsGeneratedModelUtil extends BaseGeneratedModelUtil {
}
