/*
 * Adds nothing to BaseActivity; subclasses get its behaviour unchanged.
 */
package com.priralin.activity;

public class BaseAppActivity extends BaseActivity {
}
