/*
 * Registers AssetTzdbProvider as the ThreeTen zone-rules initializer, at most once per process.
 */
package com.gp.ledger;

import android.app.Application;

import java.util.concurrent.atomic.AtomicBoolean;

import org.threeten.bp.zone.ZoneRulesInitializer;

/**
 * initialize three-ten-bp and lazy get assets
 */
public final class ThreeTenInitializer {
  private static final AtomicBoolean initialized = new AtomicBoolean();

  public static void init(Application context) {
    // getAndSet makes only the first caller register, even when calls race; every later call does
    // nothing.
    if (!initialized.getAndSet(true)) {
      ZoneRulesInitializer.setInitializer(new AssetTzdbProvider(context));
    }
  }
}
