package x9;

/**
 * Stand-in for Play services' ApiException: the failure of a Google sign-in.
 */
public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
