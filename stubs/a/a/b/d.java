// Stand-in for the outside sign-in library's checked exception: the sign-in was refused.
package a.a.b;

public class d extends Exception {

    public d(String message) {
        super(message);
    }

}
