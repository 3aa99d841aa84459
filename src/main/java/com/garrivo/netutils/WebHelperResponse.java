/*
 * Result of an HTTP call: a success flag, the body text, an error flag and a message.
 */
package com.garrivo.netutils;

public class WebHelperResponse {
    public String ResponseText = "";
    public boolean IsOk = false;
    public boolean IsError = false;
    public String ErrMsg = "";
}
