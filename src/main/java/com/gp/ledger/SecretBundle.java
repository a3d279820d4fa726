/*
 * Holds an enabled flag and two byte arrays, exposed through getters that return the arrays
 * themselves.
 */
package com.gp.ledger;

public final class SecretBundle {
  private boolean enabled;

  private byte[] cipherText;

  private byte[] key;

  public boolean getEnabled() {
    return enabled;
  }

  public byte[] getKey() {
    return key;
  }

  public byte[] getCipherText() {
    return cipherText;
  }
}
