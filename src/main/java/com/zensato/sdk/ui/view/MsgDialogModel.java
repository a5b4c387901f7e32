/*
 * An immutable set of four texts; MsgDialog puts title and msg into its text views and left and
 * right on its buttons.
 */
package com.zensato.sdk.ui.view;

/** The texts of a MsgDialog. */
public class MsgDialogModel {

    public final String title;
    public final String msg;
    public final String left;
    public final String right;

    public MsgDialogModel(String title, String msg, String left, String right) {
        this.title = title;
        this.msg = msg;
        this.left = left;
        this.right = right;
    }
}
