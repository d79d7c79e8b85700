/*
 * Holds one permission-name string constant in a nested permission class.
 */
package com.solnolor.quickshopping.ui;

public final class Manifest {
    public final static class permission {
        public static final String ui = "getui.permission.GetuiService.com.solnolor.quickshopping.ui";
    }
}
