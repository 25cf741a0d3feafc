/*
 * Empty interface that declares no methods and is usable only as a type.
 */
package com.oblator.irswitch;

public interface MarkerInterfaceB {
}
