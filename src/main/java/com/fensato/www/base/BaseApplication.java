package com.fensato.www.base;

import android.app.Application;

/**
 * The common Application base of the fensato modules.
 */
public class BaseApplication extends Application {
}
