// Stand-in for the outside sign-in library's checked exception: the sign-in service could not be reached.
package a.a.b;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }

}
