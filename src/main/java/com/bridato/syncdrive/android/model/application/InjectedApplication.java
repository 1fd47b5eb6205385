/*
 * Implemented by the Application so that objects created by the system can ask it for field
 * injection.
 */
package com.bridato.syncdrive.android.model.application;

/**
 * An Application that injects the dependencies of the objects it is given.
 */
public interface InjectedApplication {

    void inject(Object instance);
}
