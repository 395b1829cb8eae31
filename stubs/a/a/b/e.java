// Stand-in for the outside sign-in library's checked exception: the sign-in request could not be signed.
package a.a.b;

public class e extends Exception {

    public e(String message) {
        super(message);
    }

}
