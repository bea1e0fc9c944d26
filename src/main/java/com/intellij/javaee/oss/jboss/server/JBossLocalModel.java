package com.intellij.javaee.oss.jboss.server;

/**
 * A JBoss server started from this machine.
 */
public class JBossLocalModel extends JBossServerModel {
}
