package unnamed;

public class IntConstants {

    /**
     * Boxed Integer constants holding 0, 2, 4 and 15.
     */
    public static final Integer constantZero = 0, constantTwo = 2, constantFour = 4, constantFifteen = 15;

}
