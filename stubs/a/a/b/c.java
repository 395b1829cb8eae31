// Stand-in for the outside sign-in library's checked exception: the sign-in reply lacked what was expected.
package a.a.b;

public class c extends Exception {

    public c(String message) {
        super(message);
    }

}
