/*
 * Supplies time-zone rules to the ThreeTen backport from an app asset: when the library calls
 * initializeProviders, the TZDB.dat asset is opened, parsed into a TzdbZoneRulesProvider and
 * registered with ZoneRulesProvider.
 */
package com.gp.ledger;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

final class AssetTzdbProvider extends ZoneRulesInitializer {
  private final Context context;

  AssetTzdbProvider(Context context) {
    this.context = context;
  }

  @Override
  protected void initializeProviders() {
    InputStream stream = null;
    TzdbZoneRulesProvider tzdb;
    try {
      stream = context.getAssets().open("org/threeten/bp/TZDB.dat");
      tzdb = new TzdbZoneRulesProvider(stream);
    } catch (IOException ex) {
      // An asset that cannot be opened or read surfaces as an unchecked error, because this
      // override declares no checked exception.
      throw new IllegalStateException("TZDB.dat missing from assets.", ex);
    } finally {
      // The stream stays null if open threw; close errors are ignored, since the provider is built
      // or the error thrown by then.
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
    }
    ZoneRulesProvider.registerProvider(tzdb);
  }
}
