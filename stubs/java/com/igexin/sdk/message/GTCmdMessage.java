// Stand-in for Getui's GTCmdMessage: a command receipt; the stand-in never sends one, the app only prints it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
