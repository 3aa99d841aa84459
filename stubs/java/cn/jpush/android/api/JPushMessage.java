package cn.jpush.android.api;

/** Stand-in for the JPush SDK's tag/alias operation result. */
public class JPushMessage {
    public int sequence;
    public int errorCode;
    public String alias;
}
