/*
 * Checks decimal-string arithmetic where the int operand carries its own count of decimals. So 469
 * at scale 1 is 46.9, and 545.4 minus it is expected as 498.5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimalMathTest {

	@Test
	public void subtractKeepsTheScaleOfTheValue() {
		assertEquals("498.5", DecimalMath.subtractScaled("545.4", 469, 1));
		assertEquals("497.4", DecimalMath.subtractScaled("545.4", 48, 0));
		assertEquals("11.3", DecimalMath.subtractScaled("12.5", 125, 2));
		assertEquals("-0.05", DecimalMath.subtractScaled("0.05", 10, 2));
	}

	@Test
	public void multiplyDropsTheFactorsDecimals() {
		// 22.4 times 1.852 is 41.4848. The expected 41.4 keeps only the value's one decimal and
		// drops the rest without rounding up.
		assertEquals("41.4", DecimalMath.multiplyScaled("022.4", 1852, 3));
		assertEquals("3.7", DecimalMath.multiplyScaled("2.5", 15, 1));
		assertEquals("-0.3", DecimalMath.multiplyScaled("-0.2", 15, 1));
	}
}
