package com.bridato.syncdrive.android.model.permission;

/**
 * Handed to PermissionManager by the module; PermissionManager posts nothing through it.
 */
public class HandlerFactory {
}
