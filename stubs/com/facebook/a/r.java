// Stand-in for the Facebook SDK's string check (outside code no registry serves): true for null or empty.
package com.facebook.a;

public class r {

    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
