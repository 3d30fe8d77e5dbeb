/*
 * Divides total by subTotal to two decimal places, rounding half up: 2 / 3 gives 0.67, and a zero
 * subTotal throws ArithmeticException.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {
    public static BigDecimal divideHalfUp(double total, double subTotal) {
        BigDecimal decimal1 = BigDecimal.valueOf(total);
        BigDecimal decimal2 = BigDecimal.valueOf(subTotal);

        return decimal1.divide(decimal2, 2, RoundingMode.HALF_UP);
    }
}
