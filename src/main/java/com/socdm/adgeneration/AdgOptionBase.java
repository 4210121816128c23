/*
 * Abstract base class declaring no fields, constructors or methods here.
 */
package com.socdm.adgeneration;

public abstract class AdgOptionBase {
}
