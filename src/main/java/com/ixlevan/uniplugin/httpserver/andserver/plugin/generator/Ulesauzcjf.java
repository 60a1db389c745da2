/*
 * Declares an empty final class with no members.
 */
package com.ixlevan.uniplugin.httpserver.andserver.plugin.generator;

public final class Ulesauzcjf {
}
