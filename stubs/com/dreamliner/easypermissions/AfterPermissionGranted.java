/*
 * Stand-in written for this project: the annotation of the dreamliner EasyPermissions library (not
 * served by Maven Central). EasyPermissions.onRequestPermissionsResult calls the receiver's methods
 * that carry it (and take no arguments) when every permission of that request code was granted.
 */
package com.dreamliner.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
