/*
 * Empty Serializable base class with its own serialVersionUID fixed at 1; subclasses inherit
 * Serializable from it.
 */
package com.priralin.model;

import java.io.Serializable;

public class BaseBean implements Serializable{
	private static final long serialVersionUID = 1L;

}
