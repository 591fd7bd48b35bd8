/*
 * Declares an empty final class with no members.
 */
package com.galravo.module_launcher.app;

public final class EmptyAppHolder {
}
