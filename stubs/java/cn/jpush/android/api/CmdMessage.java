package cn.jpush.android.api;

/** Stand-in for the JPush SDK's command result. */
public class CmdMessage {
}
