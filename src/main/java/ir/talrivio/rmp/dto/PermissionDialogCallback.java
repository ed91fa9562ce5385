/*
 * Has a single abstract method, so a lambda or method reference can implement it.
 */
package ir.talrivio.rmp.dto;

public interface PermissionDialogCallback {

    void negativeCallback() ;
}
