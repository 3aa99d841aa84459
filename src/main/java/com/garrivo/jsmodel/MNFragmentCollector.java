/*
 * Holds a static list of web view fragments and can call one page-side method in all of them.
 * callH5MethodInAllFramgents wraps the name and data as {"method":name,"data":data} and sends that
 * string to each fragment's webView in list order. A JSON error skips only that fragment.
 */
package com.garrivo.jsmodel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MNFragmentCollector {
    public static ArrayList<MNWebViewFragment> fragments = new ArrayList<MNWebViewFragment>();
    public static void addFragment(MNWebViewFragment fragment){
        fragments.add(fragment);


    }
    public static void removeFragment(MNWebViewFragment fragment){

        fragments.remove(fragment);

    }
    public static void callH5MethodInAllFramgents(String methodName,JSONObject data){
        for (MNWebViewFragment fragment:fragments){
            try{
                JSONObject object = new JSONObject();
                object.put("method",methodName);
                object.put("data",data);
                fragment.webView.send(object.toString());
            }catch (JSONException e){

                e.printStackTrace();

            }
        }
    }
}
