package com.elrara.call.comm;

import android.app.Application;

/**
 * Application base of BootApp, the type that BootApp.getInstance() hands out.
 */
public class BaseApp extends Application {
}
