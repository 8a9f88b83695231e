/*
 * Holds four shared boxed Integer constants: 0, 2, 4 and 15.
 */
package unnamed;

public class IntConstants {

    public static final Integer adChanceValue = 0, adPosition = 2, adChanceBound = 4, adInterval = 15;

}
