/*
 * Declares an empty final class with no members.
 */
package com.galravo.sdk.screen.core;

public final class ScreenCoreHolder {
}
