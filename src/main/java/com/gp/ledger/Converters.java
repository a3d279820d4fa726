package com.gp.ledger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

/**
 * Money is stored as a long of hundredths, time as epoch milliseconds; null stays null.
 */
public final class Converters {
  public static BigDecimal toBigDecimal(long value) {
    return BigDecimal.valueOf(value, 2);
  }

  public static long moneyToLong(BigDecimal money) {
    return money.setScale(2, RoundingMode.HALF_UP).unscaledValue().longValue();
  }

  public static Date toDateTime(Long value) {
    return value == null ? null : new Date(value);
  }

  public static Long timeToLong(Date date) {
    return date == null ? null : date.getTime();
  }
}
