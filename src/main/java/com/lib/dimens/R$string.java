/*
 * Holds one compile-time int constant, app_name, in a class that cannot be instantiated.
 */
package com.lib.dimens;

public final class R$string {
  public static final int app_name = 0x7f0f002d;

  private R$string() {
  }
}
