/*
 * Supplies one shared, lazily created DragyAppManger through getInstance.
 */
package com.priralin.receiver;

import android.annotation.SuppressLint;
import android.app.Activity;

@SuppressLint("NewApi")
public class DragyAppManger {

    public static DragyAppManger instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static synchronized DragyAppManger getInstance(){
        if(instance==null){
            synchronized(DragyAppManger.class){
                if(instance==null){
                    instance =new DragyAppManger();
                }
            }
        }
        return instance;
    }
    public void getADImage(Activity activity){
    }
}
